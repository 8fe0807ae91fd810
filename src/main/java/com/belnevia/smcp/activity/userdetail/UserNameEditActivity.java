/*
 * Lets the user edit the remark name shown for another user: the current alias and the user code
 * arrive as Intent extras, the alias pre-fills the input, and saving sends a GET request carrying
 * both. The response handler matches the response URL against the stored request path. On state
 * "1" it shows the server message, writes the edited text to UserInfoHisActivity.nameEdit and
 * Constants.USERNAMEREMARK, and closes. Cancel, the back button and the back key instead write the
 * original alias back to nameEdit before finishing.
 */
package com.belnevia.smcp.activity.userdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.usercenter.UserInfoHisActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.BadgeView;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

/**
 * 备注名修改页面
 */
public class UserNameEditActivity extends UMActivity {

	/**
	 * Static, so it is shared by every instance of this page; it holds the last path built by
	 * saveData and is compared with each response URL.
	 */
	private static String MODIFY_ALIAS = "";
	/** 输入框 **/
	private EditText edit3;
	/** 清除按钮提示 **/
	private BadgeView badge;
	/** 保存按钮 **/
	private Button okButton;
	/** 取消按钮 **/
	private Button cancelButton;
	/** 退出按钮 **/
	private Button mExit;

	/** Application **/
	private BaseApplication base;

	/** 用户ID **/
	private String codeUser = "";
	/** 备注名 **/
	private String aliasAttention = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_name_edit);
		base = (BaseApplication) this.getApplication();
		findView();
		// addListener attaches handlers to the fields findView assigns, so it must run second or
		// it would dereference null views.
		addListener();
	}

	/***
	 * 保存修改
	 */
	private void saveData() {
		// The whole request path, query included, is kept in MODIFY_ALIAS so the response handler
		// can match it by string equality; the alias text is URL-encoded into it.
		MODIFY_ALIAS = "/sid/userDetailService/vid/modifyAlias?codeUser="
				+ codeUser + "&aliasAttention=" + Uri.encode(edit3.getText().toString());
		get(MODIFY_ALIAS);
	}

	/**
	 * 页面控件查找，赋值
	 */
	private void findView() {
		edit3 = (EditText) findViewById(R.id.edit3);// 重命名编辑框
		// The badge sits on the input and acts as its clear control; its click handler empties the
		// field.
		badge = new BadgeView(this, edit3);
		badge.setBackgroundResource(R.drawable.transparent);
		badge.setBadgeMargin(15, 8);
		badge.show();
		okButton = (Button) findViewById(R.id.ok);// 确认保存按钮
		cancelButton = (Button) findViewById(R.id.cancel);// 取消按钮
		mExit = (Button) findViewById(R.id.btn_back);// 退出按钮
		Intent intent = this.getIntent();
		// Missing extras fall back to "", so the length check below and later writes to nameEdit
		// never see null.
		aliasAttention = intent.getStringExtra("aliasAttention") == null ? ""
				: intent.getStringExtra("aliasAttention");
		codeUser = intent.getStringExtra("codeUser") == null ? ""
				: intent.getStringExtra("codeUser");
		// An empty alias leaves the field at its layout default instead of setting blank text.
		if (aliasAttention.length() > 0) {
			edit3.setText(aliasAttention);
		}
	}

	/***
	 * 各种监听事件
	 */
	private void addListener() {
		// 保存
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveData();
			}

		});
		// 清除
		badge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the field; nothing is sent until the save button is pressed.
				edit3.setText("");
			}

		});
		// 退出按钮
		mExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知页面备注
				UserInfoHisActivity.nameEdit = aliasAttention;
				// Restores the alias received on entry, discarding any unsaved edits.
				finish();
			}

		});
		// 取消按钮
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知页面备注
				UserInfoHisActivity.nameEdit = aliasAttention;
				finish();
			}

		});
	}

	/***
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key follows the same path as cancel, handing the unchanged alias back
			// before the page closes.
			UserInfoHisActivity.nameEdit = aliasAttention;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 重写方法，处理Urlrequest的响应
	 */
	protected void onHttpRequestSuccess(Object obj, String mUrl, String state,
			String value, String tag, String message) {
		super.onHttpRequestSuccess(obj, mUrl, state, value, tag, message);
		// 修改备注
		if (mUrl.equals(MODIFY_ALIAS)) {
			base.dismissProgressDialog();
			if ("0".equals(state) && message.length() > 0) {
			} else if ("1".equals(state)) {
				// 提示修改成功
				CustomToast.ShowToast(UserNameEditActivity.this, message, 80,
						0, 50);
				// 通知页面备注
				UserInfoHisActivity.nameEdit = edit3.getText().toString();
				// Both stores read the field as it is when the response arrives, not the encoded
				// text that was sent.
				Constants.USERNAMEREMARK = edit3.getText().toString();
				LogUtil.getLogger().d(
						"nameEdit=" + edit3.getText().toString());
				finish();
			}
		}
	}
}
