/*
 * Shows a pull-to-refresh list of participants grouped under section headers by total score,
 * highest first, with a search field in the list header that filters by name, start number, club
 * or city. The constructor builds the header and starts a repeating download through the shared
 * Common handler. It then chooses between a placeholder graphic and the list from
 * DownloadDataAsync.festbetrieb. Each completed download re-runs that choice on the UI thread,
 * which reloads all participants from the DatabaseHandler. Every load or search fills
 * SearchParticipants, fetchPointlist groups them on a new background thread, and
 * sortHashMapAccordingToPointList turns sections and _pointlist into _items on the UI thread and
 * sets a fresh adapter.
 */
package com.lorroria.esaf2013.activity.pointlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.activity.participants.ScoreboardWithArrowList_Activity;
import com.lorroria.esaf2013.adapter.PointListAdapter;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.PointListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PointlistList_Activity extends Base_SubActivity implements
		OnDownloadCompleted {

	/**
	 * Placeholder shown instead of the list when the festival flag is off and no rows exist; only
	 * getEventInfoToShowLayout toggles it.
	 */
	FrameLayout dummyGraphics = null;

	PullToRefreshListView _listView = null;
	EditText inputSearch = null;
	PointListAdapter adapter = null;

	LayoutInflater inflater = null;

	/**
	 * Distinct total scores, the keys of sections, sorted highest first by fetchPointlist;
	 * sortHashMapAccordingToPointList walks it to order the sections.
	 */
	ArrayList<Double> _pointlist = new ArrayList<Double>();

	Button deleteBtn = null;

	RelativeLayout parentLayout = null;
	FrameLayout childLayout = null;

	ImageButton crossBtn = null;

	/**
	 * Set while the cross button clears the text, so the onTextChanged call that the clear
	 * triggers filters without toggling the delete button; removeCrossBtn resets it.
	 */
	boolean isCrossBtnPressed = false;

	/**
	 * Maps each total score to its section Bundle; rebuilt from scratch on every fetchPointlist
	 * run.
	 */
	Map<Double, Bundle> sections = new HashMap<Double, Bundle>();



	/**
	 * All participants from the database; index i matches originalValues index i, which
	 * filterItemsFromSearch relies on to pick the participant for a matching map.
	 */
	ArrayList<Participant> ParticipantDb = new ArrayList<Participant>();
	/**
	 * Participants that fetchPointlist groups: a copy of ParticipantDb after a load, only the
	 * matches after a search.
	 */
	ArrayList<Participant> SearchParticipants = null;


	ArrayList<HashMap<String, Object>> originalValues = null;
	ArrayList<HashMap<String, Object>> searchResults = null;

	/**
	 * Rows handed to the adapter: a SectionItem per score, each followed by its PointListItems;
	 * item clicks index into it by position.
	 */
	ArrayList<EntryListItem> _items = new ArrayList<EntryListItem>();

	ViewGroup listHeader = null;

	/**
	 * The call order matters: setListHeader creates _listView, which setEventsOnPunktelist needs,
	 * and the interval and timestamp are read before startHandler runs its first download without
	 * delay.
	 */
	public PointlistList_Activity(ESAF_Activity act, View view, View topBar) {

		mView = view;
		mActivity = act;
		mContext = mActivity.getApplicationContext();
		mTopBar = topBar;
		mDatabaseHandler = DatabaseHandler.getHelper();

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dummyGraphics = (FrameLayout) mView.findViewById(R.id.dummy_graphics);

		setCentreTitle();

		setListHeader();

		retrieveUpdateInterval_TimeStampFromPreferences();

		startHandler();

		setEventsOnPunktelist();

		getEventInfoToShowLayout();
		
	}
   
	private void setListHeader() {

		_listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		// The list starts in its refreshing state; sortHashMapAccordingToPointList ends it once
		// rows exist.
		_listView.setRefreshing();

		listHeader = (ViewGroup) inflater
				.inflate(R.layout.header_pointlist, _listView, false);

		parentLayout = (RelativeLayout) listHeader
				.findViewById(R.id.searchHeader);

		childLayout = (FrameLayout) parentLayout
				.findViewById(R.id.childLayout);

		inputSearch = (EditText) childLayout.findViewById(R.id.inputSearch);

		deleteBtn = (Button) parentLayout.findViewById(R.id.deleteBtn);

		crossBtn = (ImageButton) parentLayout.findViewById(R.id.crossBtn);

		// Added as a non-selectable header, so the search field scrolls with the rows.
		_listView.addHeaderView(listHeader, null, false);

	}

	private void removeDeleteBtn() {

		increaseSearchFieldLength();

		if (deleteBtn != null) {
			deleteBtn.setVisibility(View.INVISIBLE);
			removeCrossBtn();
		}
	}

	private void removeCrossBtn() {
		if (crossBtn != null) {
			crossBtn.setVisibility(View.INVISIBLE);
			isCrossBtnPressed = false;
		}
	}

	/**
	 * The listener is attached only on the change from invisible to visible, so repeated text
	 * changes do not keep replacing it.
	 */
	private void addCrossBtn() {

		if (crossBtn.getVisibility() == View.INVISIBLE) {

			crossBtn.setVisibility(View.VISIBLE);
			crossBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Raised before clearing, so the onTextChanged that the clear triggers skips
					// the button toggling and, with an empty string, filters back to every
					// participant.
					isCrossBtnPressed = true;

					inputSearch.getText().clear();

					removeCrossBtn();

				}
			});
		}

	}

	/**
	 * Called for non-empty search text: shrinks the field to make room, then shows the cross and
	 * delete buttons, each getting its listener only when it turns visible.
	 */
	private void showDeleteBtn() {

		decreaseSearchFieldLength();
		addCrossBtn();

		if (deleteBtn.getVisibility() == View.INVISIBLE) {

			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing fires onTextChanged with an empty string; if the flag is clear at
					// that moment, that call also hides the buttons, and the filter shows all
					// participants again.
					inputSearch.getText().clear();

					isCrossBtnPressed = false;

					hideKeyBoardAndDeleteBtn();

					removeDeleteBtn();

				}
			});
		}
	}

	/**
	 * Groups SearchParticipants by total score, which is their score as participant 1 plus their
	 * score as participant 2. For example, 9.75 + 9.5 goes into the 19.25 section. Each section
	 * Bundle holds "score" and an "items" list with one Bundle per participant, in search order.
	 * It runs on background threads, one per load or search; it and the two methods that read or
	 * refill what it reads on the UI thread take turns, so two runs never mix their rows.
	 */
	public synchronized void fetchPointlist() {
		// Emptied first so sections from an earlier search do not survive into this one.
		sections.clear();
		_pointlist.clear();

		for (Participant p : SearchParticipants) {

			double participant1Score = mDatabaseHandler.getParticipantScore(1, p._id);
			double participant2Score = mDatabaseHandler.getParticipantScore(2, p._id);

			// Sum of both roles; participants with equal sums share one section, since Double keys
			// compare by value.
			double totalScore = participant1Score+participant2Score;

	        Bundle roundInformation = gatherRoundsInformationForParticipant(p);

			int rounds = roundInformation.getInt("rounds");
			int hadAtLeastOneAdditionalRound = roundInformation.getInt("hadAtLeastOneAdditionalRound");

			// The first participant with this total creates the section with an empty items list;
			// later ones append to it.
			if (!sections.keySet().contains(totalScore)) {
				Bundle tempBundle = new Bundle();

				tempBundle.putDouble("score", totalScore);

				ArrayList<Bundle> items = new ArrayList<Bundle>();

				tempBundle.putSerializable("items", items);

				sections.put(totalScore, tempBundle);

			}

			Bundle section = sections.get(totalScore);
			@SuppressWarnings("unchecked")
			ArrayList<Bundle> items = (ArrayList<Bundle>) section.get("items");

			Bundle itemsBundle = new Bundle();

			itemsBundle.putSerializable("participant", p);
			itemsBundle.putInt("rounds", rounds);
			itemsBundle.putInt("hadAtLeastOneAdditionalRound", hadAtLeastOneAdditionalRound);

			items.add(itemsBundle);

		}

		Set<Double> sectionScores = sections.keySet();

		// A new list copied from the keys, so it holds each total once, in HashMap order until
		// sorted below.
		_pointlist = new ArrayList<Double>(sectionScores);

		// highest score first
		Collections.sort(_pointlist, new Comparator<Double>() {
			@Override
			public int compare(Double lhs, Double rhs) {
				// Comparing rhs to lhs reverses natural order: 18.5, 20.0, 19.25 become 20.0,
				// 19.25, 18.5.
				return rhs.compareTo(lhs);
			}
		});

	}

	/**
	 * Counts a participant's rounds over both roles and notes whether any role has fights from the
	 * query with 1 as third argument. A role is queried further only if the two-argument query
	 * returns fights; its rounds are the size of the query with 0. Example: 3 such fights as
	 * participant 1 and 2 as participant 2 give rounds 5. The flag goes into the Bundle as 1 or 0.
	 */
	private Bundle gatherRoundsInformationForParticipant(Participant participant) {

		int rounds = 0;
		boolean hadAtLeastOneAdditionalRound = false;

		ArrayList<LiveTickerFight> liveTickerFightsAsParticipant1 = mDatabaseHandler.liveTickerFightsAsParticipant(participant._id, 1);

		if (liveTickerFightsAsParticipant1.size()>0) {
			ArrayList<LiveTickerFight> fights = mDatabaseHandler.liveTickerFightsAsParticipant(participant._id, 1, 0);

			rounds = fights.size();

			ArrayList<LiveTickerFight> additional = mDatabaseHandler.liveTickerFightsAsParticipant(participant._id, 1, 1);
			if (additional.size() > 0) {
				hadAtLeastOneAdditionalRound = true;
			} else {
				hadAtLeastOneAdditionalRound = false;
			}
		}

		ArrayList<LiveTickerFight> liveTickerFightsAsParticipant2 = mDatabaseHandler.liveTickerFightsAsParticipant(participant._id, 2);

		if (liveTickerFightsAsParticipant2.size()>0) {
			ArrayList<LiveTickerFight> fights = mDatabaseHandler.liveTickerFightsAsParticipant(participant._id, 2, 0);

			rounds = rounds + fights.size();

			ArrayList<LiveTickerFight> additional = mDatabaseHandler.liveTickerFightsAsParticipant(participant._id, 2, 1);
			// Once role 1 has set the flag, role 2 cannot clear it.
			if (!hadAtLeastOneAdditionalRound) {
				if (additional.size() > 0) {
					hadAtLeastOneAdditionalRound = true;
				} else {
					hadAtLeastOneAdditionalRound = false;
				}
			}
		}

		Bundle result = new Bundle();
		result.putInt("rounds", rounds);
		result.putInt("hadAtLeastOneAdditionalRound", hadAtLeastOneAdditionalRound ? 1 : 0);
		return result;
	}

	private void setEventsOnPunktelist() {

		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The click position indexes _items directly; section rows are ignored and a
				// participant row opens the scoreboard with that participant as the Participant
				// extra.
				EntryListItem clickedItem = _items.get(position);

				if (!clickedItem.isSection()) {

					PointListItem pi = (PointListItem) clickedItem;

					Intent ScoreboardWithArrowListActivity = new Intent(
							mActivity, ScoreboardWithArrowList_Activity.class);
					ScoreboardWithArrowListActivity.putExtra("Participant",
							pi._participant);

					mActivity.startActivity(ScoreboardWithArrowListActivity);

				}

			}
		});

		_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A download starts only when shouldUpdate allows it for the stored interval and
				// timestamp; restarting the handler downloads at once and begins a new polling
				// cycle.
				boolean shouldUpdate = shouldUpdate(mUpdateInterval,
						mTimeStamp);

				if (shouldUpdate) {

					startHandler();

				}
				// Call onRefreshComplete when the list has been refreshed.
				_listView.postDelayed(new Runnable() {
					// Closes the refresh indicator after 2000 ms whether or not a download was
					// started.
					public void run() {
						_listView.onRefreshComplete();
					}
				}, 2000);
			}
		});

	}
	private void showDummyGraphics() {
		dummyGraphics.setVisibility(View.VISIBLE);
	}

	private void hideDummyGraphics() {
		dummyGraphics.setVisibility(View.GONE);

	}

	/**
	 * Stores the festival flag left in DownloadDataAsync in preferences; when true it loads the
	 * list, otherwise it keeps any existing rows and shows the placeholder only when there are
	 * none.
	 */
	private void getEventInfoToShowLayout() {

		festbetrieb = DownloadDataAsync.festbetrieb;

		Common.setBooleanValueFromPreferences(
				Common.kPreferencesKeyFestivalOpen, festbetrieb);

		if (festbetrieb == true) {
			hideDummyGraphics();
			setPunktelistLayouts();

		} else {
			if (_items.size() > 0) {
				hideDummyGraphics();
			} else {
				showDummyGraphics();
			}

		}

	}

	private void retrieveUpdateInterval_TimeStampFromPreferences() {

		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._livetickerUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._livetickerTimeStamp);

	}

	/**
	 * Common.initializeHandlerAndRunnable is called before the shared static Common.mHandler and
	 * Common.mRunnable are replaced; run() is then called directly, so the first download starts
	 * on the caller's thread at once.
	 */
	public void startHandler() {

		Common.initializeHandlerAndRunnable();
		Common.mHandler = new Handler();

		Common.mRunnable = new Runnable() {
			@Override
			public void run() {

				// Re-read on every run so an interval saved by onDownloadCompleted takes effect on
				// the next cycle.
				retrieveUpdateInterval_TimeStampFromPreferences();

				Log.e("Handler", "Handler is running  " + mUpdateInterval
						* MILLI_SECONDS);

				try {

					downloadDataFromAPI();
					// Reposting itself keeps polling going, with a delay ten times the logged
					// value, using the interval read at the start of this run. If
					// downloadDataFromAPI throws, the repost is skipped and polling stops until
					// startHandler runs again.
					Common.mHandler.postDelayed(this, mUpdateInterval * 10
							* MILLI_SECONDS);

				} catch (Exception e) {
					Log.e("Handler exception", e.toString());
				}

			}
		};

		Common.mRunnable.run();

	}

	private void downloadDataFromAPI() {

		// The earlier task held in _downloadDataAsync is cancelled through the base class before
		// the field is replaced.
		super.cancelAsyncTask();

		// This activity is the callback, so the task reports back through onDownloadCompleted or
		// onDownloadFailed.
		_downloadDataAsync = new DownloadDataAsync("getLivetickerData",
				PointlistList_Activity.this, 0, mTimeStamp);
		_downloadDataAsync.execute();

	}

	private void setCentreTitle() {

		TextView centreTitle = (TextView) mTopBar
				.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(
				R.string.Punkteliste));
	}

	/**
	 * Builds originalValues in the same order as ParticipantDb, one map per participant;
	 * filterItemsFromSearch reads only Name, Startnummer, Ort and Klub from them.
	 */
	private void settingSearchHashMap() {

		ParticipantDb = mDatabaseHandler.getAllParticipant();

		originalValues = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < ParticipantDb.size(); i++) {

			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("Name", ParticipantDb.get(i)._name);
			temp.put("Startnummer", ParticipantDb.get(i)._number);
			temp.put("Ort", ParticipantDb.get(i)._city);
			temp.put("Klub", ParticipantDb.get(i)._association);
			temp.put("Trophies", ParticipantDb.get(i)._trophies);
			temp.put("Canton", ParticipantDb.get(i)._canton);
			temp.put("Extra", ParticipantDb.get(i)._extra);

			originalValues.add(temp);
		}

		initializeWithAllData();
	}

	private void initializeWithAllData() {
		// Copies rather than the same lists, because filterItemsFromSearch clears and refills
		// searchResults and SearchParticipants in place.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);

		SearchParticipants = new ArrayList<Participant>(ParticipantDb);
		addSectionsFromSearchResult();
	}

	/**
	 * Matches searchString, lowercased by onTextChanged, against the lowercased name, city and
	 * club and the start number as text; an empty string matches everyone. The lock keeps a
	 * running fetchPointlist from seeing SearchParticipants half refilled.
	 */
	private synchronized void filterItemsFromSearch(String searchString) {

		searchResults.clear();
		SearchParticipants.clear();

		for (int i = 0; i < originalValues.size(); i++) {

			String playerName = originalValues.get(i).get("Name").toString()
					.toLowerCase();
			String playerNumber = originalValues.get(i).get("Startnummer")
					.toString();
			String playerOrt = originalValues.get(i).get("Ort").toString()
					.toLowerCase();
			String playerKlub = originalValues.get(i).get("Klub").toString()
					.toLowerCase();

			if (playerName.contains(searchString)
					|| playerNumber.contains(searchString)
					|| playerKlub.contains(searchString)
					|| playerOrt.contains(searchString)) {

				searchResults.add(originalValues.get(i));
				// Same index i as originalValues, relying on both lists having been built in step.
				SearchParticipants.add(ParticipantDb.get(i));

			}

		}

		addSectionsFromSearchResult();
	}

	// runs the given work off the UI thread, then rebuilds the list items on the UI thread
	private void performOnBackgroundThread(final Runnable runnable) {
		// A new thread per call; several can run at once, but fetchPointlist's lock makes them
		// take turns.
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					// In finally, so the list is rebuilt on the UI thread even if the work throws.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sortHashMapAccordingToPointList();
						}
					});
				}
			}
		};
		t.start();
	}

	private void addSectionsFromSearchResult() {

		performOnBackgroundThread(new Runnable() {

			@Override
			public void run() {

				fetchPointlist();

			}
		});

	}

	/**
	 * Rebuilds _items from _pointlist and sections: for a total of 20 the header is 20.00 followed
	 * by a space and the R.string.Punkte text, then one PointListItem per participant of that
	 * section. Locked so it never reads sections while a fetch rewrites them.
	 */
	private synchronized void sortHashMapAccordingToPointList() {

		_items.clear();

		for (int i = 0; i < _pointlist.size(); i++) {

			String sectionTitle = " "
					+ mContext.getResources().getString(R.string.Punkte);

			Double score = _pointlist.get(i);

			// Always two decimals: 19.25 stays 19.25, 20.0 becomes 20.00.
			String s = new DecimalFormat("0.00").format(score);

			_items.add(new SectionItem(s + sectionTitle));

			@SuppressWarnings("unchecked")
			ArrayList<Bundle> items = (ArrayList<Bundle>) sections.get(score)
					.get("items");
			Log.e(score + "",
					"size + " + items.size());

			for (int j = 0; j < items.size(); j++) {

				Bundle tempItem = items.get(j);

				Participant participant = (Participant) tempItem
						.getSerializable("participant");

				int rounds = tempItem.getInt("rounds");
				int additionalRoundFlag = tempItem.getInt("hadAtLeastOneAdditionalRound");
				// Back to a boolean from the 1 or 0 stored by
				// gatherRoundsInformationForParticipant.
				boolean hadAdditionalRound = additionalRoundFlag != 0;

				_items.add(new PointListItem(participant, rounds, hadAdditionalRound));

			}

		}

		reloadListView();

		// Ends the refreshing state set in setListHeader only when there are rows; an empty result
		// leaves it running.
		if (_items.size() > 0) {
			_listView.onRefreshComplete();
		}

	}

	private void setPunktelistLayouts() {

		// settingSearchHashMap only starts the background grouping, so the reloadListView right
		// after shows the current _items, and the finished grouping reloads the list again.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				settingSearchHashMap();

				reloadListView();

			}
		});
	}

	public void reloadListView() {

		// The search watcher comes with the first adapter only: each watcher filters anew on
		// every change.
		if (adapter == null) {
			setTextWatcher();
		}
		// A new adapter each time, over the same _items list.
		adapter = new PointListAdapter(mContext, _items, inflater);
		_listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	private void hideKeyBoardAndDeleteBtn() {

		InputMethodManager inputMgr = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only the soft keyboard; the buttons are left to the callers.
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);

	}

	private void increaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// A 10 px margin, used when no buttons sit beside the field.
		lParams.rightMargin = 10;
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	private void decreaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// The margin is 80 scaled by Splash_Activity.scale, which leaves room for the buttons. For
		// example, a scale of 2.0 gives 160 px.
		lParams.rightMargin = (int) (80.0 * Splash_Activity.scale);
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	private void setTextWatcher() {

		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Lowercased here, which filterItemsFromSearch depends on.
				String searchString = inputSearch.getText().toString()
						.toLowerCase();

				if (isCrossBtnPressed == false) {

					if (searchString.length() > 0) {

						showDeleteBtn();

					}

					else {
						removeDeleteBtn();
					}
				}

				filterItemsFromSearch(searchString);

				// The filtered rows arrive only when the background grouping finishes and
				// reloadListView sets a new adapter; this refreshes the current one over the still
				// unchanged _items.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					hideKeyBoardAndDeleteBtn();
				}
				// Returning false lets the default handling of the action continue.
				return false;
			}
		});

	}

	@Override
	public void onDownloadCompleted(int index, String timeStamp,
			int updateInterval) {
		System.out.println(" DownloadCompleted ");

		// Kept in fields and saved, since every handler run re-reads them from preferences.
		mTimeStamp = timeStamp;
		mUpdateInterval = updateInterval;

		saveUpdateIntervalAndLastUpdateTimestamp(
				AppContent._livetickerUpdateInterval, mUpdateInterval,
				AppContent._livetickerTimeStamp, mTimeStamp);

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Re-reads the festival flag and, if set, reloads all participants and rebuilds
				// the list.
				getEventInfoToShowLayout();

			}
		});

	}

	/**
	 * Nothing changes on failure; the handler run already reposted will try again.
	 */
	@Override
	public void onDownloadFailed(int index) {

	}

}
