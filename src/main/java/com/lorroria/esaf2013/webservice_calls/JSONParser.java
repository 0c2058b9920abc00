/*
 * Sends a JSON object as a UTF-8 POST body and parses the response body as a JSONObject.
 * getJSONFromUrl picks the thread: off the main thread it posts directly. On the main thread it
 * starts a worker, blocks on join and returns what the worker wrote to _json. post logs any
 * exception and returns null, and it shuts the client's connection manager down on every path.
 */
package com.lorroria.esaf2013.webservice_calls;

import android.os.Looper;
import android.util.Log;

import com.lorroria.esaf2013.Common;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts a JSON body to a web service and returns its JSON answer, or null when the call or the
 * answer fails. The answer is read whatever the HTTP status, as errors come as JSON too.
 */
public class JSONParser {

	private static final String TAG = "JSONParser";
	private static final int TIMEOUT = 20000;

	/**
	 * Carries the worker's result back to the calling thread. join makes the worker's write
	 * visible before the read.
	 */
	private JSONObject _json = null;

	public JSONObject getJSONFromUrl(final String url, final JSONObject jsonObj) {
		// A device refuses network calls on the UI thread, so there the call runs on a worker
		// thread that this one waits for.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return post(url, jsonObj);
		}
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				_json = post(url, jsonObj);
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		return _json;
	}

	/**
	 * The id is already part of the body.
	 */
	public JSONObject getJSONFromUrl(String url, JSONObject jsonObj, String id) {
		// Forwards unchanged, so either overload sends the same request.
		return getJSONFromUrl(url, jsonObj);
	}

	private JSONObject post(String url, JSONObject jsonObj) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		// The socket timeout bounds each wait for data, not the whole call, so a slow but steady
		// answer can take longer than 20 s.
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpClient httpClient = Common.sslClient(new DefaultHttpClient(params));
		try {
			HttpPost httpPost = new HttpPost(url);
			StringEntity body = new StringEntity(jsonObj.toString(), "UTF-8");
			body.setContentType("application/json");
			httpPost.setEntity(body);
			HttpResponse response = httpClient.execute(httpPost);
			String answer = EntityUtils.toString(response.getEntity(), "UTF-8");
			// A body that is not a JSON object, such as an array or an HTML page, throws
			// JSONException here and ends as null.
			return new JSONObject(answer);
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed: " + e);
			return null;
		} finally {
			// A client is never reused: each call builds its own and releases its connections
			// here.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
