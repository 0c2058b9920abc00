/*
 * Helpers for GCM push registration and for in-app message broadcasts. registerDevice makes sure
 * GCMRegistrar has been asked for an id, saves whatever id it then holds in private shared
 * preferences, and posts the favourite participants, the language and three push settings to the
 * registration URL. displayMessage sends a broadcast that any receiver registered for
 * DISPLAY_MESSAGE_ACTION can read. Preferences are stored in a file named after Main_Activity,
 * which every read and write here shares.
 */
package com.lorroria.esaf2013.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import org.json.JSONException;

public final class CommonUtilities {

	// give your server registration url here
	static final String SERVER_URL = Common.WebserviceUrl_Register;

	// Google project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "AndroidHive GCM";

	public static final String DISPLAY_MESSAGE_ACTION = "com.lorroria.esaf2013.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	public static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Returns the id held before any registration starts, so an empty result means a register
	 * request was just sent. The new id is not available in this call.
	 */
	public static String getRegistrationIdFromGCM(Context context) {
		final String regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals("")) {
			GCMRegistrar.register(context, SENDER_ID);
			Log.v(TAG,
					"Is registered as " + GCMRegistrar.isRegistered(context));
		} else {
			Log.v(TAG, "Already registered");
		}
		return regId;
	}

	/**
	 * Registers the device and sends its token, with the subscriptions switched on in the push
	 * settings, to the server.
	 */
	public static void registerDevice(Context context) {
		// The id is read from GCMRegistrar again rather than taken from the return value, so
		// whatever it holds at this moment, possibly still empty, is saved.
		getRegistrationIdFromGCM(context);
		setRegistrationIdInPreferences(context, GCMRegistrar.getRegistrationId(context));
		try {
			// Preference indices 0, 1 and 2 are the three push settings. A JSONException while
			// building the request is printed and swallowed, so the caller gets no failure signal.
			Common.SendHttpPost(SERVER_URL, Common.getPushServiceObjectForFavParticipant(
					DatabaseHandler.getHelper().getAllFavParticipant(), Common.language,
					Common.retrieveDataFromPreferencesPushNotification(0),
					Common.retrieveDataFromPreferencesPushNotification(1),
					Common.retrieveDataFromPreferencesPushNotification(2), true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setRegistrationIdInPreferences(Context context,
			String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		// The version code is only logged; just the registration id is written under
		// PROPERTY_REG_ID.
		int appVersion = getAppVersion(context);
		Log.v(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		// commit writes synchronously, so the id is on disk when this method returns.
		editor.commit();
	}

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	/**
	 * A missing id and a stored empty id both come back as an empty string, which callers must
	 * treat as "not registered".
	 */
	public static String retrieveRegistrationIdFromPreferences(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		final String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {
			Log.v(TAG, "Registration not found.");
			return "";
		}
		return registrationId;
	}

	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(
				Main_Activity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * Looks up this app's own package, so NameNotFoundException is wrapped in a RuntimeException
	 * instead of being returned as a value.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
