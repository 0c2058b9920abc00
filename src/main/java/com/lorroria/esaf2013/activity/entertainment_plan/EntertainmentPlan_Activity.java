/*
 * Shows the entertainment programme from the local database and keeps it updated from the web
 * service. The constructor reads the stored update interval and timestamp, starts a self-repeating
 * download cycle on the handler and runnable held statically in Common, and renders the entries
 * already stored. Each cycle cancels any running download and starts DownloadDataAsync with the
 * last timestamp. onDownloadCompleted stores the new timestamp and interval and re-renders from
 * the database on the UI thread. Because the handler state is shared and static, starting a cycle
 * here replaces any cycle started elsewhere.
 */
package com.lorroria.esaf2013.activity.entertainment_plan;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.EntertainmentPlanFeedEntry;
import com.lorroria.esaf2013.extra.PullToRefreshBase;
import com.lorroria.esaf2013.extra.PullToRefreshWebView;
import com.lorroria.esaf2013.service.DownloadDataAsync;
import com.lorroria.esaf2013.webservice_calls.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 
 * ESAF
 * 
 * Unterhaltungsprogramm
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class EntertainmentPlan_Activity extends Base_SubActivity implements OnDownloadCompleted {
	private WebView _enPlanWebView = null;
	private PullToRefreshWebView _webView = null;
	/**
	 * Replaced on every loadWebView with a fresh list read from the database.
	 */
	private ArrayList<EntertainmentPlanFeedEntry> _enPlanFeedItems = new ArrayList<EntertainmentPlanFeedEntry>();

	/**
	 * Konstruktor
	 * 
	 * @param activity
	 * @param view
	 * @param topBarView
	 */
	public EntertainmentPlan_Activity(ESAF_Activity activity, View view, View topBarView) {
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topBarView;
		mDatabaseHandler = DatabaseHandler.getHelper();
		retrieveUpdateInterval_TimeStampFromPreferences();
		// The first download starts synchronously here, before the title and WebView are set up.
		startHandler();

		setCentreTitle();
		setWebView();
		loadWebView();
	}// end constructor

	private void showDummyGraphics() {

	}

	/**
	 * WebView view festlegen
	 */
	private void setWebView() {
		_webView = (PullToRefreshWebView) mView.findViewById(R.id.webView);
		// The refresh indicator is shown from the start, and loadWebView hides it only once the
		// database holds at least one entry.
		_webView.setRefreshing(true);
		_enPlanWebView = _webView.getRefreshableView();
		_webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				startHandler();
				// The indicator is closed after one second whether or not the restarted download
				// has finished.
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {

						_webView.onRefreshComplete();
					}
				}, 1000L);
			}
		});// end OnRefreshListener

	}// end setWebView

	/**
	 * Titel in der Mitte pro View
	 */
	private void setCentreTitle() {

		TextView centreTitle = (TextView) mTopBar.findViewById(R.id.centreTitle);

		// Title is set, get title from resources
		centreTitle.setText(mContext.getResources().getString(R.string.Unterhaltungsprogramm));
	}// end setCentreTitle

	/**
	 * Handler der das Updateintervall und Update des Webservice uebernimmt
	 */
	public void startHandler() {
		// Stopping the previous shared runnable before replacing it keeps a single cycle
		// scheduled, instead of one more for each refresh.
		Common.stopHandler();
		Common.mHandler = new Handler();
		Common.mRunnable = new Runnable() {

			@Override
			public void run() {
				retrieveUpdateInterval_TimeStampFromPreferences();
				// The delay is mUpdateInterval times MILLI_SECONDS. If MILLI_SECONDS were 1000, an
				// interval of 60 would give 60000 ms.
				Log.e("Handler", "Handler is running  " + (mUpdateInterval * MILLI_SECONDS));
				try {
					downloadDataFromAPI();
					// It reschedules itself only when starting the download did not throw. An
					// exception ends the cycle until startHandler is called again.
					Common.mHandler.postDelayed(this, mUpdateInterval * MILLI_SECONDS);
				} catch (Exception e) {
					Log.e("Handler exception", e.toString());
				}
			}
		};

		// The first run happens immediately on the calling thread, not posted, and later runs come
		// through postDelayed.
		Common.mRunnable.run();
	}// end startHandler

	/**
	 * Ruft das Updateinterval und den Zeitstempel aus den shared preferences
	 * ab.
	 */
	private void retrieveUpdateInterval_TimeStampFromPreferences() {
		// Both values use keys specific to this section, so other sections keep their own interval
		// and timestamp.
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._unterhaltungsprogrammUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._unterhaltungsprogrammTimeStamp);
	}// end retrieveUpdateInterval_TimeStampFromPreferences

	private void downloadDataFromAPI() {
		// Cancelling the earlier task keeps at most one download from this screen in flight.
		super.cancelAsyncTask();
		_downloadDataAsync = new DownloadDataAsync("getUnterhaltungsprogramm", this, 8, mTimeStamp);
		_downloadDataAsync.execute();
	}

	/**
	 * WebView-Content laden
	 */
	private void loadWebView() {
		_enPlanWebView.setBackgroundColor(Color.TRANSPARENT);
		_enPlanWebView.getSettings().setJavaScriptEnabled(true);
		_enPlanWebView.setWebViewClient(new Callback());
		String entertainmentContent = "";
		_enPlanFeedItems = mDatabaseHandler.getAllEntertainmentPlanFeedItems();
		// Entries are ordered ascending by _pubDate as its compareTo defines.
		Collections.sort(_enPlanFeedItems, new Comparator<EntertainmentPlanFeedEntry>() {
			@Override
			public int compare(EntertainmentPlanFeedEntry o1, EntertainmentPlanFeedEntry o2) {
				return o1._pubDate.compareTo(o2._pubDate);
			}
		});
		// With an empty list the indicator keeps spinning until a later load finds entries or a
		// pull-to-refresh closes it.
		if (_enPlanFeedItems.size() > 0) {
			_webView.onRefreshComplete();
		}
		for (EntertainmentPlanFeedEntry en : _enPlanFeedItems) {
			// Each entry becomes an h2 title followed by its text, boxed separately. The boxes are
			// concatenated in sorted order.
			String content = "<h2>" + en._title + "</h2>" + en._text;
			content = Common.wrapContentInBox(content);
			entertainmentContent += content;
		}

		String ret = Common.appendHtmlString(null, entertainmentContent, true);
		_enPlanWebView.loadDataWithBaseURL(null, ret, "text/html", "UTF-8", null);
	}// end loadWebView

	@Override
	public void onDownloadCompleted(int index, String newTimeStamp, int newUpdateInterval) {
		// Method is called, when download process from api completed. The
		// previous retrieved timestamp and updateinterval are set here.
		mTimeStamp = newTimeStamp;
		// These values take effect for the next cycle, because the runnable re-reads them from
		// preferences after they are saved.
		mUpdateInterval = newUpdateInterval;
		saveUpdateIntervalAndLastUpdateTimestamp(AppContent._unterhaltungsprogrammUpdateInterval, mUpdateInterval, AppContent._unterhaltungsprogrammTimeStamp, mTimeStamp);
		// The completion callback may arrive off the UI thread, and WebView must be updated on it,
		// so the reload is posted there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadWebView();
			}
		});
	}// end onDownloadCompleted

	@Override
	public void onDownloadFailed(int index) {
		// A failure leaves the timestamp, interval and displayed content unchanged. The already
		// scheduled next cycle tries again.
		System.out.println(" DownloadFailed ");

	}// end onDownloadFailed
}// end class
