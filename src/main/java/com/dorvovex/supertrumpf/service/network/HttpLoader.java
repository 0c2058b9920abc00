/*
 * Wraps Apache HttpClient for the app's GET and POST calls and tracks whether the server can be
 * reached. Each instance lazily builds two clients, one for images and one for REST calls with
 * their own timeouts, and both share the instance's cookie context. Each execute that returns
 * resets the failure state and tells the listeners the connection works; an exception in the
 * request path records the time and tells them it failed. That state and the listener list are
 * static, so all instances share them. Bodies of non-200 responses are consumed before return; 200
 * bodies are read with getResponseAsString or getResponseAsBytes.
 */
package com.dorvovex.supertrumpf.service.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dorvovex.supertrumpf.service.TrumpfServices;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpLoader {

	private static final String TAG = "supertrumpf." + HttpLoader.class.getSimpleName();
	/**
	 * Made on the first getHttpClient call with a new cookie store and passed to every execute, so
	 * cookies set by the server are sent again on later calls through this instance.
	 */
	private HttpContext httpContext;
	/**
	 * Created on first use by getHttpClient with the image timeout, then reused.
	 */
	private HttpClient imageHttpClient;
	private HttpClient restHttpClient;

	private static List<ConnectivityListener> connectivityListeners = new ArrayList<ConnectivityListener>();
	/**
	 * Starts true so requests are allowed before any has failed; set together with
	 * lastConnectionFailure.
	 */
	private static Boolean connectionAvailable = true;
	/**
	 * Null until a request fails and reset to null by the next one that returns.
	 */
	private static Date lastConnectionFailure;

	public static interface ConnectivityListener {
		public void onConnectionAvailable();

		public void onConnectionFailed();
	}

	/**
	 * True when the device has a network, when no failure is pending, or when the last failure is
	 * older than the retry interval. With an interval of 30000 ms and a failure at T, an offline
	 * device gets false at T+10s and true at T+31s. Only executeImageCall checks this; GET and
	 * POST calls always try.
	 */
	private boolean canTryToConnect() {
		// If we are connected to a network, we can always connect
		// otherwise we have to check if we have some kind of connection
		// available and if its time to try again..

		return isOnline() || connectionAvailable
				|| lastConnectionFailure == null
				|| lastConnectionFailure.getTime() < System.currentTimeMillis() - TrumpfProperties.getInstance()
						.getConnectionRetryInterval().intValue();

	}

	/**
	 * Duplicates, by equals, are ignored; the static list keeps each listener until it is removed.
	 */
	public static void addConnectivityListener(ConnectivityListener connectivityListener) {
		if (connectivityListeners.contains(connectivityListener))
			return;
		connectivityListeners.add(connectivityListener);
	}

	public static void removeConnectivityListener(ConnectivityListener connectivityListener) {
		if (connectivityListeners.contains(connectivityListener))
			connectivityListeners.remove(connectivityListener);
	}

	/**
	 * Counts a network that is still connecting as online.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) TrumpfServices.getInstance().getAppContext()
				.getSystemService(
						Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Runs after every execute that returned, whatever the status code, so a 500 still counts as a
	 * working connection; listeners are told each time, not only on a change.
	 */
	private void connectionSucceded() {
		lastConnectionFailure = null;
		connectionAvailable = true;
		for (ConnectivityListener c : connectivityListeners)
			c.onConnectionAvailable();
	}

	/**
	 * Reached from any exception in the request methods' try blocks, including building the client
	 * or consuming the body after a success was already reported.
	 */
	private void connectionFailed() {

		Log.v(TAG, "Connection failed, informing listeners..");
		lastConnectionFailure = new Date();
		connectionAvailable = false;
		for (ConnectivityListener c : connectivityListeners)
			c.onConnectionFailed();
	}

	/**
	 * Returns null without a request when canTryToConnect is false, and also on a non-200 status,
	 * an empty body or an exception.
	 */
	public byte[] executeImageCall(String url) {
		byte[] result = null;

		if (canTryToConnect()) {
			try {

				HttpResponse response = executeGetCall(url, true);

				// Non-200 bodies were already consumed by executeGetCall, so only a 200 body is
				// read here.
				if (response != null && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					byte[] responseBytes = getResponseAsBytes(response);
					// only accept non-empty image data
					if (responseBytes != null && responseBytes.length > 0)
						result = responseBytes;
				}
			} catch (Exception e) {
				Log.e(TAG, "Error in executeImageCall for url: " + url, e);
			}

			Log.d(TAG, "Returning Response [Image]: #bytes " + (result == null ? null : result.length) + " [url: " + url + "]");
		}

		return result;
	}

	/**
	 * Goes through the REST client and its timeout.
	 */
	public HttpResponse executeGetCall(String url) {
		return executeGetCall(url, false);
	}

	public HttpResponse executePostCall(String url, StringEntity jsonPost) {
		return executePostCall(url, null, jsonPost);
	}

	public HttpResponse executePostCall(String url, Map<String, String> params) {
		return executePostCall(url, params, null);
	}

	/**
	 * If both were given, the JSON entity would replace the form entity since it is set second;
	 * the public overloads each pass only one.
	 */
	private HttpResponse executePostCall(String url, Map<String, String> params, StringEntity jsonPost) {
		try {
			HttpClient httpClient = getHttpClient(false);
			HttpPost httpPost = new HttpPost(url);

			if (params != null) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				for (String paramName : params.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(paramName,
							params.get(paramName)));
				}

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}

			if (jsonPost != null)
				httpPost.setEntity(jsonPost);

			// gzip bodies are unpacked later in getResponseOutputStream.
			httpPost.setHeader("Accept-Encoding", "gzip, deflate");

			Log.d(TAG, "POST to URL " + url);

			HttpResponse response = httpClient.execute(httpPost, httpContext);
			connectionSucceded();

			if (response != null && response.getStatusLine() != null) {
				Log.d(TAG, "POST call executed, status: " + response.getStatusLine().getStatusCode() + " [url: " + url + "]");
				// Callers read only a 200 body. Any other body is consumed here, which hands the
				// connection back to the pool.
				if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode() && response.getEntity() != null)
					response.getEntity().consumeContent();

				return response;
			}

		} catch (Exception e) {
			Log.e(TAG, "Error in executePostCall: " + e.getMessage() + " [url: " + url + "]", e);
			connectionFailed();
		}

		return null;
	}

	/**
	 * A 406 becomes null, so callers treat it like a failed call; other non-200 responses come
	 * back with their body consumed, which isValidResponse then rejects by status.
	 */
	private HttpResponse executeGetCall(String url, boolean isImageCall) {
		try {
			HttpClient httpClient = getHttpClient(isImageCall);
			HttpGet httpGet = new HttpGet(url);
			// The JSON accept header is sent on image requests as well.
			httpGet.setHeader("accept", "application/json");
			httpGet.setHeader("Accept-Encoding", "gzip, deflate");

			Log.d(TAG, "GET from URL " + url);

			HttpResponse response = httpClient.execute(httpGet, httpContext);
			connectionSucceded();

			if (response != null && response.getStatusLine() != null) {
				Log.d(TAG, "GET call executed, status: " + response.getStatusLine().getStatusCode() + " [url: " + url + "]");
				if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode() && response.getEntity() != null)
					response.getEntity().consumeContent();

				// a rejected request is treated as no response
				if (HttpStatus.SC_NOT_ACCEPTABLE == response.getStatusLine().getStatusCode()) {
					response = null;
				}

				return response;
			}

		} catch (Exception e) {
			Log.e(TAG, "Error in executeGetCall: " + e.getMessage() + " [url: " + url + "]", e);
			connectionFailed();
		}

		return null;

	}

	/**
	 * Each client is built once per instance; the thread-safe connection manager lets one client
	 * serve several threads.
	 */
	private HttpClient getHttpClient(boolean imageCall) throws Exception {
		if (httpContext == null) {
			httpContext = new BasicHttpContext();

			CookieStore cookieStore = new BasicCookieStore();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}

		if (imageCall) {
			if (imageHttpClient == null) {
				SchemeRegistry schemeRegistry = getScheme();
				HttpParams params = getParams(imageCall);
				imageHttpClient = new DefaultHttpClient(
						new ThreadSafeClientConnManager(params, schemeRegistry), params);
			}
		} else {
			if (restHttpClient == null) {
				SchemeRegistry schemeRegistry = getScheme();
				HttpParams params = getParams(imageCall);
				restHttpClient = new DefaultHttpClient(
						new ThreadSafeClientConnManager(params, schemeRegistry), params);

			}
		}
		return (imageCall) ? imageHttpClient : restHttpClient;
	}

	/**
	 * One timeout covers both connecting and waiting for data. Redirects are not followed, so a
	 * 3xx comes back as a non-200 response.
	 */
	private HttpParams getParams(boolean imageCall) {
		int timeout = imageCall ? TrumpfProperties.getInstance().getRequestTimeoutForImageCalls() : TrumpfProperties.getInstance()
				.getRequestTimeoutForRestCalls();

		// The user agent is the application key and version joined by a space, such as "K V".
		String agent = TrumpfProperties.getInstance().getApplicationKey() + " "
				+ TrumpfProperties.getInstance().getApplicationVersion();

		HttpParams params = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, agent);

		return params;
	}

	private SchemeRegistry getScheme() throws Exception {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Standard ports: 443 for https and 80 for http.
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		return schemeRegistry;
	}

	private byte[] getResponseAsBytes(HttpResponse httpResponse) throws IOException {
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();

			getResponseOutputStream(httpResponse, outputStream);

			return outputStream.toByteArray();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioe) {
					Log.e(TAG, "Error closing response", ioe);
				}
			}
		}
	}

	/**
	 * The bytes are turned into text with the platform's default charset.
	 */
	public String getResponseAsString(HttpResponse httpResponse) throws IOException {
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();

			getResponseOutputStream(httpResponse, outputStream);

			return outputStream.toString();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioe) {
					Log.e(TAG, "Error closing response", ioe);
				}
			}
		}
	}

	/**
	 * Unzips the body when the first Content-Encoding header is gzip, in any letter case, and
	 * copies it in 1024-byte chunks until read signals the end of the stream.
	 */
	private void getResponseOutputStream(HttpResponse httpResponse, OutputStream outputStream) throws IOException {
		InputStream inputStream = null;
		try {

			Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(httpResponse.getEntity().getContent());
			} else {
				inputStream = httpResponse.getEntity().getContent();
			}

			byte buf[] = new byte[1024];
			int len;
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
					Log.e(TAG, "Error closing response", ioe);
				}
			}
		}
	}

	/**
	 * Requires a response, an entity and status 200; a missing response covers both a thrown error
	 * and a 406 from executeGetCall.
	 */
	public static boolean isValidResponse(HttpResponse response) {
		return response != null && response.getEntity() != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	}
}
