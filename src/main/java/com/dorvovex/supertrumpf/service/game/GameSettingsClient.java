package com.dorvovex.supertrumpf.service.game;

import android.content.Context;
import android.util.Log;

import com.dorvovex.supertrumpf.service.ServiceConstants;
import com.dorvovex.supertrumpf.service.helper.GameJsonHelper;
import com.dorvovex.supertrumpf.service.helper.JsonHelper;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.network.HttpLoader;
import com.dorvovex.supertrumpf.service.persistence.UserPrefs;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * This class is used for all game settings that are not related to the actual game play.<br>
 * For example it registers the players name with the backend to be reachable for other players.
 * 
 */
public class GameSettingsClient {

	private static final String TAG = "supertrumpf." + GameSettingsClient.class.getSimpleName();
	
	private static GameSettingsClient _instance = null;
	
	private HttpLoader httpClient;
	
	private GameSettingsClient() {
		httpClient = new HttpLoader();
	}
	
	public static GameSettingsClient getInstance() {
		if (_instance == null) {
			_instance = new GameSettingsClient();
		}
	    return _instance;
		
	}
	
	/**
	 * This method causes the player to be registered on the backend. If the player already exists then his name will be modified on the backend if it has
	 * changed since the last registration.
	 * @param name Name of the player.
	 * @param context Application context
	 * @param listener Listener for the result.
	 */
	public void registerPlayerWithBackend(String name, Context context, GameSettingsListener listener) {
		UserPrefs prefs = UserPrefs.getInstance(context);
		String playerUUID = UserPrefs.getInstance(context).getPlayerUUID();
		String oldPlayerName = UserPrefs.getInstance(context).getPlayerName();
		// name must not be null. A stored UUID with a changed name leads to modifyPlayer, and no
		// stored UUID leads to registerPlayer. Otherwise the listener gets success at once on the
		// calling thread, while the two network paths call it from a background thread.
		if (playerUUID != null && !name.equals(oldPlayerName)) {
			modifyPlayer(name, playerUUID, prefs, listener);
		} else if (playerUUID == null) {
			registerPlayer(name, prefs, listener);
		} else {
			listener.onSettingsDone(true, null);
		}
	}
	
	/**
	 * Used to register a player with a new name (i.e. the UUID was not stored locally on the device).
	 * @param name Name of the player.
	 * @param prefs Preferences object to store the UUID.
	 * @param listener Listener to report result.
	 */
	private void registerPlayer(final String name, final UserPrefs prefs, final GameSettingsListener listener) {
		// The blocking HTTP call runs on a new thread. The listener is called exactly once from
		// that thread, on success and on failure.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean success = false;
				Integer errorCode = null;

		        try {
		        	String url = TrumpfProperties.getInstance().getRegisterPlayerUrl();
		        	JSONObject jsonData = new JSONObject();
		        	jsonData.put("applicationKey", TrumpfProperties.getInstance().getApplicationKey());
		        	jsonData.put("applicationVersion", TrumpfProperties.getInstance().getApplicationVersion());
		        	jsonData.put("name", name);
		        	
		        	// Sent as UTF-8 so non-ASCII player names reach the backend unchanged.
		        	StringEntity entity = new StringEntity(jsonData.toString(), "UTF-8");
		        	entity.setContentType("application/json");
		            HttpResponse response = httpClient.executePostCall(url, entity);

		            // An invalid HTTP response leaves success false and errorCode null. Only an
		            // error in the body or an exception yields an error code.
		            if (HttpLoader.isValidResponse(response)) {
		                String responseStr = httpClient.getResponseAsString(response);
		                Log.i(TAG, "Got registerPlayer response: " + responseStr);
		                
		                JSONObject jsonObj = new JSONObject(responseStr);
		                String status = JsonHelper.getSafeString(jsonObj, "Status");
						// The name and UUID are stored only after a "success" status (case
						// ignored). A failed registration therefore leaves no UUID, and the next
						// call registers again.
						if ("success".equalsIgnoreCase(status)) {
							String playerUUID = JsonHelper.getSafeString(jsonObj, "playerID");
							prefs.setPlayerName(name);
							prefs.setPlayerUUID(playerUUID);
							success = true;
						} else {
							errorCode = GameJsonHelper.checkForErrorCode(responseStr);
						}
		            }

				} catch (Exception e) {
					Log.e(TAG, "Error calling registerPlayer: " + e.getMessage(), e);
					// Any exception, including JSON parsing errors, is reported as
					// INTERNAL_ERROR_CODE rather than thrown.
					errorCode = ServiceConstants.INTERNAL_ERROR_CODE;
				}
		        
		        listener.onSettingsDone(success, errorCode);
			}
		});
		t.start();
	}
	
	/**
	 * Used to modify the name of an already existing player.
	 * @param name New player name.
	 * @param playerUUID The UUID of the player, retrieved when the player was inserted.
	 * @param prefs Preferences object to store the UUID.
	 * @param listener Listener to report result.
	 */
	private void modifyPlayer(final String name, final String playerUUID, final UserPrefs prefs, final GameSettingsListener listener) {
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean success = false;
				Integer errorCode = null;

		        try {
		        	String url = TrumpfProperties.getInstance().getModifyPlayerUrl();
		        	JSONObject jsonData = new JSONObject();
		        	jsonData.put("applicationKey", TrumpfProperties.getInstance().getApplicationKey());
		        	jsonData.put("applicationVersion", TrumpfProperties.getInstance().getApplicationVersion());
		        	jsonData.put("name", name);
		        	jsonData.put("playerID", playerUUID);
		        	
		        	StringEntity entity = new StringEntity(jsonData.toString(), "UTF-8");
		        	entity.setContentType("application/json");
		            HttpResponse response = httpClient.executePostCall(url, entity);

		            if (HttpLoader.isValidResponse(response)) {
		                String responseStr = httpClient.getResponseAsString(response);
		                Log.i(TAG, "Got modifyPlayer response: " + responseStr);
		                
		                JSONObject jsonObj = new JSONObject(responseStr);
		                String status = JsonHelper.getSafeString(jsonObj, "Status");
						// The new name is stored only on success. After a failure the old name
						// stays, so the next registerPlayerWithBackend() call tries the
						// modification again.
						if ("success".equalsIgnoreCase(status)) {
							prefs.setPlayerName(name);
							prefs.setPlayerUUID(playerUUID);
							success = true;
						} else {
							errorCode = GameJsonHelper.checkForErrorCode(responseStr);
						}
		            }

				} catch (Exception e) {
					Log.e(TAG, "Error calling modifyPlayer: " + e.getMessage(), e);
					errorCode = ServiceConstants.INTERNAL_ERROR_CODE;
				}
		        
		        listener.onSettingsDone(success, errorCode);
			}
		});
		t.start();
	}
	
	public interface GameSettingsListener {
		public void onSettingsDone(boolean success, Integer errorCode);
	}

}
