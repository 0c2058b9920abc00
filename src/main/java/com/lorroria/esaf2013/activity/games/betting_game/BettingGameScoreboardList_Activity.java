/*
 * Shows the betting game's ranking list, which can be searched and refreshed by pulling down,
 * inside a tab page. The constructor reads the stored update interval and timestamp, starts a
 * "getBetRangliste" download through DownloadDataAsync, and builds the list with a search header.
 * When the download finishes, onDownloadCompleted stores the new values and rebuilds the list from
 * the database on the UI thread. Ranks and name/city maps are kept in parallel lists with the same
 * indexes, so a search match on a map selects the rank at that index.
 */
package com.lorroria.esaf2013.activity.games.betting_game;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.TabBar_Base_SubActivity;
import com.lorroria.esaf2013.adapter.BettingGameUsersAdapter;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.GameRank;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class BettingGameScoreboardList_Activity extends TabBar_Base_SubActivity implements
		OnDownloadCompleted {

	FrameLayout dummyGraphics = null;
	LayoutInflater inflater = null;
	ViewGroup listHeader = null;
	PullToRefreshListView listView = null;
	EditText inputSearch = null;
	ArrayList<HashMap<String, Object>> originalValues = null;
	ArrayList<HashMap<String, Object>> searchResults = null;
	BettingGameUsersAdapter adapter = null;
	Button deleteBtn = null;
	RelativeLayout parentLayout = null;
	RelativeLayout currentUserLayout = null;
	FrameLayout childLayout = null;
	ImageButton crossBtn = null;
	/**
	 * Set by the cross button just before it clears the text, so the onTextChanged that clearing
	 * fires skips showing or hiding buttons; removeCrossBtn resets it.
	 */
	boolean isCrossBtnPressed = false;

	/**
	 * allRanks holds every rank read from the database; searchRanks is the list the adapter is
	 * built with, filtered in place while searching.
	 */
	ArrayList<GameRank> allRanks = new ArrayList<GameRank>();
	ArrayList<GameRank> searchRanks = new ArrayList<GameRank>();

	/**
	 * Turned on by any text change and off when the keyboard is hidden; the adapter only receives
	 * it when it is constructed.
	 */
	boolean _searchIsActive = false;
	boolean _ownRankExist = false;
	GameRank ownRank = null;

	public BettingGameScoreboardList_Activity(Main_Activity activity,
			View view) {
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mDatabaseHandler = DatabaseHandler.getHelper();

		// Must be found before startHandler runs, because startHandler hides it first.
		dummyGraphics = (FrameLayout) mView.findViewById(R.id.dummy_graphics);
		retrieveUpdateInterval_TimeStampFromPreferences();

		startHandler();
		setUpLayouts();
	}

	private void retrieveUpdateInterval_TimeStampFromPreferences() {
		// Reset on each reload so that only fetchOwnGameRank can turn it back on.
		_ownRankExist = false;
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._betRanglisteUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._betRanglisteTimeStamp);
	}

	private void setUpLayouts() {
		setUpListView();
		refreshView();
	}

	/**
	 * Order matters: settingSearchHashMap refills searchRanks before setAdapter builds a new
	 * adapter on it; a JSONException is only printed.
	 */
	private void refreshView() {
		settingSearchHashMap();
		try {
			reloadListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setTextWatcher() {
		this.inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field rather than s and lowercases it, so with the lowercased names
				// and cities the match ignores case.
				String searchString = inputSearch.getText().toString()
						.toLowerCase();
				_searchIsActive = true;
				// While the cross button is clearing the text, the button visibility is left as it
				// is.
				if (!isCrossBtnPressed) {
					if (searchString.length() > 0) {
						showDeleteBtn();
					} else {
						removeDeleteBtn();
					}
				}
				filterItemsFromSearch(searchString);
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
		this.inputSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The keyboard's search key only hides the keyboard; returning false
						// leaves the default editor handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							hideKeyBoardAndDeleteBtn();
						}
						return false;
					}
				});
	}

	private void setAdapter() {
		adapter = new BettingGameUsersAdapter(mContext, searchRanks,
				_searchIsActive, _ownRankExist, ownRank);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}

	
	public void reloadListView() throws JSONException {
		setAdapter();
	}

	/**
	 * Reloads ranks from the database and builds one map per rank with keys UserName and City,
	 * index for index. If the database has no ranks, onRefreshComplete is not called and the
	 * refreshing state set in setUpListView stays on.
	 */
	private void settingSearchHashMap() {
		getAllBetUsersFromDb();
		originalValues = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < allRanks.size(); i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("UserName", allRanks.get(i)._username);
			temp.put("City", allRanks.get(i)._city);
			originalValues.add(temp);
		}
		if (originalValues.size()>0) {
			listView.onRefreshComplete();
		}
		initializeWithAllData();
	}

	/**
	 * Keeps an entry when its accent-stripped, lowercased name or city contains the search text,
	 * for example "ber" matches a city "Bern". An empty search matches every entry, because every
	 * string contains "", so all ranks come back.
	 */
	private void filterItemsFromSearch(String searchString) {
		searchResults.clear();
		searchRanks.clear();
		String normalizedSearch = Common.stripAccents(searchString);
		for (int i = 0; i < originalValues.size(); i++) {
			String name = Common.stripAccents(originalValues.get(i).get("UserName").toString())
					.toLowerCase();
			String city = Common.stripAccents(originalValues.get(i).get("City").toString())
					.toLowerCase();
			if (name.contains(normalizedSearch) || city.contains(normalizedSearch)) {
				searchResults.add(originalValues.get(i));
				searchRanks.add(allRanks.get(i));
			}
		}
	}

	/**
	 * Works on copies, so clearing the search lists during a search never empties originalValues
	 * or allRanks.
	 */
	private void initializeWithAllData() {
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		searchRanks = new ArrayList<GameRank>(allRanks);
	}
	
	private void getAllBetUsersFromDb() {
		fetchGameRanks();
	}

	private void hideKeyBoardAndDeleteBtn() {
		_searchIsActive = false;
		InputMethodManager inputMgr = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void increaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// Narrow margin for when the delete button is hidden.
		lParams.rightMargin = 8;
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	private void decreaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// Wider margin scaled by screen density while the delete button shows, e.g. scale 1.5
		// gives 120 px.
		lParams.rightMargin = (int) (80.0 * Splash_Activity.scale);
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	private void setSearchHeader() {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		listHeader = (ViewGroup) inflater.inflate(R.layout.search_header,
				listView, false);
		parentLayout = (RelativeLayout) listHeader
				.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout) parentLayout.findViewById(R.id.childLayout);
		inputSearch = (EditText) parentLayout.findViewById(R.id.inputSearch);
		inputSearch.setHint(mContext.getResources().getString(R.string.Name_Stadt));
		deleteBtn = (Button) parentLayout.findViewById(R.id.deleteBtn);
		crossBtn = (ImageButton) parentLayout.findViewById(R.id.crossBtn);
		// Non-selectable header; it is added in setUpListView before any adapter is set, which
		// older ListView versions require.
		listView.addHeaderView(listHeader, null, false);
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

	private void addCrossBtn() {
		// The listener is attached only when the button changes from invisible to visible, not on
		// every keystroke.
		if (crossBtn.getVisibility() == View.INVISIBLE) {
			crossBtn.setVisibility(View.VISIBLE);
			crossBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isCrossBtnPressed = true;
					// Clearing fires onTextChanged at once, so the flag must be set before this
					// line. The delete button stays visible.
					inputSearch.getText().clear();
					removeCrossBtn();
				}
			});
		}
	}

	private void showDeleteBtn() {
		decreaseSearchFieldLength();
		addCrossBtn();
		if (deleteBtn.getVisibility() == View.INVISIBLE) {
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing runs onTextChanged with empty text, which already hides the
					// buttons; the removeDeleteBtn call below does the same again.
					inputSearch.getText().clear();
					isCrossBtnPressed = false;
					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
				}
			});
		}
	}

	private void setUpListView() {
		listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		setSearchHeader();
		setTextWatcher();
		// Shows the refresh indicator until ranks are found in the database.
		listView.setRefreshing();
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull starts a new download, but the indicator is closed after 200 ms whether
				// or not the download has finished.
				startHandler();
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
			}
		});
	}

	private void showDummyGraphics() {
		dummyGraphics.setVisibility(View.VISIBLE);
	}

	private void hideDummyGraphics() {
		dummyGraphics.setVisibility(View.GONE);
	}

	private void getEventInfoToShowLayout() {
		startHandler();
	}

	/**
	 * Stores a new handler and runnable in Common and then runs the runnable once, directly on the
	 * calling thread; it is not posted to the handler here.
	 */
	public void startHandler() {
		hideDummyGraphics();
		Common.initializeHandlerAndRunnable();
		Common.mHandler = new Handler();
		Common.mRunnable = new Runnable() {
			@Override
			public void run() {
				retrieveUpdateInterval_TimeStampFromPreferences();
				Log.e("Handler", "Handler is running  " + (mUpdateInterval
						* MILLI_SECONDS));
				try {
					downloadDataFromAPI();
				} catch (Exception e1) {
					Log.e("Handler exception", e1.toString());
				}
			}
		};
		Common.mRunnable.run();
	}

	private void downloadDataFromAPI() {
		// Cancels any running task first, so only one download is active at a time.
		super.cancelAsyncTask();
		// Sends the last stored timestamp along with the request name and id 9.
		_downloadDataAsync = new DownloadDataAsync("getBetRangliste", this, 9,
				mTimeStamp);
		_downloadDataAsync.execute();
	}

	private ArrayList<GameRank> fetchAllGameRanks() {
		return mDatabaseHandler.getAllGameRanks();
	}

	private GameRank fetchOwnGameRank() {
		GameRank ownGameRank = mDatabaseHandler.getOwnGameRank(Common
				.getDeviceId());
		// The database returns an object even when there is no own rank; a null _username marks
		// that case.
		if (ownGameRank._username != null)
			_ownRankExist = true;
		return ownGameRank;
	}

	private void fetchGameRanks() {
		ownRank = fetchOwnGameRank();
		allRanks = fetchAllGameRanks();
		if (allRanks.size()>0) {
			listView.onRefreshComplete();
		}
	}

	/**
	 * Saves the new interval and timestamp before refreshing, so the next read from preferences
	 * gets them. The list rebuild touches views, so it is posted to the UI thread.
	 */
	@Override
	public void onDownloadCompleted(int downloadId, String tStamp,
			int uInterval) {
		System.out.println(" DownloadCompleted ");
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;
		saveUpdateIntervalAndLastUpdateTimestamp(
				AppContent._betRanglisteUpdateInterval, mUpdateInterval,
				AppContent._betRanglisteTimeStamp, mTimeStamp);

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				refreshView();
			}
		});
	}

	/**
	 * On failure the list keeps its earlier data.
	 */
	@Override
	public void onDownloadFailed(int downloadId) {
		System.out.println(" DownloadFailed ");
	}

}
