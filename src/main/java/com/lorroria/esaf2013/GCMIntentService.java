/*
 * Turns each incoming push message into both an in-app broadcast and a system notification.
 * onMessage reads the text from the intent extra and passes it down both paths.
 * generateNotification builds a PendingIntent for Splash_Activity and posts it under a fresh id.
 * The static counter is shared by all calls, and the method is static synchronized, so two
 * messages never take the same id.
 */
package com.lorroria.esaf2013;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;
import com.lorroria.esaf2013.pushnotification.CommonUtilities;

/**
 * Receives the push messages that GCM's receiver hands on. Each message is broadcast with
 * CommonUtilities.displayMessage and posted as a notification whose tap opens the app through
 * Splash_Activity with the message as "notification", which Main_Activity shows in a dialog.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * The same id is passed on every call, so all messages share one channel on Android O and
	 * later.
	 */
	private static final String CHANNEL_ID = "push";

	/**
	 * Each message gets its own notification and tap, also after a restart of the app.
	 */
	private static int lastNotificationId = (int) System.currentTimeMillis();

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		CommonUtilities.displayMessage(context, message);
		generateNotification(context, message);
	}

	private static synchronized void generateNotification(Context context, String message) {
		// Pre-increment, so the id used differs from the seed and from every earlier id in this
		// process.
		int id = ++lastNotificationId;
		Intent splash = new Intent(context, Splash_Activity.class);
		splash.putExtra("notification", message);
		splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id is also the request code. With FLAG_UPDATE_CURRENT, a shared request code would
		// overwrite the extra of an earlier notification's tap, so each message gets its own.
		PendingIntent tap = PendingIntent.getActivity(context, id, splash,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String title = context.getString(R.string.app_name);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(message).setContentIntent(tap).setAutoCancel(true);
		// Channels exist only from API 26; on older versions the notification is posted without
		// one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		manager.notify(id, builder.build());
	}
}
