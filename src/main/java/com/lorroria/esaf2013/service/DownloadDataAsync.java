/*
 * Background download of one web service feed into a local table. The caller passes the service
 * name (Link), a listener, an index that picks the target table and a timestamp. doInBackground
 * posts the request, then callJsonData reads the response, stores its rows through
 * insertNewDataInTable and takes over the returned timestamp and update interval. onPostExecute
 * then reports success or failure to the listener. The getNotenblatt service takes a separate
 * request path that also sends a participant id. festbetrieb is static, so the last response read
 * by any instance sets it for all of them.
 */
package com.lorroria.esaf2013.service;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.StoreDataInTables;
import com.lorroria.esaf2013.webservice_calls.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDataAsync extends AsyncTask<Void, Integer, Integer> {

	StoreDataInTables _table = new StoreDataInTables();

	JSONObject _jsonObjectPost = new JSONObject();
	JSONObject jsonObjRecv = new JSONObject();
	public static Boolean festbetrieb = false;
	JSONArray dataJsonArray = null;
	JSONObject _serviceJsonData = null;
	String _timeStamp = Common.ForcedUpdate;
	/**
	 * Reported to the listener unchanged when the response has no updateInterval.
	 */
	int _updateInterval=10;

	JSONObject notenblattJsonData = null;

	private OnDownloadCompleted listener = null;
	String Link = null;
	int _index = -1;
	protected TextView errorView = null;
	String _language = null;
	String SchId = null;

	/**
	 * For indices 6, 7 and 8 the language is captured here, at construction, so a later change to
	 * Common.language does not affect this task.
	 */
	public DownloadDataAsync(String link, OnDownloadCompleted listener,
			int index, String timeStamp) {
		this.Link = link;
		this.listener = listener;
		this._index = index;
		this._timeStamp = timeStamp;
		// for visitoe page language in use
		if (index == 6 || index == 7 || index == 8) {
			this._language = Common.language;
			
			System.out.println("language is "+_language);
		}
	}

	/**
	 * Sets no language, so with index 6, 7 or 8 the request and the stored rows get a null
	 * language. SchId is used by Rounds (index 1) and by the getNotenblatt request.
	 */
	public DownloadDataAsync(String link, OnDownloadCompleted listener,
			int index, String timeStamp, String SchwingerId) {
		this.Link = link;
		this.listener = listener;
		this._index = index;
		this._timeStamp = timeStamp;
		this.SchId = SchwingerId;
	}

	@Override
	public void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		Log.i("ProgressUpdate", "per ");

	}

	/**
	 * Visitor pages (indices 6–8) send the language with the request. The result of the POST is
	 * kept in jsonObjRecv for callJsonData.
	 */
	public void callApiToPostData(String servicecall) throws JSONException {

		// check language for visitor page

		if (_index == 6 || _index == 7 || _index == 8) {
			_jsonObjectPost = Common.getVisitorServiceArray(servicecall,
					_timeStamp, _language);

		} else
			_jsonObjectPost = Common.getServiceArray(servicecall, _timeStamp);

		jsonObjRecv = Common.SendHttpPost(Common.WebserviceUrl_SentData,
				_jsonObjectPost);
		

	}

	/**
	 * The response holds the payload under a key equal to Link; a missing key or a missing
	 * festbetrieb flag throws JSONException, and so does a missing response.
	 */
	public void callJsonData() throws JSONException {
		if (jsonObjRecv != null) {
			
			_serviceJsonData = jsonObjRecv.getJSONObject(Link);
			festbetrieb=jsonObjRecv.getBoolean("festbetrieb");
			
			System.out.println("callJsonDataFestBet  is " +festbetrieb);
			
			
			if (_serviceJsonData.has("updateInterval")) 
				_updateInterval = _serviceJsonData.getInt("updateInterval");
			if (_serviceJsonData.has("data")) {
				// The rows are stored with the requested timestamp, so a forced update clears
				// the table first. The Notenblatt payload nests its rows under data.gaenge, and
				// the data object is kept for case 11.
				if (Link.contains("getNotenblatt")) {

					notenblattJsonData = _serviceJsonData.getJSONObject("data");
					dataJsonArray = notenblattJsonData.getJSONArray("gaenge");
					insertNewDataInTable();
				} else {
					dataJsonArray = _serviceJsonData.getJSONArray("data");
					insertNewDataInTable();
				}
			}
			// Read after the rows are inserted, so stored rows carry the request's timestamp while
			// the listener receives the server's new one.
			if (_serviceJsonData.has("timestamp")) {
				_timeStamp = _serviceJsonData.getString("timestamp");
			}

		} else {
			throw new JSONException("no response from " + Common.WebserviceUrl_SentData);
		}
	}

	/**
	 * Each index from 0 to 11 picks one StoreDataInTables method. Any other index stores nothing
	 * and raises no error. Cases 6 to 8 add the language, case 1 adds SchId, and case 11 also gets
	 * the enclosing data object.
	 */
	private void insertNewDataInTable() {
		switch (_index) {
		case 0:
			_table.LiveTickerFight(dataJsonArray, _timeStamp);
			break;
		case 1:
			_table.Rounds(dataJsonArray, _timeStamp, SchId);
			break;
		case 2:
			_table.Einteilungsliste(dataJsonArray, _timeStamp);
			break;
		case 3:
			_table.Ranglisten(dataJsonArray, _timeStamp);
			break;
		case 4:
			_table.EinteilungslisteRunde(dataJsonArray, _timeStamp);
			break;
		case 5:
			_table.Schwingerliste(dataJsonArray, _timeStamp);
			break;
		case 6:

			_table.News(dataJsonArray, _timeStamp, _language);
			break;
		case 7:
			_table.Festprogramm(dataJsonArray, _timeStamp, _language);
			break;
		case 8:
			_table.Unterhaltungsprogramm(dataJsonArray, _timeStamp, _language);
			break;
		case 9:
			_table.BetRangliste(dataJsonArray, _timeStamp);
			break;
		case 10:
			_table.KoenigsRangliste(dataJsonArray, _timeStamp);
			break;
		case 11:
			_table.Notenblatt(notenblattJsonData, dataJsonArray, _timeStamp);
			break;

		}
	}

	/**
	 * Runs on the UI thread: a failed download (-1) is reported as failed only.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Any result other than -1 counts as success, including a table index of 0.
		if (result == -1) {
			listener.onDownloadFailed(_index);
		} else {
			listener.onDownloadCompleted(_index, _timeStamp, _updateInterval);

		}
	}

	@Override
	protected Integer doInBackground(Void... params) {

		// When the task has been cancelled, AsyncTask calls onCancelled instead of onPostExecute,
		// so this 0 never reaches the listener.
		if (isCancelled()) {
			return 0;
		} else
			try {
				if (Link.contains("getNotenblatt")) {
					callApiToPostData(Link, SchId);
					callJsonData();
				} else {
					callApiToPostData(Link);
					callJsonData();
				}

			} catch (JSONException e) {
				// The listener only sees -1 and the index, not the exception message.
				e.printStackTrace();
				return -1;
			}

		// On success the table index is returned; onPostExecute reads only whether it is -1.
		return _index;

	}

	/**
	 * Always requests getNotenblatt with Common.ForcedUpdate, whatever servicecall and _timeStamp
	 * are. The post goes through this class's SendHttpPost so that the id also reaches JSONParser.
	 */
	public void callApiToPostData(String servicecall, String Id)
			throws JSONException {

		_jsonObjectPost = Common.getServiceArrayForId("getNotenblatt",
				Common.ForcedUpdate, Id);
		jsonObjRecv = SendHttpPost(Common.WebserviceUrl_SentData,
				_jsonObjectPost, Id);

	}

	/**
	 * A new JSONParser is made per call and its result is returned as is. A null result makes
	 * callJsonData throw JSONException, which doInBackground turns into -1.
	 */
	public JSONObject SendHttpPost(String URL, JSONObject jsonObjSend, String Id) {

		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(URL, jsonObjSend, Id);
		return json;

	}
}
