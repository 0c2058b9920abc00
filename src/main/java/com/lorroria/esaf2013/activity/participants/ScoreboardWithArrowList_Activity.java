/*
 * Shows one participant's scoresheet: a header with name, start number, region, flag and trophies,
 * then the rounds list, the concatenated round results and the formatted total points. onCreate
 * reads the Participant from the intent, restores the participant-specific update interval and
 * timestamp from preferences, fills the header, draws whatever rounds the local database already
 * holds, and then starts polling. Each poll launches DownloadDataAsync; onDownloadCompleted stores
 * the returned timestamp and interval under the same participant keys and redraws on the UI
 * thread. Pull-to-refresh only rereads the database and never downloads. The polling handler and
 * runnable live in static fields of Common and are replaced on every startHandler call.
 */
package com.lorroria.esaf2013.activity.participants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.adapter.ScoreboardAdapter;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.Round;
import com.lorroria.esaf2013.db_manager.tables.Scoreboard;
import com.lorroria.esaf2013.extra.PullToRefreshBase;
import com.lorroria.esaf2013.extra.PullToRefreshScrollView;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class ScoreboardWithArrowList_Activity extends ESAF_Activity implements
		OnDownloadCompleted {

	/**
	 * Schwinger/Participant id taken from the participant
	 */
	public String SchwingerId;
	/**
	 * Rounds read from the database for SchwingerId; the list is replaced on every reload.
	 */
	ArrayList<Round> round = new ArrayList<Round>();
	Scoreboard scoreboard = new Scoreboard();
	ScoreboardAdapter _adapter = null;
	ImageView _participantFlag;
	double punktetotal;

	/**
	 * Opponent sub screen pull to refresh scroller
	 */
	PullToRefreshScrollView _pullToRefreshScrollView = null;
	/**
	 * ScrollView object represent scroller behind pull to refresh
	 */
	ScrollView _scrollView = null;
	/**
	 * Contains like linear layout that present in the scroller of pull to
	 * refresh
	 */
	LinearLayout scrollViewChild;
	/**
	 * ListView to display the rounds
	 */
	ListView sublistView;

	/**
	 * ListView present like ScroreBoardList
	 */
	ListView ScoreboardList = null;

	/**
	 * Carry participant object received from the intent
	 */
	Participant _participant = null;
	/**
	 * Carry device's id
	 */
	public String deviceId;

	/**
	 * Carry time stamp value
	 */
	public String timestamp;
	/**
	 * Ratings value
	 */
	TextView TotalRating, TotalPoints;

	RelativeLayout opponentsLayout, ratingLayout, scoreboard_emptyrow;

	ImageView trophy1, trophy2, trophy3, trophy4, trophy5, trophy6, trophy7,
			trophy8, trophy9, trophy10;

	/**
	 * onCreat() method executed only once while the class will be load on the
	 * screen
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subact_scoreboard_arrow); // linking Current
															// screen layout to
															// activity class

		ratingLayout = (RelativeLayout) findViewById(R.id.ratingLayout);
		opponentsLayout = (RelativeLayout) findViewById(R.id.opponentsLayout);
		scoreboard_emptyrow = (RelativeLayout) findViewById(R.id.scoreboard_emptyrow);
		// The empty row stays visible until reloadListView finds at least one round.
		scoreboard_emptyrow.setVisibility(View.VISIBLE);

		// add center title at title of screen at center position
		setCentreTitle();

		// Get database instance
		mDatabaseHandler = DatabaseHandler.getHelper();

		// finding pull to refresh and list view
		_pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		_scrollView = _pullToRefreshScrollView.getRefreshableView();
		scrollViewChild = (LinearLayout) _scrollView
				.findViewById(R.id.scrollViewChild);
		sublistView = (ListView) scrollViewChild.findViewById(R.id.listView);

		// get the participant data passed in the intent
		this._participant = (Participant) getIntent().getSerializableExtra(
				"Participant");
		// Order matters: _participant must be set before this call because the preference keys use
		// its id, and setUpLayout must run before refreshView because it sets SchwingerId and the
		// TotalRating and TotalPoints views.
		retrieveUpdateInterval_TimeStampFromPreferences();
		setUpLayout();
		refreshView();
		// The first poll runs immediately inside this call, so a download starts during onCreate.
		startHandler();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancelAsyncTask();
	};

	/**
	 * Method to make available an listView to the screen.
	 * 
	 */
	private void refreshView() {
		// JSONException from reloadListView is only printed, so pull-to-refresh and download
		// callbacks never see it.
		try {
			reloadListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void retrieveUpdateInterval_TimeStampFromPreferences() {
		// The key is the prefix, "_" and the participant id, so an id of "42" gives prefix +
		// "_42"; onDownloadCompleted writes to these same keys.
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._notenblattUpdateInterval
				+ "_" + _participant._id);
		mTimeStamp = getTimeStampFromPreferences(AppContent._notenblattTimeStamp
				+ "_" + _participant._id);
	}

	/**
	 * Set title at center of the screen
	 */
	private void setCentreTitle() {
		TextView centreTitle = (TextView) findViewById(R.id.centreTitle);
		centreTitle.setText(getResources().getString(R.string.Notenblatt));
	}

	/**
	 * Method which is implement the core of Adapter class and set adapter to
	 * ListView
	 * 
	 * @throws JSONException
	 */
	public void reloadListView() throws JSONException {
		// Reads the local database only; SchwingerId must already be set by setUpLayout.
		round = mDatabaseHandler.getRounds(SchwingerId);
		scoreboard = mDatabaseHandler.getScoreboard(SchwingerId);
		// With no rounds nothing changes, so the empty row stays and any earlier adapter remains;
		// once shown, the rating and opponent layouts stay visible.
		if (round.size() >= 1) {

			scoreboard_emptyrow.setVisibility(View.GONE);
			ratingLayout.setVisibility(View.VISIBLE);
			opponentsLayout.setVisibility(View.VISIBLE);

			// "0.00" always prints two decimals: 9.5 becomes "9.50", while 0.004 becomes "0.00"
			// and leaves the label blank.
			String PunktetotalString = new DecimalFormat("0.00")
					.format(scoreboard._score);

			if (!PunktetotalString.equalsIgnoreCase("0.00")) {
				TotalPoints.setText(PunktetotalString);
			} else {
				TotalPoints.setText("");
			}

			setRatings();

			// A new adapter is built on every reload that finds rounds; with notify-on-change off,
			// later changes to this adapter need an explicit notifyDataSetChanged.
			_adapter = new ScoreboardAdapter(getApplicationContext(), round);
			_adapter.notifyDataSetChanged();
			_adapter.setNotifyOnChange(false);
			sublistView.setAdapter(_adapter);

		}
	}

	/**
	 * Concatenate the results of all rounds into the total rating label
	 */
	private void setRatings() {
		// Every result gets a leading space, so results A and B give " A B".
		String RatingLabel = "";
		int dataSize = round.size();
		for (int i = 0; i < dataSize; i++) {
			RatingLabel = RatingLabel + " " + round.get(i)._result;
		}
		// Called only when at least one round exists, so the label is never shown empty by this
		// path.
		TotalRating.setVisibility(View.VISIBLE);
		TotalRating.setText(RatingLabel);
	}

	private void setUpLayout() {
		trophy1 = (ImageView) scrollViewChild.findViewById(R.id.trophy1);
		trophy2 = (ImageView) scrollViewChild.findViewById(R.id.trophy2);
		trophy3 = (ImageView) scrollViewChild.findViewById(R.id.trophy3);
		trophy4 = (ImageView) scrollViewChild.findViewById(R.id.trophy4);
		trophy5 = (ImageView) scrollViewChild.findViewById(R.id.trophy5);
		trophy6 = (ImageView) scrollViewChild.findViewById(R.id.trophy6);
		trophy7 = (ImageView) scrollViewChild.findViewById(R.id.trophy7);
		trophy8 = (ImageView) scrollViewChild.findViewById(R.id.trophy8);
		trophy9 = (ImageView) scrollViewChild.findViewById(R.id.trophy9);
		trophy10 = (ImageView) scrollViewChild.findViewById(R.id.trophy10);

		TotalRating = (TextView) scrollViewChild
				.findViewById(R.id.TotalRating);
		TotalPoints = (TextView) scrollViewChild.findViewById(R.id.TotalPoints);
		TextView _participantName = (TextView) scrollViewChild
				.findViewById(R.id.participantName);
		TextView _participantStartNumber = (TextView) scrollViewChild
				.findViewById(R.id.participantStartnumber);
		TextView _participantRegion = (TextView) scrollViewChild
				.findViewById(R.id.participantRegion);
		_participantFlag = (ImageView) scrollViewChild
				.findViewById(R.id.participantFlag);
		LinearLayout subMainLayout = (LinearLayout) scrollViewChild
				.findViewById(R.id.scoreboard_listview_gegner);
		// Found under scoreboard_listview_gegner; reloadListView sets its adapter on sublistView
		// instead.
		ScoreboardList = (ListView) subMainLayout.findViewById(R.id.listView);

		_participantName.setText(_participant._name);
		_participantStartNumber.setText(String.valueOf(_participant._number));
		_participantRegion.setText(_participant._city);
		// reloadListView and downloadDataFromAPI both query by this id.
		this.SchwingerId = _participant._id;

		// Set Flag at left side
		Common.setFlag(_participant._canton, _participantFlag);

		// Common.setTrophy receives all ten trophy views with the participant's trophies value.
		Common.setTrophy(_participant._trophies, trophy1, trophy2, trophy3,
				trophy4, trophy5, trophy6, trophy7, trophy8, trophy9, trophy10);

		// Initiate listener
		_pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// reload opponent list view
						refreshView();

						// set handler which will be perform after 1 sec. to
						// stop refreshing.
						refreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// to stop the refreshing totally
								_pullToRefreshScrollView.onRefreshComplete();

							}
						}, 1000);
					}
				});
	}

	// Download data asynchronously
	private void downloadDataFromAPI() {
		// The previous task is stopped through the inherited stopAsyncTask before
		// _downloadDataAsync is replaced; 11 is passed as the request code, which the callbacks
		// here ignore.
		super.stopAsyncTask();
		_downloadDataAsync = new DownloadDataAsync("getNotenblatt",
				this, 11, mTimeStamp, SchwingerId);
		_downloadDataAsync.execute();

	}

	// Start _handler
	public void startHandler() {
		Common.stopHandler();
		Common.mHandler = new Handler();
		Common.mRunnable = new Runnable() {

			@Override
			public void run() {
				// Preferences are reread on every tick, so an interval saved by the last completed
				// download sets the next delay of mUpdateInterval * MILLI_SECONDS.
				retrieveUpdateInterval_TimeStampFromPreferences();
				Log.e("Subhandler", "Handler is running  "
						+ mUpdateInterval * MILLI_SECONDS);
				downloadDataFromAPI();
				// The runnable reposts itself, so polling continues until something removes it
				// from Common.mHandler.
				Common.mHandler.postDelayed(this, mUpdateInterval
						* MILLI_SECONDS);

			}

		};

		// This first run executes synchronously on the calling thread and schedules the later
		// ones.
		Common.mRunnable.run();
	}

	/**
	 * Opens Participant_Activity for this same participant with showRightBtn set to false.
	 */
	public void clickOnRow(View v) {
		Intent participantActivity = new Intent(this,
				Participant_Activity.class);
		participantActivity.putExtra("showRightBtn", false);
		participantActivity.putExtra("Participant", _participant);
		startActivity(participantActivity);
	}

	@Override
	public void onDownloadCompleted(int requestCode, String timeStamp,
			int updateInterval) {
		System.out.println(" DownloadCompleted ");
		// Stored first so that refreshView and the next handler tick use the values returned by
		// the download.
		mTimeStamp = timeStamp;
		mUpdateInterval = updateInterval;
		// Saved under the participant-specific keys that
		// retrieveUpdateInterval_TimeStampFromPreferences reads on the next tick.
		saveUpdateIntervalAndLastUpdateTimestamp(
				AppContent._notenblattUpdateInterval + "_" + _participant._id,
				mUpdateInterval, AppContent._notenblattTimeStamp + "_"
						+ _participant._id, mTimeStamp);
		// Views are only touched inside runOnUiThread, so this callback may arrive on any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshView();
			}
		});

	}

	@Override
	public void onDownloadFailed(int requestCode) {
		System.out.println(" DownloadFailed ");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A failed download only stops the refresh indicator; the rows already shown stay
				// as they are.
				_pullToRefreshScrollView.onRefreshComplete();
			}
		});
	}
}
