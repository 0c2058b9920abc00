/*
 * Stand-in for Google Cloud Messaging's client library (com.google.android.gcm.GCMRegistrar),
 * which no registry serves. No Google service is reached: register() makes a device token
 * here and keeps it in the app's preferences, so the app's own push registration can run.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The token given by register, or "" before it. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// Sender ids are ignored and the id is stored at once, where the library's register only
		// requests it.
		preferences(context).edit().putString(PROPERTY_REG_ID, "standin-" + UUID.randomUUID()).commit();
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}
}
