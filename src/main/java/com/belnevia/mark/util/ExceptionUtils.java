/*
 * Turns an error code into a message from string resources and shows it as a toast through
 * ToastUtils. Some codes also have side effects: 3605 opens the login screen, and 202, 216 and 205
 * send a session-failed broadcast. Codes that match no branch keep the caller's errorMsg.
 */
package com.belnevia.mark.util;

import android.content.Context;
import android.content.Intent;

import com.belnevia.mark.R;
import com.belnevia.mark.ui.BaseActivity;
import com.belnevia.mark.ui.MarkLoginActivity;

public class ExceptionUtils {
	/**
	 * 异常处理
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            异常码
	 * @param errorMsg
	 *            异常消息
	 */
	public static void processException(Context context, String errorCode,
			String errorMsg) {
		// Passes a null relogin class, so a 3605 raised from a context that is not a BaseActivity
		// starts the login screen with a null ACTION extra.
		processException(context, errorCode, errorMsg, null);
	}

	/**
	 * 异常处理
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            异常码
	 * @param errorMsg
	 *            异常消息
	 * @param reloginActionClass  重新登陆后展示的activity
	 *
	 */
	public static void processException(Context context, String errorCode,
			String errorMsg, Class<?> reloginActionClass) {
		// The literal is compared against errorCode rather than the reverse, so a null errorCode
		// cannot throw here; it falls through every branch and the caller's errorMsg is shown
		// unchanged.
		if ("-1".equals(errorCode)) {
			errorMsg = context.getString(R.string.mark_exception_network_error);
		} else if ("3601".equals(errorCode)) {
			errorMsg = context.getString(R.string.mark_exception_not_support);
		} else if ("3602".equals(errorCode)) {
			errorMsg = context
					.getString(R.string.mark_exception_credentity_not_exist);
			ToastUtils.show(context, errorMsg);
		} else if ("3603".equals(errorCode)) {
			errorMsg = context
					.getString(R.string.mark_exception_not_support_captcha);
		} else if ("3604".equals(errorCode)) {
			errorMsg = context.getString(R.string.mark_exception_login_failed);
		} else if ("3605".equals(errorCode)) {
			errorMsg = context
					.getString(R.string.mark_exception_session_relogin);
			// When the context is already the login screen, no new login activity is started; only
			// the relogin message is shown.
			if (!(context instanceof MarkLoginActivity)) {
				// 重新登陆，并在登陆成功后，启动相应的Activity
				if (context instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity) context;
					Intent intent = new Intent(context,
							MarkLoginActivity.class);
					// The login activity receives whatever getMe() returns as its ACTION extra,
					// and every open activity is then closed through finishAllActivity.
					intent.putExtra("ACTION",
							baseActivity.getMe());
					context.startActivity(intent);
					// 退出已有的Activity
					baseActivity.finishAllActivity();
				} else {
					Intent intent = new Intent(context,
							MarkLoginActivity.class);
					intent.putExtra("ACTION",
							reloginActionClass);
					context.startActivity(intent);
				}
			}
		} else if ("3606".equals(errorCode)) {
			errorMsg = context
					.getString(R.string.mark_exception_password_error);
		} else if ("3607".equals(errorCode)) {
			errorMsg = context
					.getString(R.string.mark_exception_captcha_failed);
		} else if ("3608".equals(errorCode)) {
			errorMsg = context.getString(R.string.mark_exception_timeout);
		} else if ("202".equals(errorCode) || "216".equals(errorCode)
				|| "205".equals(errorCode)) {
			errorMsg = context.getString(R.string.mark_exception_session_failed);
			// These three codes also send the SESSION_FAILED action through BroadcastUtils, in
			// addition to the toast.
			BroadcastUtils.sendBroadcast(context,
					"android.intent.action.SESSION_FAILED");
		}
		// Runs for every code, including unmatched ones, which then show the errorMsg passed in.
		ToastUtils.show(context, errorMsg);
	}
}
