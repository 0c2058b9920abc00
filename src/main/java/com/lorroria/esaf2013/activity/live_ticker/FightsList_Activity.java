/*
 * Drives the live-fights screen inside a view and top bar supplied by a host activity: for each
 * arena it lists a section header and up to two current fights, and it polls the server for live
 * ticker data. The constructor builds the list with a footer that opens the point list, reads the
 * stored update interval and timestamp from preferences, fills the list from the database and
 * starts a repeating download through the handler and runnable held in Common. Each completed
 * download saves the new timestamp and interval and rebuilds the list on the UI thread.
 */
package com.lorroria.esaf2013.activity.live_ticker;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.pointlist.PointlistList_Activity;
import com.lorroria.esaf2013.adapter.LiveTickerCustomAdapter;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.LiveTickerListItem;
import com.lorroria.esaf2013.adapter.listitem.LiveTickerSectionItem;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.RankingList;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class FightsList_Activity extends Base_SubActivity implements OnDownloadCompleted {
	/**
	 * Footer row whose click hands the screen over to the point list.
	 */
	RelativeLayout rl;
	PullToRefreshListView _listView = null;
	LiveTickerCustomAdapter adapter = null;
	ArrayList<LiveTickerFight> _arenas = new ArrayList<LiveTickerFight>();
	/**
	 * Fights per arena keyed by arena number; values are ArrayList<LiveTickerFight> and are cast
	 * back in loadListView.
	 */
	HashMap<Integer, Object> _fights = new HashMap<Integer, Object>();
	/**
	 * Rows handed to the adapter; cleared and refilled in place so the adapter keeps seeing the
	 * same list.
	 */
	ArrayList<EntryListItem> _items = new ArrayList<EntryListItem>();
	int kNumberOfFightsToDisplayPerArena = 2;

	public FightsList_Activity(ESAF_Activity activity, View view, View topBar) {
		this.mView = view;
		this.mActivity = activity;
		this.mContext = this.mActivity.getApplicationContext();
		this.mTopBar = topBar;
		dummyGraphics = (FrameLayout) mView.findViewById(R.id.dummy_graphics);
		setCentreTitle();
		hideDummyGraphics();
		loadScreenWhenEventIsOpen();
	}

	/**
	 * load data from db when event is open
	 */
	private void loadScreenWhenEventIsOpen() {
		// The list view is set up first because loading and the adapter use it; preferences are
		// read before polling starts so the first request sends the stored timestamp.
		mDatabaseHandler = DatabaseHandler.getHelper();
		setUpListView();
		retrieveUpdateInterval_TimeStampFromPreferences();
		// Fills _items before the adapter exists; getEventInfoToShowLayout then reloads once more
		// and notifies the new adapter.
		updateDataInList();
		setListAdapter();
		getEventInfoToShowLayout();
		startHandler();
	}

	/**
	 * set listview with footer
	 */
	private void setUpListView() {
		_listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		LayoutInflater inflater = mActivity.getLayoutInflater();
		final ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_live_ticker, _listView, false);
		LinearLayout footerLayout = (LinearLayout) footer.findViewById(R.id.footerLayout);
		rl = (RelativeLayout) footerLayout.findViewById(R.id.footer);
		// The point list takes over this screen's list and top bar.
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared poller is stopped and the footer removed before the point list takes
				// over the same views.
				Common.stopHandler();
				_listView.removeFooterView(footer);
				new PointlistList_Activity(mActivity, mView, mTopBar);
			}
		});
		_listView.addFooterView(footer, null, false);
		// Shows the refresh indicator until fetchLiveTickerFights finds arenas.
		_listView.setRefreshing();
	}

	/**
	 * add adapter to listView after setting data from db
	 */
	private void setListAdapter() {
		adapter = new LiveTickerCustomAdapter(mActivity, mContext, _items);
		adapter.notifyDataSetChanged();
		adapter.setNotifyOnChange(false);
		_listView.setAdapter(adapter);
		setEventsForListView();
	}

	/**
	 * read time interval and timestamp from preferences
	 */
	private void retrieveUpdateInterval_TimeStampFromPreferences() {
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._livetickerUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._livetickerTimeStamp);
	}

	/**
	 * add refresh and click listeners to the listView
	 */

	private void setEventsForListView() {
		_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A pull does not reload anything here; it only ends the indicator after 2 s, as
				// new data arrives through the polling download.
				_listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						_listView.onRefreshComplete();
					}
				}, 2000);

			}
		});
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// items are not clickable
			}
		});
	}

	/**
	 * starting Handler to download data from API at regular interval of time
	 */
	public void startHandler() {

		// Handler and runnable are static fields in Common, so any earlier loop is stopped first
		// and one poller runs at a time.
		Common.stopHandler();
		Common.mHandler = new Handler();
		Common.mRunnable = new Runnable() {
			public void run() {
				// Re-read on every tick, so an interval saved by onDownloadCompleted applies to
				// the next delay.
				retrieveUpdateInterval_TimeStampFromPreferences();
				Log.e("Handler", "Live ticker Handler is running  " + (mUpdateInterval * MILLI_SECONDS));

				try {
					downloadDataFromAPI();
					// The next tick is scheduled only after the download starts without throwing;
					// an exception ends the loop.
					Common.mHandler.postDelayed(this, (mUpdateInterval * MILLI_SECONDS));
				} catch (Exception e1) {
					Log.e("Handler exception", e1.toString());
				}
			}
		};
		// The first tick runs at once on the calling thread.
		Common.mRunnable.run();
	}

	/**
	 * starting DownloadData asyncTask to download data from API
	 */
	private void downloadDataFromAPI() {
		_downloadDataAsync = new DownloadDataAsync("getLivetickerData", FightsList_Activity.this, 0,
				mTimeStamp);
		_downloadDataAsync.execute();
	}

	/**
	 * Fetching all fights and arenas from db and grouping them by arena
	 */
	private void fetchLiveTickerFights() {
		_fights.clear();
		// One fight per arena from the grouped query; only its _arena is used.
		_arenas = mDatabaseHandler.getLiveTickerFightGroupByArena();
		if (_arenas.size() > 0) {
			_listView.onRefreshComplete();
		}
		if (_arenas.size() > 0) {
			ArrayList<LiveTickerFight> arenaFights;
			// Once a final ranking list exists, every arena gets an empty list, which loadListView
			// shows as a single empty row.
			boolean finalRankingListAvailable = RankingList.isFinalRankingListAvailable();
			for (LiveTickerFight liveFight : _arenas) {
				arenaFights = new ArrayList<LiveTickerFight>();
				if (!finalRankingListAvailable) {
					arenaFights = mDatabaseHandler.getLiveTickerFightArenaDeletedAndEndTimePredicate(liveFight._arena);
					Collections.sort(arenaFights, new Comparator<LiveTickerFight>() {
						@Override
						public int compare(LiveTickerFight o1, LiveTickerFight o2) {
							Integer value1 = Common.sortKeyForStatus(o1._status);
							Integer value2 = Common.sortKeyForStatus(o2._status);
							// sort status key 0 behind all others
							if (value1.intValue() == 0)
								value1 = 9;
							if (value2.intValue() == 0)
								value2 = 9;
							return value1.compareTo(value2);
						}
					});
				}
				_fights.put(liveFight._arena, arenaFights);
			}
		}

	}

	/**
	 * update listView with new data
	 */
	private void updateDataInList() {
		fetchLiveTickerFights();

		loadListView();

	}

	/**
	 * add items to listview
	 */
	private void loadListView() {
		_items.clear();
		ArrayList<LiveTickerFight> arenaFights;
		for (LiveTickerFight liveFight : _arenas) {
			_items.add(new LiveTickerSectionItem(liveFight._arena));
			arenaFights = (ArrayList<LiveTickerFight>) _fights.get(liveFight._arena);
			int totalRows = arenaFights.size();
			if (totalRows > 0) {
				// For example, 5 fights show as the first 2 after sorting; an arena without fights
				// gets one empty row instead.
				if (totalRows > kNumberOfFightsToDisplayPerArena)
					totalRows = kNumberOfFightsToDisplayPerArena;
				for (int i = 0; i < totalRows; i++) {
					LiveTickerFight arenaLiveFight = arenaFights.get(i);
					// Two participant queries per shown row.
					Participant participant1 = mDatabaseHandler.getParticipant(arenaLiveFight._participant1Id);
					Participant participant2 = mDatabaseHandler.getParticipant(arenaLiveFight._participant2Id);
					_items.add(new LiveTickerListItem(participant1, participant2, arenaLiveFight));
				}
			} else
				_items.add(new LiveTickerListItem());

		}
		// adapter is still null during the first fill from the constructor.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * show dummy graphics layout
	 */
	private void showDummyGraphics() {
		dummyGraphics.setVisibility(View.VISIBLE);
	}

	/**
	 * hide dummy graphics layout
	 */
	private void hideDummyGraphics() {
		dummyGraphics.setVisibility(View.GONE);
	}

	/**
	 * hide dummy graphics and reload the list from db
	 */
	private void getEventInfoToShowLayout() {
		hideDummyGraphics();
		updateDataInList();
		adapter.notifyDataSetChanged();
	}

	private void setCentreTitle() {
		TextView centreTitle = (TextView) mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(R.string.Live_Kampfe));
	}

	@Override
	public void onDownloadCompleted(int requestNo, String tStamp, int uInterval) {
		System.out.println(" DownloadCompleted ");
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;
		saveUpdateIntervalAndLastUpdateTimestamp(AppContent._livetickerUpdateInterval, mUpdateInterval,
				AppContent._livetickerTimeStamp, mTimeStamp);
		// runOnUiThread puts the rebuild on the UI thread whichever thread delivers the callback.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getEventInfoToShowLayout();
			}
		});
	}

	@Override
	public void onDownloadFailed(int result) {
	}

}
