/*
 * Shows the participant list inside a host activity. Participants are read from the local database
 * and turned into row maps. The rows are narrowed by the Verband choice from the filter screen and
 * by the search text, then mixed with one-letter section header rows and sorted for the adapter. A
 * repeating handler held in Common downloads fresh data through DownloadDataAsync.
 * onDownloadCompleted stores the new timestamp and interval, then rebuilds the lists on the UI
 * thread and keeps the scroll position. The lists nest: originalValues holds everything,
 * filterValues the Verband subset, and searchResults the searched subset plus headers.
 */
package com.lorroria.esaf2013.activity.participants;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AbsListView;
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
import com.lorroria.esaf2013.adapter.ParticipantAdapter;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.custominterface.RefreshFavParticipantDependingOnFilter;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

public class ParticipantList_Activity extends Base_SubActivity implements
		RefreshFavParticipantDependingOnFilter, OnDownloadCompleted {

	/**
	 * Latest participant records from the database; the whole list is replaced on each rebuild.
	 */
	ArrayList<Participant> ParticipantDb = new ArrayList<Participant>();

	PullToRefreshListView _listView = null;
	EditText inputSearch = null;

	ParticipantAdapter adapter = null;
	LayoutInflater inflater = null;

	TextView subTitle = null;

	ViewGroup searchHeader = null;

	int textlength = 0;
	/**
	 * Every participant as a map keyed "Name", "Startnummer", "Ort", "Klub", "Trophies", "Canton",
	 * "Extra", "SectionAlphabet" and "Id"; it never holds header rows.
	 */
	ArrayList<HashMap<String, Object>> originalValues = null;
	/**
	 * Rows that pass the Verband filter; the search filter reads from this list, so both filters
	 * stack.
	 */
	ArrayList<HashMap<String, Object>> filterValues = null;
	/**
	 * The list the adapter is built on; each filter pass clears and refills this same object, so
	 * it stays bound to the adapter until settingSearchHashMap replaces it and reloadListView
	 * binds a new adapter.
	 */
	ArrayList<HashMap<String, Object>> searchResults = null;

	Button deleteBtn = null;
	RelativeLayout parentLayout = null;
	FrameLayout childLayout = null;
	ImageButton crossBtn = null;

	/* To check if the cross button is pressed or not */
	boolean isCrossBtnPressed = false;

	/* for the listview's scroll retaining */
	int listViewIndex = 0;
	/**
	 * Pixel offset of the first visible row, used with listViewIndex in setSelectionFromTop.
	 */
	int listViewTop = 0;

	// ---------- If Search Bar is inside head of ListView aka Search Header
	// ----------//

	public ParticipantList_Activity(ESAF_Activity activity, View view,
			View topBar) {
		super();

		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topBar;

		/*
		 * Because this page is loaded every time after returning from filter
		 * screen so to prevent / it will clean list.
		 */
		FilterSelectionList_Activity._verbandItems.clear();

		setCentreTitle();

		// -- get a database handler
		mDatabaseHandler = DatabaseHandler.getHelper();

		// --- initiate inflater object
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// setListView must run first, because enableDisableSearchBar, setSchwingerLayouts and
		// setTextWatcher all use inputSearch, which only exists once the search header is
		// inflated.
		setListView();

		enableDisableSearchBar(false);
		retrieveUpdateInterval_TimeStampFromPreferences();
		// Registers this screen so the filter screen can call
		// RefreshSchwingerListDependingOnVerbande after a Verband choice.
		FilterSelectionList_Activity._listener = this;

		// Builds the list from what the database already holds, before any download has finished.
		setSchwingerLayouts();

		setTextWatcher();

		setEventsOn_listView();

		getListViewCurrentPosition();

		// Starts a download at once and then again after every update interval.
		startHandler();
	}

	private void setListView() {

		_listView = (PullToRefreshListView) mView
				.findViewById(R.id.listView);

		// The header is added here, before any adapter is set, which older ListView versions
		// require.
		setSearchHeader();

		// -- start drop down refreshing immediately
		_listView.setRefreshing();

	}

	private void getListViewCurrentPosition() {
		/*
		 * To get current y co-ordinates of the list before udating the
		 * data
		 */
		listViewIndex = _listView.getFirstVisiblePosition();
		// With no rows laid out yet, getChildAt(0) returns null and the offset falls back to 0.
		View v = _listView.getChildAt(0);
		listViewTop = (v == null) ? 0 : v.getTop();
	}

	private void setSearchHeader() {

		searchHeader = (ViewGroup) inflater.inflate(R.layout.search_header,
				_listView, false);

		parentLayout = (RelativeLayout) searchHeader
				.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout) parentLayout
				.findViewById(R.id.childLayout);

		inputSearch = (EditText) searchHeader
				.findViewById(R.id.inputSearch);

		deleteBtn = (Button) searchHeader.findViewById(R.id.deleteBtn);
		crossBtn = (ImageButton) searchHeader
				.findViewById(R.id.crossBtn);

		// Passing false keeps the search header from being selected or clicked like a participant
		// row.
		_listView.addHeaderView(searchHeader, null, false);
	}

	public void startHandler() {

		/* Stop previous handler... */
		Common.stopHandler();

		/*
		 * schedule the task to repeat after the update interval stored in
		 * the preferences.
		 */
		Common.mHandler = new Handler();

		// The runnable reschedules itself: each run rereads the interval from preferences, starts
		// a download and posts itself again after mUpdateInterval * MILLI_SECONDS; an exception
		// from the download skips the repost, which ends the cycle until startHandler is called
		// again.
		Common.mRunnable = new Runnable() {
			public void run() {
				retrieveUpdateInterval_TimeStampFromPreferences();

				Log.e("Handler", "Handler is running  "
						+ (mUpdateInterval * MILLI_SECONDS));

				try {
					downloadDataFromAPI();

					Common.mHandler.postDelayed(this, mUpdateInterval
							* MILLI_SECONDS);

				} catch (Exception e) {
					Log.e("Handler exception", e.toString());
				}

			}
		};

		// Runs the first cycle at once on the calling thread instead of waiting one interval.
		Common.mRunnable.run();

	}

	/**
	 * Set Centre title of the page. It will set title, sub title and right side button
	 */
	private void setCentreTitle() {
		TextView centreTitle = (TextView) mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(
				R.string.Schwingerliste));

		subTitle = (TextView) mTopBar.findViewById(R.id.subTitle);
		subTitle.setText(mContext.getResources().getString(R.string.Schwinger));

		Button rightBtn = (Button) mTopBar.findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn
				.setText(mContext.getResources().getString(R.string.Verbande));

		// Opens the Verband filter screen; its choice comes back through
		// RefreshSchwingerListDependingOnVerbande.
		rightBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent Verbande = new Intent(mActivity,
						FilterSelectionList_Activity.class);
				mActivity.startActivity(Verbande);

				/* To animate the next screen coming from bottom */
				mActivity.overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			}
		});
	}

	/**
	 * Both values are stored under the Schwingerliste keys; they feed shouldUpdate and the
	 * download request.
	 */
	private void retrieveUpdateInterval_TimeStampFromPreferences() {
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._schwingerlisteUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._schwingerlisteTimeStamp);
	}

	private void setEventsOn_listView() {

		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/*
				 * Section header rows carry a single letter and are not
				 * clickable; participant rows open the detail screen.
				 */
				if (!(searchResults.get(position).get("SectionAlphabet")
						.toString().length() == 1)) {
					Intent participantActivity = new Intent(mActivity,
							Participant_Activity.class);
					// The flag makes the detail screen offer its scoreboard button; the
					// participant is looked up in the database by its Id so the detail screen
					// receives a Participant object rather than the row map.
					participantActivity.putExtra("showRightBtn", true);
					Participant p = mDatabaseHandler
							.getParticipant(searchResults.get(position)
									.get("Id").toString());
					participantActivity.putExtra("Participant", p);
					mActivity.startActivity(participantActivity);
				}
			}
		});

		_listView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					public void onRefresh() {

						// A pull restarts the download cycle only when shouldUpdate allows it; the
						// spinner is hidden after 2000 ms in either case, whether or not a
						// download ran.
						if (shouldUpdate(mUpdateInterval, mTimeStamp))
							startHandler();

						_listView.postDelayed(new Runnable() {

							public void run() {
								_listView.onRefreshComplete();
							}
						}, 2000);
					}
				});

		_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	private void downloadDataFromAPI() {
		// Any earlier task goes through cancelAsyncTask before a new one starts, and the new task
		// reports to this object's onDownloadCompleted.
		cancelAsyncTask();
		_downloadDataAsync = new DownloadDataAsync("getSchwingerliste", this, 5, mTimeStamp);
		_downloadDataAsync.execute();
	}

	private void setSchwingerLayouts() {
		// -- Information from API have been loaded to db and here we are
		// setting
		// -- arrayListOfHashMapSchwingerList with this information
		settingSearchHashMap();
		// Order matters: settingSearchHashMap creates new lists, so reloadListView must follow to
		// bind a fresh adapter to the new searchResults.
		try {
			reloadListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setTextWatcher() {

		inputSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchString = inputSearch.getText().toString()
						.toLowerCase();

				// While the cross button is clearing the field, the button state is left alone.
				// Example: typing "a" shows both buttons; pressing the cross clears the text but
				// keeps the delete button visible.
				if (!isCrossBtnPressed) {
					if (searchString.length() > 0)
						showDeleteBtn();
					else
						removeDeleteBtn();
				}

				// Every change filters again, and an empty string matches every row, so an empty
				// field shows the whole Verband subset.
				filterItemsFromSearch(searchString);

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyBoardAndDeleteBtn();
				}

				// Returning false lets the editor carry on with its default handling of the
				// action.
				return false;
			}
		});

	}

	private void hideKeyBoardAndDeleteBtn() {

		inputSearch.clearFocus();

		InputMethodManager inputMgr = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr
				.hideSoftInputFromWindow(inputSearch.getWindowToken(),
						0);
	}

	private void removeDeleteBtn() {
		increaseSearchFieldLength();
		if (deleteBtn != null) {
			deleteBtn.setVisibility(View.INVISIBLE);
			/* remove cross btn also */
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
		// The click listener is set only when the button turns visible, so later keystrokes do not
		// set it again.
		if (crossBtn.getVisibility() == View.INVISIBLE) {
			crossBtn.setVisibility(View.VISIBLE);

			crossBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Set before clearing so that the onTextChanged fired by the clear skips the
					// button logic; removeCrossBtn resets it afterwards.
					isCrossBtnPressed = true;
					inputSearch.getText().clear();
					adapter.notifyDataSetChanged();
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

				public void onClick(View v) {
					// Clearing the text filters back to the whole Verband subset; then the
					// keyboard and both buttons are hidden and the field gets its full width back.
					inputSearch.getText().clear();
					isCrossBtnPressed = false;
					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
				}
			});

		}
	}

	private void increaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// A fixed right margin of 8 px is used while no button is shown.
		lParams.rightMargin = 8;
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	private void decreaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// The right margin is 80 times Splash_Activity.scale, for example 120 px at a scale of
		// 1.5, which leaves room at the right while the delete button is shown.
		lParams.rightMargin = (int) (80.0 * Splash_Activity.scale);
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	/**
	 * Reset the participant count on top
	 * 
	 * @param count
	 *            : total number of participants available
	 */
	private void resetParticipantsCount(int count) {
		subTitle.setText(count + " "
				+ mContext.getResources().getString(R.string.Schwinger));
	}

	private void enableDisableSearchBar(boolean enable) {
		System.out.println("Search " + enable);
		inputSearch.setEnabled(enable);

	}

	public void reloadListView() throws JSONException {
		// The filters change the searchResults list in place, so once this adapter is bound, later
		// filtering only needs notifyDataSetChanged.
		adapter = new ParticipantAdapter(mContext,
				R.layout.list_item_participant, searchResults, inflater);

		/* Refresh list view according to filter screen */
		adapter.notifyDataSetChanged();

		_listView.setAdapter(adapter);

		// -- Filtering is causing error when there is no data and load is made
		// manually
		if (inputSearch.getText().length() > 0) {
			filterItemsFromSearch(inputSearch.getText().toString());

		}

	}

	private void settingSearchHashMap() {
		getAllParticipantsFromDb();

		originalValues = new ArrayList<HashMap<String, Object>>();
		filterValues = new ArrayList<HashMap<String, Object>>();

		int noOfPlayers = ParticipantDb.size();
		for (int i = 0; i < noOfPlayers; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("Name", ParticipantDb.get(i)._name);
			temp.put("Startnummer", ParticipantDb.get(i)._number);
			temp.put("Ort", ParticipantDb.get(i)._city);
			temp.put("Klub", ParticipantDb.get(i)._association);
			temp.put("Trophies", ParticipantDb.get(i)._trophies);
			temp.put("Canton", ParticipantDb.get(i)._canton);
			temp.put("Extra", ParticipantDb.get(i)._extra);
			// Participant rows keep the first two characters of the name, so their key has length
			// two and sorts just after the one-letter header for the same letter; names need at
			// least two characters here.
			temp.put("SectionAlphabet",
					ParticipantDb.get(i)._name.substring(0, 2));
			temp.put("Id", ParticipantDb.get(i)._id);

			originalValues.add(temp);
		}

		// With no rows, the pull-to-refresh spinner stays on and the search bar stays disabled.
		if (originalValues.size() > 0) {
			// -- when there is no error in downloading
			_listView.onRefreshComplete();
			/* Once the data is available search bar is enabled */
			enableDisableSearchBar(true);
		}

		// Both working lists start from the full set, and getAllParticipantsFromDb has already
		// cleared the Verband selection, so a rebuild starts unfiltered until reloadListView
		// applies the search text again.
		initializeWithAllData();
		addAlphabetSectionFromSearchResult();
	}

	private void initializeWithAllData() {
		// These are copies, not aliases: filtering clears searchResults and filterValues without
		// touching originalValues.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		filterValues = new ArrayList<HashMap<String, Object>>(originalValues);

		resetParticipantsCount(searchResults.size());
	}

	private void getAllParticipantsFromDb() {
		ParticipantDb = mDatabaseHandler.getAllParticipant();
		/*
		 * To reset filter selection if it is not done from filter selection
		 * activity
		 */
		FilterSelectionList_Activity._verbandItems.clear();

	}

	public void RefreshSchwingerListDependingOnVerbande() {
		// The filter screen calls this, so the list work is moved onto the UI thread; the Verband
		// filter runs first and the search text is applied on top of its result.
		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				// -- Verbande Selected or Alle Verbande have been pressed in
				// -- Verbande Selection Screen so now I need to refresh the
				// list
				// -- with selected Verbande object array list.

				adapter.notifyDataSetChanged();

				filterItemsFromVerbandeSelection();

				if (inputSearch.getText().length() > 0) {
					filterItemsFromSearch(inputSearch.getText().toString());
				}

			}
		});

	}

	private void filterItemsFromVerbandeSelection() {
		filterValues.clear();

		searchResults.clear();

		for (int i = 0; i < originalValues.size(); i++) {

			// Each selected item is matched, ignoring case, as a substring of the participant's
			// Extra; for example the item "Nord" matches an Extra of "nordwest". The length check
			// only skips items longer than the Extra, which could not match anyway.
			String playerExtra = originalValues.get(i)
					.get("Extra").toString().toLowerCase();

			for (String verItem : FilterSelectionList_Activity._selectedCountries) {
				int textLength = verItem.length();
				if (textLength <= playerExtra.length()) {
					if (playerExtra.contains(verItem.toLowerCase())) {
						filterValues.add(originalValues.get(i));
					}
				}
			}
		}

		// searchResults is refilled from filterValues so that headers can be added without
		// entering filterValues.
		for (int i = 0; i < filterValues.size(); i++) {
			searchResults.add(filterValues.get(i));
		}

		addAlphabetSectionFromSearchResult();
	}

	private void addSelectedCountriesInExtra() {
		FilterSelectionList_Activity._selectedCountries.clear();
		for (FilterCountryNames vItems : FilterSelectionList_Activity._verbandItems) {
			FilterSelectionList_Activity._selectedCountries
					.add(vItems._extra);
		}
	}

	private void filterItemsFromSearch(String searchString) {
		// Performing the filtering operation.
		String s = Common.stripAccents(searchString).toLowerCase();

		Common.showLog("search string is " + s);

		searchResults.clear();
		// Only participants that passed the Verband filter can match. Name, Ort and Klub go
		// through Common.stripAccents and lower-casing, as the search string does, so both sides
		// are compared in the same form. The start number is compared as it is.
		for (int i = 0; i < filterValues.size(); i++) {

			String playerName = Common.stripAccents(filterValues.get(i)
					.get("Name").toString()).toLowerCase();
			String playerNumber = filterValues.get(i)
					.get("Startnummer").toString();
			String playerOrt = Common.stripAccents(filterValues.get(i)
					.get("Ort").toString()).toLowerCase();
			String playerKlub = Common.stripAccents(filterValues.get(i).get("Klub").toString())
					.toLowerCase();

			if (playerName.contains(s) || playerNumber.contains(s)
					|| playerKlub.contains(s) || playerOrt.contains(s)) {
				searchResults.add(filterValues.get(i));
			}
		}

		addAlphabetSectionFromSearchResult();
	}

	// TODO It takes the data from searchResult for showing alphabets and
	// headers. Rather it should be done before putting data in searchResults.
	// Coz every time we have to run this loop and update the alphabet section
	// depending upon the data available.
	private void addAlphabetSectionFromSearchResult() {
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

		// The size is read before headers are added, so the subtitle counts only participants.
		int size = searchResults.size();

		resetParticipantsCount(size);

		// Records the first index for each upper-cased first letter; only the key set is used
		// afterwards, so the map serves as a set of the letters present.
		for (int x = 0; x < size; x++) {

			String ch = searchResults.get(x).get("Name")
					.toString().substring(0, 1);
			ch = ch.toUpperCase();

			if (!alphaIndexer.containsKey(ch)) {
				alphaIndexer.put(ch, x);
			}
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		// create a list from the set to sort
		ArrayList<String> _sectionList = new ArrayList<String>(sectionLetters);

		Collections.sort(_sectionList);

		for (int i = 0; i < _sectionList.size(); i++) {
			// Header rows carry only SectionAlphabet, with no Name or Id, which is why onItemClick
			// checks its length before reading Id.
			HashMap<String, Object> temp = new HashMap<String, Object>();

			temp.put("SectionAlphabet", _sectionList.get(i)
					.toString());

			searchResults.add(temp);
		}
		/*
		 * Now when alphabets are added we have to sort it so that they start in
		 * right order otherwise they dont stay at the start of every words
		 * starting with that alphabet.
		 */
		sortHashMap();

		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	/**
	 * This method sort the complete Arraylist (HashMap) on the basis of the
	 * Alphabet added in that HashMap corresponding to its name
	 */
	private void sortHashMap() {
		// German collation orders umlauts together with their base letters. For example, rows
		// keyed "Bä", "Am" and "Ab" plus headers "A" and "B" sort to A, Ab, Am, B, Bä, because a
		// one-letter key is a prefix of its two-letter keys and comes first. Collections.sort is
		// stable, so rows with equal keys keep their database order.
		Collator collator = Collator.getInstance(Locale.GERMAN);

		Collections.sort(searchResults,
				new Comparator<HashMap<String, Object>>() {

					public int compare(HashMap<String, Object> lhs,
							HashMap<String, Object> rhs) {
						String name1 = lhs.get("SectionAlphabet")
								.toString();
						String name2 = rhs.get("SectionAlphabet")
								.toString();

						return collator.compare(name1, name2);
					}

				});

	}

	public void onDownloadCompleted(int id, String timeStamp, int updateInterval) {
		Log.d("Lorroria", " DownloadCompleted ");
		// The timestamp and interval are saved so that the next cycle and shouldUpdate use them;
		// id is not read.
		mTimeStamp = timeStamp;
		mUpdateInterval = updateInterval;
		saveUpdateIntervalAndLastUpdateTimestamp(
				AppContent._schwingerlisteUpdateInterval, mUpdateInterval,
				AppContent._schwingerlisteTimeStamp, mTimeStamp);

		// The position is taken before the rebuild, so setSelectionFromTop can return the list to
		// the same row and pixel offset.
		getListViewCurrentPosition();

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				setSchwingerLayouts();
			}
		});

		_listView.setSelectionFromTop(listViewIndex, listViewTop);

	}

	/**
	 * A failed download changes nothing: the current list and the repeating cycle stay as they
	 * are.
	 */
	public void onDownloadFailed(int id) {

	}

}
