/*
 * Shows a modal update prompt whose title, button labels and body are all chosen by a single
 * dialog type index. The constructor loads the texts from resources and keeps the caller.
 * SetDialogUpdateContent must run before show() for types 0 and 1, because onCreate builds the
 * view from mContent. Either button reports the type back to the IDialogClickCaller and then
 * dismisses the dialog.
 */
package com.belnevia.smcp.common.versionUpdate;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;

public class CustomMessageDialog extends Dialog {

	private TextView mTitle;
	private Button mBOk;
	private Button mBCancle;
	private TextView mTContent;
	private String mContent;
	private String[] mBtttonTx1;
	private String[] mBtttonTx2;
	private String mException;
	private String mNoneedUpdate;
	private IDialogClickCaller mIDialogCaller;
	private String[] mTitleTx;

	private Context mContext;
	/**
	 * 类型 0:一般升级不强制,接口含义 <br>
	 * 类型 1:强制升级,接口含义 <br>
	 * 类型 2:读取本地数据错误,在一般升级下出现错误,异常 <br>
	 * 类型 3:读取本地数据错误,在强制升级下出现错误,异常 <br>
	 * 类型 4:以下是自定义类型不是参照接口类型，是自己程序的的控制 <br>
	 * 类型 4:点击确定按钮 或点击取消按钮,必须重新检查升级<br>
	 * 类型 5:从网络获取数据 判断当前版本>网络版本 不需要升级
	 * */
	private int mDialogType = 0;

	public CustomMessageDialog(Context context, IDialogClickCaller caller,
			int dialogtype) {
		super(context, R.style.dialog);
		mContext = context;
		Resources res = context.getResources();
		// All three arrays are indexed by mDialogType in initView, so each needs an entry for
		// every type the caller passes; type 5 needs at least six entries.
		mTitleTx = res.getStringArray(R.array.update_tx_title);
		mBtttonTx1 = res.getStringArray(R.array.update_tx_buttonleft);
		mBtttonTx2 = res.getStringArray(R.array.update_tx_buttonright);
		mException = res.getString(R.string.update_exception);
		mNoneedUpdate = res.getString(R.string.update_noneed_update);
		mIDialogCaller = caller;
		mDialogType = dialogtype;
	}

	/**
	 * Only types 0 and 1 build a body: normal upgrades format the version, size and description,
	 * while urgent ones leave out the description. For other types mContent stays unset, and
	 * initView shows mException or mNoneedUpdate instead.
	 */
	public void SetDialogUpdateContent(String versionName, String apkSize,
			String upgradeDesc) {
		if (mDialogType == 0) {
			mContent = mContext.getString(R.string.update_tx_content_normal,
					versionName, apkSize, upgradeDesc);
		} else if (mDialogType == 1) {
			mContent = mContext.getString(R.string.update_tx_content_urgent,
					versionName, apkSize);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(mTitleTx[mDialogType]);

		mBOk = (Button) findViewById(R.id.buttonyes);
		mBOk.setText(mBtttonTx1[mDialogType]);

		mBCancle = (Button) findViewById(R.id.buttoncancle);
		mBCancle.setText(mBtttonTx2[mDialogType]);
		mTContent = (TextView) findViewById(R.id.dialog_content);

		// Type 4 has no case, so it keeps the layout's default text and cancelable setting. Types
		// 1 and 5 hide the cancel button, leaving confirm as the only way to close.
		switch (mDialogType) {
		case 0:
			mTContent.setText(mContent);
			setCancelable(false);// 强制点返回键
			break;
		case 1:
			mTContent.setText(mContent);
			mBCancle.setVisibility(View.GONE);
			setCancelable(false);// 强制点返回键
			break;
		case 2:
			mTContent.setText(mException);
			mBCancle.setBackgroundResource(R.drawable.com_bt_a2);
			setCancelable(false);// 强制点返回键
			break;
		case 3:
			mTContent.setText(mException);
			setCancelable(false);// 强制点返回键
			break;
		case 5:
			mTContent.setText(mNoneedUpdate);
			mBCancle.setVisibility(View.GONE);
			setCancelable(false);// 强制点返回键
			break;
		}

		initClickListener();
	}

	private void initClickListener() {
		// The type, not the button, tells the caller which prompt was answered. The callback runs
		// before dismiss, so the caller can open the next dialog first.
		mBOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIDialogCaller.onOK(mDialogType);
				dismiss();
			}
		});

		mBCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIDialogCaller.onCancle(mDialogType);
				dismiss();
			}
		});
	}
}
