/*
 * Stand-in for Google Cloud Messaging's client library (com.google.android.gcm.GCMBaseIntentService),
 * which no registry serves. It hands each message that GCMBroadcastReceiver passes on to onMessage,
 * off the main thread; registration stays with GCMRegistrar.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		// Only message intents reach onMessage; the library also dispatches registration results
		// and errors.
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(getApplicationContext(), intent);
		}
	}

	/** Called with the received intent, whose extras carry the message. */
	protected abstract void onMessage(Context context, Intent intent);
}
