/*
 * Each call takes a fresh id from a counter shared by the whole class and wraps the given intent
 * in a PendingIntent keyed by that id. On API 26 and later it also sets up the "notice" channel,
 * then builds the notification and posts it under that same id. Nothing is kept per instance.
 */
package com.wisedu.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Posts status-bar notifications that open an activity when tapped. Each call posts a new
 * notification (its own id).
 */
public class Notice {
	private static final String CHANNEL_ID = "notice";
	/**
	 * Shared by every Notice, and read and advanced only under the Notice.class lock.
	 */
	private static int sNextId = 1;

	public static Notice newInstance() {
		return new Notice();
	}

	/**
	 * @param ticker   text shown in the status bar as it arrives; the content when null
	 * @param intent   the activity to start when the notification is tapped
	 * @param defaults Notification.DEFAULT_* flags (sound, vibrate); 0 for silent
	 */
	public void notify(Context context, int smallIcon, int largeIcon, String title, String content,
			String ticker, Intent intent, int defaults) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int id;
		synchronized (Notice.class) {
			id = sNextId++;
		}
		// Using the id as request code gives each notification its own PendingIntent, so
		// FLAG_UPDATE_CURRENT does not rewrite the extras of earlier ones.
		PendingIntent pending = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Runs on every call; the channel is named after the app's label.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context
					.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(smallIcon)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(ticker != null ? ticker : content)
				.setContentIntent(pending)
				.setDefaults(defaults)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
