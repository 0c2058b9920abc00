/*
 * Fetches the high score list from the server on a new thread and hands it to a listener.
 * getHighScores builds a JSON body with the application key and version and, if both bounds are
 * given, a range. It POSTs this through one static HttpLoader and parses a 200 body with
 * GameJsonHelper. The listener is called on that worker thread, not on the caller's, and gets null
 * whenever the request, the status or the parsing fails.
 */
package com.dorvovex.supertrumpf.service.network;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.PlayerState;
import com.dorvovex.supertrumpf.service.helper.GameJsonHelper;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HighScoreLoader {

	private static final String TAG = "supertrumpf." + HighScoreLoader.class.getSimpleName();

	/**
	 * One instance for all requests, so every call reuses its REST client and cookie context, also
	 * when several threads run at once.
	 */
	private static HttpLoader httpClient = new HttpLoader();

	public static interface HighScoreListener {
		public void onHighScoresReceived(List<PlayerState> allHighscores);
	}

	public static void getHighScores(HighScoreListener listener) {
		// Without bounds the body has no "range" key.
		getHighScores(listener, null, null);
	}

	public static void getHighScores(final HighScoreListener listener, final Integer rangeFrom, final Integer rangeTo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = TrumpfProperties.getInstance().getHighScoresUrl();

					JSONObject jsonData = new JSONObject();
					jsonData.put("applicationKey", TrumpfProperties.getInstance().getApplicationKey());
					jsonData.put("applicationVersion", TrumpfProperties.getInstance().getApplicationVersion());
					// The range is sent only when both bounds are set; one bound alone is dropped.
					// For 1 and 10 the body gets "range":[1,10].
					if (rangeFrom != null && rangeTo != null) {
						jsonData.put("range", new JSONArray(Arrays.asList(rangeFrom, rangeTo)));
					}

					// The JSON goes out as a UTF-8 body with content type application/json, which
					// executePostCall sets as the request entity.
					StringEntity stringEntity = new StringEntity(jsonData.toString(), "UTF-8");
					stringEntity.setContentType("application/json");

					HttpResponse response = httpClient.executePostCall(url, stringEntity);
					if (HttpLoader.isValidResponse(response)) {
						String responseString = httpClient.getResponseAsString(response);
						Log.i(TAG, "Got getHighScores response, length: " + responseString.length());

						listener.onHighScoresReceived(GameJsonHelper.parsePlayersJson(responseString));

						// Returning here skips the null callback below, which otherwise runs after
						// an invalid response or any caught exception.
						return;
					} else {
						Log.d(TAG, "No highScores received!");
					}
				} catch (Exception e) {
					Log.e(TAG, "Error calling getHighScores: " + e.getMessage(), e);
				}
				// if nothing worked, call with null
				listener.onHighScoresReceived(null);

			}
		}).start();

	}

}
