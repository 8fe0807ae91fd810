/*
 * Builds a two-button AlertDialog and reports the user's choice through an IVbuyFinishDialog
 * callback. getInstance creates one shared instance on first use. The builder method keeps no
 * state, so each call returns a new dialog, and the caller must show it.
 */
package com.belnevia.vbuy.buy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wisedu.service.R;

public class VbuyFinishActivityDialog {
	static VbuyFinishActivityDialog dialog;
	
	public static VbuyFinishActivityDialog getInstance(){
		if(dialog == null)
			dialog = new VbuyFinishActivityDialog();
		return dialog;
	}
	public interface IVbuyFinishDialog{
		void doPositive();
		void doNegative();
	}
	public AlertDialog getVbuyFinishActivityDialog(Context c,String title,String msg,final IVbuyFinishDialog iVbuyFinishDialog){
		AlertDialog dialog = new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(c.getResources().getString(R.string.vbuy_dialog_btn), new DialogInterface.OnClickListener() {
			// The dialog is dismissed before the callback runs, so a callback can act with the
			// dialog already closing.
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				iVbuyFinishDialog.doPositive();
				
			}
			
		})
		.setNegativeButton(c.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				iVbuyFinishDialog.doNegative();
			}
			
		})
		.create();
		return dialog;
	}
}
