/*
 * Keeps the player's name and UUID in the app's default SharedPreferences behind a lazily created
 * singleton. Getters return null when a value was never stored, and each setter commits its single
 * change synchronously.
 */
package com.dorvovex.supertrumpf.service.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPrefs {
	
	public static UserPrefs getInstance(Context context) {
		// Only the first call's context is used; later calls return the same instance whatever
		// context they pass.
		if (_instance == null) {
			_instance = new UserPrefs(context);
		}
		
		return _instance;
	}
	private static UserPrefs _instance;
	
	private SharedPreferences preferences;
	
	public static final String PLAYER_NAME = "player_name";
	public static final String PLAYER_UUID = "player_uuid";
	
	private UserPrefs(Context context) {
		// The application context is used so the singleton does not hold a shorter-lived context.
		this.preferences = 
			    PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
	
	public String getPlayerName() {
		return preferences.getString(PLAYER_NAME, null);
	}
	
	public void setPlayerName(String playerName) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PLAYER_NAME, playerName);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		editor.commit();
	}
	
	public String getPlayerUUID() {
		return preferences.getString(PLAYER_UUID, null);
	}
	
	public void setPlayerUUID(String playerUUID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PLAYER_UUID, playerUUID);
		editor.commit();
	}
}
