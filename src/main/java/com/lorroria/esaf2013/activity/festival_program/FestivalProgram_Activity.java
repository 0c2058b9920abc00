/*
 * Shows the festival programme as HTML built from feed entries in the local database, and keeps
 * those entries current by polling a download task. The constructor reads the saved update
 * interval and timestamp and starts the shared polling loop in Common, which downloads at once and
 * then once per interval. It then renders whatever entries are stored. onDownloadCompleted saves
 * the new timestamp and interval to preferences, which each later tick re-reads, and re-renders on
 * the UI thread. Pull-to-refresh restarts the loop for an immediate download.
 */
package com.lorroria.esaf2013.activity.festival_program;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.FestivalPlanFeedEntry;
import com.lorroria.esaf2013.extra.PullToRefreshBase;
import com.lorroria.esaf2013.extra.PullToRefreshWebView;
import com.lorroria.esaf2013.service.DownloadDataAsync;
import com.lorroria.esaf2013.webservice_calls.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FestivalProgram_Activity extends Base_SubActivity implements
		OnDownloadCompleted {
	private WebView _festprogrammWebView = null;
	private PullToRefreshWebView _webView = null;
	private ArrayList<FestivalPlanFeedEntry> _festItems = new ArrayList<FestivalPlanFeedEntry>();

	public FestivalProgram_Activity(ESAF_Activity activity, View view,
			View topView) {
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topView;
		mDatabaseHandler = DatabaseHandler.getHelper();

		setCentreTitle();

		retrieveUpdateInterval_TimeStampFromPreferences();
		startHandler();

		setWebView();
		loadWebView();

	}

	private void showDummyGraphics() {

	}

	private void setCentreTitle() {
		TextView centreTitle = (TextView) mTopBar
				.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(
				R.string.Festprogramm));
	}

	private void setWebView() {
		_webView = (PullToRefreshWebView) mView.findViewById(R.id.webView);
		_festprogrammWebView = _webView.getRefreshableView();
		// The refresh indicator stays visible until loadWebView finds stored entries.
		_webView.setRefreshing(true);
		_webView.getShowViewWhileRefreshing();

		_webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(
					final PullToRefreshBase<WebView> refreshView) {
				startHandler();

				// The indicator is hidden after one second whether or not the download has
				// finished.
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						_webView.onRefreshComplete();
					}
				}, 1000);
			}
		});

	}

	public void startHandler() {

		// Common.mHandler and Common.mRunnable are static, so stopping them first keeps only one
		// polling loop running.
		Common.stopHandler();

		Common.mHandler = new Handler();
		Common.mRunnable = new Runnable() {
			@Override
			public void run() {
				retrieveUpdateInterval_TimeStampFromPreferences();
				Log.e("Handler",
						"Handler is running  " + (mUpdateInterval * MILLI_SECONDS));

				try {
					downloadDataFromAPI();
					// Rescheduling comes after the download inside try, so an exception ends the
					// loop until startHandler is called again.
					Common.mHandler.postDelayed(this, mUpdateInterval * MILLI_SECONDS);
				} catch (Exception e) {
					Log.e("Handler exception", e.toString());
				}
			}
		};
		// Runs the first tick synchronously, which starts a download right away.
		Common.mRunnable.run();

	}

	private void retrieveUpdateInterval_TimeStampFromPreferences() {

		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._festprogrammUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._festprogrammTimeStamp);

	}

	private void downloadDataFromAPI() {

		// Cancels any running download so that only one is active.
		super.cancelAsyncTask();
		_downloadDataAsync = new DownloadDataAsync("getFestprogramm", this,
				7, mTimeStamp);
		_downloadDataAsync.execute();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {

		_festprogrammWebView.setBackgroundColor(Color.TRANSPARENT);

		WebSettings webSettings = _festprogrammWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		_festprogrammWebView.setWebViewClient(new Callback());

		String festivalContent = "";

		_festItems = mDatabaseHandler.getAllFestivalPlanFeedItems();
		// Hides the indicator only when entries exist, so with an empty database it stays visible
		// until a download fills it.
		if (_festItems.size() > 0)
			_webView.onRefreshComplete();
		// Entries appear oldest first by _pubDate.
		Collections.sort(_festItems, new Comparator<FestivalPlanFeedEntry>() {
			public int compare(FestivalPlanFeedEntry o1,
					FestivalPlanFeedEntry o2) {
				return o1._pubDate.compareTo(o2._pubDate);
			}
		});

		// append all items
		for (FestivalPlanFeedEntry feedEntry : _festItems) {
			String content = "<h2>" + feedEntry._title + "</h2>"
					+ feedEntry._text;
			festivalContent += Common.wrapContentInBox(content);
		}

		String customHtml = Common.appendHtmlString(null, festivalContent, true);

		_festprogrammWebView.loadDataWithBaseURL(null, customHtml, "text/html",
				"UTF-8", null);

	}

	@Override
	public void onDownloadCompleted(int index, String tStamp, int uInterval) {
		System.out.println(" DownloadCompleted ");
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;

		// Saving these matters because every tick reads the interval and timestamp back from
		// preferences.
		saveUpdateIntervalAndLastUpdateTimestamp(
				AppContent._festprogrammUpdateInterval, mUpdateInterval,
				AppContent._festprogrammTimeStamp, mTimeStamp);

		// WebView methods must be called on the UI thread, so the reload is posted there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadWebView();
			}
		});

	}

	@Override
	public void onDownloadFailed(int index) {
		System.out.println(" DownloadFailed ");
	}

}
