/*
 * Posts a notification for an incoming message of a numbered type. notify() logs its arguments and
 * routes each known type to setNotify(), rewriting type 101 as 206 with sender "100" and dropping
 * the URI for 207; any other type posts nothing. setNotify() reads the sound and vibration
 * switches from the default preferences, picks a title and the extra key for the sender ID by
 * type, builds a SplashActivity intent and hands it all to Notice.
 */
package com.belnevia.smcp.common.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wisedu.service.notification.Notice;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.SplashActivity;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.PreferencesUtil;

import java.util.HashMap;

public class Notifier {
	private Context context;
	/**
	 * Default preferences of the given context, queried on every setNotify call for the sound and
	 * vibration switches.
	 */
	private SharedPreferences sharedPrefs;
	/**
	 * Passed as msgid for every type notify handles, so each intent carries this field's value at
	 * call time, 1 unless reassigned, as msgidclear.
	 */
	public static int USEFORNEW_RESPOSE = 1;
	public static HashMap<String, Integer> mMsgMapId = new HashMap<String, Integer>();
	public Notifier(Context context) {
		this.context = context;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void notify(int notificationType, String notificationTitle,
			String notificationMessage, String notificationUri) {
		LogUtil.getLogger().d("notify()...");

		LogUtil.getLogger().d("notificationType=" + notificationType);
		LogUtil.getLogger().d("notificationTitle=" + notificationTitle);
		LogUtil.getLogger().d("notificationMessage=" + notificationMessage);
		LogUtil.getLogger().d("notificationUri=" + notificationUri);
		String tickerText = notificationMessage;

		Notification notification = new Notification();

		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();

		notification.tickerText = tickerText;

		// Types other than 101, 201, 206, 207 and 209 to 212 fall to default and post nothing.
		switch (notificationType) {
		case 101:
			// system messages are shown as type 206 with sender code "100"
	        setNotify(206,
					notificationMessage,USEFORNEW_RESPOSE, context,"100");
			break;
		case 201:
	        setNotify(201,
					notificationMessage, USEFORNEW_RESPOSE,context,notificationUri);
			break;
		case 206:
			 setNotify(206,
					notificationMessage,USEFORNEW_RESPOSE, context,notificationUri);
			break;
		case 207:
			 // Null sender fits setNotify's 207 branch, which adds no ID extra.
			 setNotify(207,
					notificationMessage,USEFORNEW_RESPOSE, context,null);
			break;
		case 209:
			 setNotify(209,
					notificationMessage,USEFORNEW_RESPOSE, context,notificationUri);
			break;
		case 210:
			 setNotify(210,
					notificationMessage,USEFORNEW_RESPOSE, context,notificationUri);
			break;
		case 211:
			 setNotify(211,
					notificationMessage, USEFORNEW_RESPOSE, context,notificationUri);
			break;
		case 212:
			 setNotify(212,
					notificationMessage,USEFORNEW_RESPOSE, context,notificationUri);
			break;
		default:
			break;
		}

	}

	/**
	 * @return True when notification sound is enabled in the preferences
	 */
	private boolean isNotificationSoundEnabled() {
		// When true, setNotify adds DEFAULT_SOUND to the notification defaults.
		return PreferencesUtil.getSound(sharedPrefs);

	}

	private boolean isNotificationVibrateEnabled() {

		return PreferencesUtil.getVibration(sharedPrefs);

	}

	public void setNotify(int notificationType, String tickerText, int msgid,
			Context con, String idSender) {
		// Starts with no defaults; each enabled switch ORs in its bit independently, e.g. both on
		// gives DEFAULT_SOUND | DEFAULT_VIBRATE, neither gives 0.
		int notificationdefaults = 0;
		if (isNotificationSoundEnabled()) { // 是否需要提示音
			LogUtil.getLogger().d("\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1disNotificationSoundEnabled");
			notificationdefaults |= Notification.DEFAULT_SOUND;
		}

		if (isNotificationVibrateEnabled()) {
			LogUtil.getLogger().d("\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1disNotificationVibrateEnabled");
			notificationdefaults |= Notification.DEFAULT_VIBRATE;
		}

		LogUtil.getLogger().d(tickerText);
		// Stays empty for a type no branch matches; the intent then has no target class, though
		// msgidclear and the flags are still added.
		String notificationTitle = "";
		Intent intent = new Intent();
		// Each branch picks a title and the key under which idSender reaches SplashActivity:
		// idPost for 201, 209 and 210, codeuser for 206 and 101, idActivity for 211, idSubject for
		// 212; 207 sends no ID.
		if (notificationType ==  201){
			notificationTitle = context.getString(R.string.notify_title_post_201);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idPost", idSender);
		}
		else if (notificationType ==  206){
			notificationTitle = context.getString(R.string.notify_title_user_206);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("codeuser", idSender);
		}
		else if (notificationType ==  207){
			notificationTitle = context.getString(R.string.notify_title_207);
			intent.setClass(con, SplashActivity.class);
		}
		else if (notificationType ==  209){
			notificationTitle = context.getString(R.string.notify_title_post_209);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idPost", idSender);
		}
		else if (notificationType ==  210){
			notificationTitle = context.getString(R.string.notify_title_post_210);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idPost", idSender);
		}
		else if (notificationType ==  211){
			notificationTitle = context.getString(R.string.notify_title_activity_211);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idActivity", idSender);
		}
		else if (notificationType ==  212){
			notificationTitle = context.getString(R.string.notify_title_subject_212);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idSubject", idSender);
		}
		else if (notificationType ==  101){
			notificationTitle = "系统消息";
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("codeuser", idSender);
		}
		// Added for every type, whichever branch ran.
		intent.putExtra("msgidclear", msgid);
		// With CLEAR_TOP, an instance of the target already in the task is brought forward and the
		// activities above it are finished, rather than a new one being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Title, message text, launch intent and the sound and vibration bits reach Notice only
		// through this call, together with two drawable resources.
		Notice.newInstance().notify(context, R.drawable.stat_notification,
				R.drawable.app_icon, notificationTitle, tickerText, null,
				intent, notificationdefaults);

	}
}
