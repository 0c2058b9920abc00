package com.lorroria.esaf2013.activity.participants;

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

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Shows one participant's rounds and total score from the local database. The participant comes
 * from the intent extra "participantScoreboard"; newer data is fetched only by the loop in
 * startHandler.
 */
public class ScoreboardList_Activity extends ESAF_Activity implements
		OnDownloadCompleted {

	/**
	 * Round data containner
	 */
	ArrayList<Round> round = new ArrayList<Round>();

	/**
	 * Scoreboard data containner
	 */
	Scoreboard scoreboard = new Scoreboard();

	/**
	 * ScoreboardAdapter
	 */
	ScoreboardAdapter _adapter = null;

	/**
	 * ImageView for Flag left side
	 */
	ImageView _leftFlag = null;
	double punktetotal = 0;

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
	 * Ratings value
	 */
	TextView TotalRating, TotalPoints;
	/**
	 * receive intent data from previous screen
	 */
	Participant ParticipantScoreboard = null;
	/**
	 * Schwinger/Particpant Id can obtain from intent
	 */
	public String SchwingerId;
	/**
	 * Carry device's id
	 */
	public String deviceId;

	/**
	 * Carry time stamp value
	 */
	public String timestamp;

	RelativeLayout opponentsLayout, ratingLayout, scoreboard_emptyrow;

	ImageView trophy1, trophy2, trophy3, trophy4, trophy5, trophy6, trophy7,
			trophy8, trophy9, trophy10;

	/**
	 * OnCreate method where the execution is begin and where the commands of
	 * pull to refresh prepared to load the pull to refresh items and then the
	 * methods of set and call listeners
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subact_scoreboard);

		// get the participant data passed in the intent
		ParticipantScoreboard = (Participant) getIntent().getSerializableExtra(
				"participantScoreboard");

		ratingLayout = (RelativeLayout) findViewById(R.id.ratingLayout);
		opponentsLayout = (RelativeLayout) findViewById(R.id.opponentsLayout);
		scoreboard_emptyrow = (RelativeLayout) findViewById(R.id.scoreboard_emptyrow);
		// The empty-row placeholder stays visible until reloadListView finds at least one round.
		scoreboard_emptyrow.setVisibility(View.VISIBLE);

		// Get database instance
		mDatabaseHandler = DatabaseHandler.getHelper();

		// add center title at title of screen at center position
		setCentreTitle();

		_pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		_scrollView = _pullToRefreshScrollView.getRefreshableView();
		scrollViewChild = (LinearLayout) _scrollView
				.findViewById(R.id.scrollViewChild);
		sublistView = (ListView) scrollViewChild.findViewById(R.id.listView);
		// Must run after ParticipantScoreboard is read from the intent, because both preference
		// keys end in its _id.
		retrieveUpdateInterval_TimeStampFromPreferences();
		setUpLayouts();
		// Must follow setUpLayouts, which sets SchwingerId; reloadListView queries the database by
		// that id.
		refreshView();
		startHandler();
	}

	/**
	 * The keys are built as base + "_" + participant id, so each participant keeps its own
	 * interval and timestamp. They must match the keys written in onDownloadCompleted.
	 */
	private void retrieveUpdateInterval_TimeStampFromPreferences() {
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._notenblattUpdateInterval
				+ "_" + ParticipantScoreboard._id);
		mTimeStamp = getTimeStampFromPreferences(AppContent._notenblattTimeStamp
				+ "_" + ParticipantScoreboard._id);
	}

	private void setCentreTitle() {
		TextView centreTitle = (TextView) findViewById(R.id.centreTitle);
		centreTitle.setText(getResources().getString(R.string.Notenblatt));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancelAsyncTask();
	};

	/**
	 * Set layouts some of which are pull to refresh list view, trophy
	 * images views, total rating, total points and participant details
	 */
	private void setUpLayouts() {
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

		TextView FighterNameScoreboard = (TextView) scrollViewChild
				.findViewById(R.id.participantName);
		TextView StartnumberLeftScoreboard = (TextView) scrollViewChild
				.findViewById(R.id.participantStartnumber);
		TextView RegionNameScoreboard = (TextView) scrollViewChild
				.findViewById(R.id.participantRegion);
		_leftFlag = (ImageView) scrollViewChild
				.findViewById(R.id.participantFlag);
		LinearLayout subMainLayout = (LinearLayout) scrollViewChild
				.findViewById(R.id.scoreboardListView);
		ScoreboardList = (ListView) subMainLayout.findViewById(R.id.listView);

		FighterNameScoreboard.setText(ParticipantScoreboard._name);
		StartnumberLeftScoreboard.setText(String
				.valueOf(ParticipantScoreboard._number));
		RegionNameScoreboard.setText(ParticipantScoreboard._city);
		SchwingerId = ParticipantScoreboard._id;

		// set image flag left side
		Common.setFlag(ParticipantScoreboard._canton, _leftFlag);

		Common.setTrophy(ParticipantScoreboard._trophies, trophy1, trophy2,
				trophy3, trophy4, trophy5, trophy6, trophy7, trophy8, trophy9,
				trophy10);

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

	//Download data asynchronously
	private void downloadDataFromAPI() {
		// The running task is stopped before _downloadDataAsync is replaced with a new one.
		super.stopAsyncTask();
		// The last saved timestamp goes out with the request; onDownloadCompleted ignores the
		// request code 11.
		_downloadDataAsync = new DownloadDataAsync("getNotenblatt",
				this, 11, mTimeStamp, SchwingerId);
		_downloadDataAsync.execute();

	}

	// Start _handler
	public void startHandler() {
		// Common.mHandler and Common.mRunnable are shared. The loop they hold is stopped before
		// both fields are overwritten, so only one loop reposts itself.
		Common.stopHandler();
		// new Handler() binds to the calling thread's Looper, so the polling runs on that thread.
		Common.mHandler = new Handler();
		Common.mRunnable = new Runnable() {

			@Override
			public void run() {
				// Rereads the preferences on every tick so that an interval saved by
				// onDownloadCompleted takes effect. The delay below uses the value read before
				// this download finishes, so a new interval applies from the following tick.
				retrieveUpdateInterval_TimeStampFromPreferences();
				Log.e("Subhandler", "Handler is running  "
						+ mUpdateInterval * MILLI_SECONDS);
				downloadDataFromAPI();
				// The delay is mUpdateInterval * MILLI_SECONDS; an interval of 0 reposts with no
				// delay.
				Common.mHandler.postDelayed(this, mUpdateInterval
						* MILLI_SECONDS);

			}

		};

		// The first run happens at once, on this call; every later run is scheduled by the
		// runnable itself.
		Common.mRunnable.run();
	}

	/**
	 * Refresh/reload opponent listview data
	 * 
	 * @throws JSONException
	 */
	public void reloadListView() throws JSONException {
		// A new adapter is built on every reload that finds rounds.
		// get round data from db
		round = mDatabaseHandler.getRounds(SchwingerId);
		// get scoreboard data from db
		scoreboard = mDatabaseHandler.getScoreboard(SchwingerId);
		// With no rounds, nothing is changed. The placeholder stays, and data shown by an earlier
		// reload remains on screen.
		if (round.size() >= 1) {

			scoreboard_emptyrow.setVisibility(View.GONE);
			ratingLayout.setVisibility(View.VISIBLE);
			opponentsLayout.setVisibility(View.VISIBLE);

			setRatings();

			// The score is shown unformatted, including a zero value.
			TotalPoints.setText(String.valueOf(scoreboard._score));
			_adapter = new ScoreboardAdapter(getApplicationContext(), round);
			_adapter.notifyDataSetChanged(); // notify that data has changed.
			_adapter.setNotifyOnChange(false);
			sublistView.setAdapter(_adapter); // set opponent adapter with data
												// to opponent list view

		}
	}

	/**
	 * Concatenate the results of all rounds into the total rating label
	 */
	private void setRatings() {
		String RatingLabel = "";
		int dataSize = round.size();
		for (int i = 0; i < dataSize; i++) {
			// Each result gets a leading space, so results 10 and 9.75 give " 10 9.75".
			RatingLabel = RatingLabel + " " + round.get(i)._result;
		}
		TotalRating.setVisibility(View.VISIBLE);
		TotalRating.setText(RatingLabel);
	}

	/**
	 * Saves the new timestamp and interval under the same per-participant keys that
	 * retrieveUpdateInterval_TimeStampFromPreferences reads. The next tick, and a later visit,
	 * continue from this timestamp.
	 */
	@Override
	public void onDownloadCompleted(int requestCode, String timeStamp,
			int updateInterval) {
		System.out.println(" DownloadCompleted ");
		mTimeStamp = timeStamp;
		mUpdateInterval = updateInterval;
		saveUpdateIntervalAndLastUpdateTimestamp(
				AppContent._notenblattUpdateInterval + "_"
						+ ParticipantScoreboard._id, mUpdateInterval,
				AppContent._notenblattTimeStamp + "_"
						+ ParticipantScoreboard._id, mTimeStamp);
		// View updates must run on the UI thread, and this callback may arrive from the download
		// task.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshView();
			}
		});

	}

	private void refreshView() {
		try {
			reloadListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadFailed(int requestCode) {
		System.out.println(" DownloadFailed ");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// On failure only the spinner is stopped. The saved timestamp is unchanged, so the
				// next tick asks again with the same value.
				_pullToRefreshScrollView.onRefreshComplete();

			}
		});
	}
}
