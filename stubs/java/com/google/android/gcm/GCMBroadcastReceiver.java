/*
 * Stand-in for Google Cloud Messaging's client library (com.google.android.gcm.GCMBroadcastReceiver),
 * which no registry serves. It hands each received message intent
 * (com.google.android.c2dm.intent.RECEIVE) to the app's GCMIntentService in the app's package.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The service starts without a wake lock, unlike the library's receiver.
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
