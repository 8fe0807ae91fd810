/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): the base of the share
 * dialogs, which hand the platform the user picked to their OnShareSelectedListener.
 */
package com.belnevia.share.dialog;

import android.app.Dialog;
import android.content.Context;

import com.belnevia.share.thirdparty.ThirdParty;

public class BaseDialog extends Dialog {

	public interface OnShareSelectedListener {
		void onShareSelected(ThirdParty thirdParty);
	}

	protected OnShareSelectedListener mOnShareSelectedListener;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setOnShareSelectedListener(OnShareSelectedListener listener) {
		mOnShareSelectedListener = listener;
	}
}
