/*
 * Checks the server for newer card set data on a background thread and, when a valid answer
 * arrives, writes it into the local database and reloads the game info from there. checkForUpdate
 * starts a thread for run(), which reads the loaded game info from GameDataProvider and sends its
 * version as clientVersionID in a GET built from TrumpfProperties values. A 200 response with a
 * body is passed to applyJsonUpdate, where JsonDatabaseSyncer applies it and DatabaseLoader
 * reloads only if that succeeded. Every exception in run is logged, so the thread ends without
 * reporting back.
 */
package com.dorvovex.supertrumpf.service.network;

import android.content.Context;
import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.FullGameInfo;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.persistence.DatabaseLoader;
import com.dorvovex.supertrumpf.service.persistence.JsonDatabaseSyncer;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;

import org.apache.http.HttpResponse;

public class GameDataLoader implements Runnable {

	private static final String TAG = "supertrumpf." + GameDataLoader.class.getSimpleName();

	/**
	 * Kept only to build the syncer and database loader in applyJsonUpdate.
	 */
	private Context context;

	public GameDataLoader(Context context) {
		this.context = context;
	}

	/**
	 * Returns at once with no result or callback; each call starts its own thread, so two calls
	 * can run at the same time.
	 */
	public static void checkForUpdate(Context context) {
		new Thread(new GameDataLoader(context)).start();
	}

	public void run() {

		// Read once and passed on to the syncer as well, so the sync works against the same state
		// the sent version came from.
		FullGameInfo currentGameInfo = GameDataProvider.getInstance().getFullGameInfo();

		try {
			// Stays 0 when nothing is loaded yet or the loaded info has no game, so the request
			// then carries clientVersionID=0.
			int currentVersion = 0;
			if (currentGameInfo != null && currentGameInfo.getGame() != null)
				currentVersion = currentGameInfo.getGame().getVersion();

			// The query ends up as
			// base?applicationKey=K&clientVersionID=3&platformID=P&applicationVersion=V, with the
			// values taken as they are.
			StringBuilder urlBuilder = new StringBuilder(TrumpfProperties.getInstance().getUpdateCardSetsUrl());
			urlBuilder.append("?").append("applicationKey").append("=").append(TrumpfProperties.getInstance().getApplicationKey());
			urlBuilder.append("&clientVersionID=").append(String.valueOf(currentVersion));
			urlBuilder.append("&platformID=").append(TrumpfProperties.getInstance().getPlatformId());
			urlBuilder.append("&").append("applicationVersion").append("=").append(TrumpfProperties.getInstance().getApplicationVersion());

			String url = urlBuilder.toString();

			Log.i(TAG, "Requesting update with current Version " + currentVersion + " from url: " + url);

			HttpLoader httpClient = new HttpLoader();

			HttpResponse response = httpClient.executeGetCall(url);
			// Null from executeGetCall (a thrown error or status 406), a missing entity or any
			// status other than 200 all end in the else branch.
			if (HttpLoader.isValidResponse(response)) {
				String responseString = httpClient.getResponseAsString(response);
				Log.i(TAG, "Got updateCardSets response, length: " + responseString.length());

				applyJsonUpdate(responseString, currentGameInfo);

			} else
				Log.d(TAG, "No cardSet updates received!");

		} catch (Exception e) {
			Log.e(TAG, "Error calling updateCardSets: " + e.getMessage(), e);
		}

	}

	private void applyJsonUpdate(String fullJson, FullGameInfo currentGameInfo) {

		JsonDatabaseSyncer syncer = new JsonDatabaseSyncer(context);
		// The in-memory game info is reloaded only when the syncer reports success.
		boolean updatedSuccessfully = syncer.applyJsonUpdate(fullJson, currentGameInfo);

		if (updatedSuccessfully) {
			DatabaseLoader databaseLoader = new DatabaseLoader(context);
			databaseLoader.loadGameInfoFromDataBase();
		}
	}

}
