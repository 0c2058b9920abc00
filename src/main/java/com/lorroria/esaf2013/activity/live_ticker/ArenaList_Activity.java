/*
 * Shows the fights of one arena as a searchable pull-to-refresh list and opens a fight's detail
 * screen when a row is tapped. The arena number comes from the launching intent. After a 200 ms
 * background pause, fights are read from the database on the UI thread, each is expanded with both
 * participants and its quota, and each is mirrored into a string map used only for searching. Two
 * parallel pairs of lists drive the screen: the full fights with their maps, and the filtered
 * fights with their maps, the filtered fights being what the adapter shows. Each change in the
 * header search field refilters the list and toggles the clear buttons.
 */
package com.lorroria.esaf2013.activity.live_ticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.activity.participants.Duell_Activity;
import com.lorroria.esaf2013.adapter.ArenaListAdapter;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.objectclass.LiveTickerFightsWithParticipants;

import java.util.ArrayList;
import java.util.HashMap;

public class ArenaList_Activity extends ESAF_Activity {
	/**
	 * Arena to list, parsed from the "PlatzNumber" string extra in onCreate and also shown in the
	 * title.
	 */
	int arenaNumber = 0;
	/**
	 * All fights of the arena with participant details; index i here matches index i of
	 * originalValues.
	 */
	ArrayList<LiveTickerFightsWithParticipants> _arenaFightsWithParticipant = new ArrayList<LiveTickerFightsWithParticipants>();
	/**
	 * Fights the adapter currently shows, kept in step with searchResults by the filter; a reload
	 * replaces it with a new list, which is why setAdapter runs again after each load.
	 */
	ArrayList<LiveTickerFightsWithParticipants> _searchFights = new ArrayList<LiveTickerFightsWithParticipants>();
	ArrayList<LiveTickerFight> _arenaFights = new ArrayList<LiveTickerFight>();
	PullToRefreshListView _listView = null;
	EditText inputSearch = null;
	ArenaListAdapter adapter = null;
	LayoutInflater inflater = null;
	ViewGroup searchHeader = null;
	/**
	 * Search maps per fight, in the order of _arenaFightsWithParticipant; null until the first
	 * load has finished.
	 */
	ArrayList<HashMap<String, Object>> originalValues = null;
	ArrayList<HashMap<String, Object>> searchResults = null;
	Button deleteBtn = null;
	RelativeLayout parentLayout = null;
	FrameLayout childLayout = null;
	ImageButton crossBtn = null;
	/**
	 * Set while the cross button clears the text, so the resulting empty-text change neither hides
	 * the delete button nor widens the field.
	 */
	boolean isCrossBtnPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subact_liveticker_arenas);
		// Integer.parseInt throws if the extra is missing or not a number, so the launching screen
		// must pass the arena as a digit string.
		arenaNumber = Integer.parseInt(getIntent().getStringExtra("PlatzNumber"));
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDatabaseHandler = DatabaseHandler.getHelper();
		setUpLayouts();
		// At this point _searchFights is still empty; the list fills once the delayed load started
		// in setUpLayouts replaces the lists and installs a new adapter.
		setAdapter();
	}

	/**
	 * hide keyboard after search for player
	 */
	private void hideKeyBoardAndDeleteBtn() {
		// Only hides the soft keyboard, using the search field's window token; the buttons keep
		// their state.
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
	}

	/**
	 * increase search field length
	 */
	private void increaseSearchFieldLength() {
		// The cast requires the search field's parent to give it margin-capable layout params.
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch.getLayoutParams();
		lParams.rightMargin = 10;
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	/**
	 * decrease search field length
	 */
	private void decreaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch.getLayoutParams();
		// Reserves 80 pixels scaled by Splash_Activity.scale on the right for the delete button,
		// e.g. 120 px when the scale is 1.5.
		lParams.rightMargin = (int) (80 * Splash_Activity.scale);
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	/**
	 * filter the listview on changes of the search text
	 */
	private void setTextWatcher() {
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Lowercased here, with accents stripped later in the filter, so matching ignores
				// case.
				String searchString = inputSearch.getText().toString().toLowerCase();
				// A change caused by the cross button leaves the buttons as they are; otherwise
				// non-empty text shows them and empty text hides them.
				if (!isCrossBtnPressed) {
					if (searchString.length() > 0) {
						showDeleteBtn();
					} else {
						removeDeleteBtn();
					}
				}
				// The filter refills the very lists the adapter holds; since automatic
				// notification is off, this explicit notify is what redraws the list.
				filterItemsFromSearch(searchString);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the field also run its default handling for the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyBoardAndDeleteBtn();
				}
				return false;
			}
		});
	}

	/**
	 * initialize all ui elements
	 */
	private void setUpLayouts() {
		setCentreTitle();
		_listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The header is added before any adapter is set, which ListView requires on older platform
		// versions.
		setListHeader();
		// Starts the delayed database load; its lists become visible when setAdapter runs again at
		// the end of that load.
		loadListView();

	}

	/**
	 * remove delete and cross buttons
	 */
	private void removeDeleteBtn() {
		// The field is widened even when the buttons have not been looked up yet.
		increaseSearchFieldLength();
		if (deleteBtn != null) {
			deleteBtn.setVisibility(View.INVISIBLE);
			removeCrossBtn();
		}
	}

	/**
	 * remove cross button
	 */
	private void removeCrossBtn() {
		if (crossBtn != null) {
			crossBtn.setVisibility(View.INVISIBLE);
			isCrossBtnPressed = false;
		}

	}

	/**
	 * show cross button for delete
	 */
	private void addCrossBtn() {
		// The listener is attached only when the button goes from INVISIBLE to visible; a button
		// in any other state is left untouched.
		if (crossBtn.getVisibility() == ViewGroup.INVISIBLE) {
			crossBtn.setVisibility(View.VISIBLE);
			crossBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is raised first so the text change fired by clear() skips the
					// button toggling; removeCrossBtn lowers it again, leaving the delete button
					// visible and the field narrow.
					isCrossBtnPressed = true;
					inputSearch.getText().clear();
					removeCrossBtn();
				}
			});
		}
	}

	/**
	 * show delete and cross buttons
	 */
	private void showDeleteBtn() {
		decreaseSearchFieldLength();
		addCrossBtn();
		if (deleteBtn.getVisibility() == ViewGroup.INVISIBLE) {
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing fires onTextChanged with empty text, which hides the buttons unless
					// the flag is set; resetting the flag and calling removeDeleteBtn afterwards
					// hides both either way.
					inputSearch.getText().clear();
					isCrossBtnPressed = false;
					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
				}
			});
		}
	}

	/**
	 * add header
	 */
	private void setListHeader() {
		// Inflating against the list view without attaching gives the header the list's layout
		// params.
		searchHeader = (ViewGroup) inflater.inflate(R.layout.search_header, _listView, false);
		parentLayout = (RelativeLayout) searchHeader.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout) parentLayout.findViewById(R.id.childLayout);
		inputSearch = (EditText) searchHeader.findViewById(R.id.inputSearch);
		deleteBtn = (Button) searchHeader.findViewById(R.id.deleteBtn);
		crossBtn = (ImageButton) searchHeader.findViewById(R.id.crossBtn);
		// The false argument makes the header row not selectable.
		_listView.addHeaderView(searchHeader, null, false);
		setTextWatcher();
	}

	/**
	 * filter the loaded fights by the search string
	 */
	private void filterItemsFromSearch(String searchString) {
		// Cleared in place because the adapter holds _searchFights by reference; this needs a
		// finished load, as originalValues and searchResults are null before it.
		_searchFights.clear();
		searchResults.clear();
		// Accents are stripped from the search string and from the names, places and clubs, which
		// are lowercased too. Start numbers are compared as they are.
		String s = Common.stripAccents(searchString);
		String player1Name = null;
		String player1Number = null;
		String player1Ort = null;
		String player1Klub = null;
		String player2Name = null;
		String player2Number = null;
		String player2Ort = null;
		String player2Klub = null;
		for (int i = 0; i < originalValues.size(); i++) {
			player1Name = Common.stripAccents(originalValues.get(i).get("Participant1_Name").toString()).toLowerCase();
			player1Number = originalValues.get(i).get("Participant1_Startnummer").toString();
			player1Ort = Common.stripAccents(originalValues.get(i).get("Participant1_Ort").toString()).toLowerCase();
			player1Klub = Common.stripAccents(originalValues.get(i).get("Participant1_Klub").toString()).toLowerCase();
			player2Name = Common.stripAccents(originalValues.get(i).get("Participant2_Name").toString()).toLowerCase();
			player2Number = originalValues.get(i).get("Participant2_Startnummer").toString();
			player2Ort = Common.stripAccents(originalValues.get(i).get("Participant2_Ort").toString()).toLowerCase();
			player2Klub = Common.stripAccents(originalValues.get(i).get("Participant2_Klub").toString()).toLowerCase();
			// A fight matches if any of its eight fields contains the text, e.g. "12" matches
			// start numbers 12, 112 and 120, and "bern" matches a city stored as "Bern"; an empty
			// search is contained in every string, so all fights match.
			if (player1Name.contains(s) || player1Number.contains(s) || player1Klub.contains(s)
					|| player1Ort.contains(s) || player2Name.contains(s) || player2Number.contains(s)
					|| player2Klub.contains(s) || player2Ort.contains(s)) {
				// Adding at the same index i keeps searchResults aligned with _searchFights.
				searchResults.add(originalValues.get(i));
				_searchFights.add(_arenaFightsWithParticipant.get(i));
			}
		}
	}

	/**
	 * set adapter to list
	 */
	private void setAdapter() {
		// The adapter is built over the current _searchFights instance, so it must be rebuilt
		// whenever that field is replaced.
		adapter = new ArenaListAdapter(ArenaList_Activity.this, _searchFights);
		adapter.notifyDataSetChanged();
		// Changes to the backing list do not redraw the list on their own; callers notify
		// explicitly.
		adapter.setNotifyOnChange(false);
		_listView.setAdapter(adapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Common.showLog("position is " + position);
				if (position >= 0) {
					Intent duellActivity = new Intent(ArenaList_Activity.this, Duell_Activity.class);
					// The fight is reloaded by id so the detail screen receives a full
					// LiveTickerFight row rather than the list's combined object.
					LiveTickerFight lFight = mDatabaseHandler
							.getLiveTickerFightFromId(_searchFights.get(position)._liveTickerFightsId);
					duellActivity.putExtra("LayoutNumber", 2);
					duellActivity.putExtra("LiveTickerFight", lFight);
					startActivity(duellActivity);
				}
			}
		});
		_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh indicator ends after 2 s at the latest; the database load ends it
				// sooner when the arena has fights.
				_listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						_listView.onRefreshComplete();
					}
				}, 2000);
				// Reloads and later installs a fresh adapter; this notify reaches only the adapter
				// that is current now.
				loadListView();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * add data to hashmap array and load list view with new data
	 */
	private void loadListView() {
		_listView.setRefreshing();
		// The thread only waits 200 ms; the database reads and list building run back on the UI
		// thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						settingSearchHashMap();
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * fetch all fights from db for arena
	 */
	private void getLiveTickerFightWithParticipantsFromDb() {
		// _arenaFights is replaced by the query result below, so this clear only empties the
		// previous list.
		_arenaFights.clear();
		_arenaFightsWithParticipant.clear();
		_arenaFights = mDatabaseHandler.getLiveTickerFightArenaAndDeletedPredicateForArenaList(arenaNumber);
		// Ends the refresh indicator only when the arena has fights.
		if (_arenaFights.size() > 0) {
			_listView.onRefreshComplete();
		}
		// Each fight costs three more queries: its quota and both participants.
		for (LiveTickerFight fight : _arenaFights) {

			LiveTickerFightsWithParticipants lFightWithParticipant = new LiveTickerFightsWithParticipants();
			lFightWithParticipant._arena = fight._arena;
			lFightWithParticipant._deleted = fight._deleted;
			lFightWithParticipant._isTopFight = fight._isTopFight;
			lFightWithParticipant._liveTickerFightsId = fight._id;
			lFightWithParticipant._round = fight._round;
			lFightWithParticipant._sortKey = fight._sortKey;
			lFightWithParticipant._winner = fight._winner;
			lFightWithParticipant._status = fight._status;
			lFightWithParticipant._quota = mDatabaseHandler.getQuotaForLiveTickerFights(fight._id);
			lFightWithParticipant._participant1Id = fight._participant1Id;
			lFightWithParticipant._participant1IsAdditional = fight._participant1IsAdditional;
			lFightWithParticipant._participant1Pants = fight._participant1Pants;
			lFightWithParticipant._participant1Detail = mDatabaseHandler.getParticipant(fight._participant1Id);
			lFightWithParticipant._participant1Score = fight._participant1Score;
			lFightWithParticipant._participant2Id = fight._participant2Id;
			lFightWithParticipant._participant2IsAdditional = fight._participant2IsAdditional;
			lFightWithParticipant._participant2Pants = fight._participant2Pants;
			lFightWithParticipant._participant2Detail = mDatabaseHandler.getParticipant(fight._participant2Id);
			lFightWithParticipant._participant2Score = fight._participant2Score;
			_arenaFightsWithParticipant.add(lFightWithParticipant);
		}

	}

	/**
	 * add values to all search result HashMap
	 */
	private void settingSearchHashMap() {
		getLiveTickerFightWithParticipantsFromDb();
		originalValues = new ArrayList<HashMap<String, Object>>();
		// One map per fight in the same order, so indexes in the filter line up; the canton and
		// extra values are stored but never searched.
		for (int i = 0; i < _arenaFightsWithParticipant.size(); i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("Participant1_Name", _arenaFightsWithParticipant.get(i)._participant1Detail._name);
			temp.put("Participant1_Startnummer", _arenaFightsWithParticipant.get(i)._participant1Detail._number);
			temp.put("Participant1_Ort", _arenaFightsWithParticipant.get(i)._participant1Detail._city);
			temp.put("Participant1_Klub", _arenaFightsWithParticipant.get(i)._participant1Detail._association);
			temp.put("Participant1_Canton", _arenaFightsWithParticipant.get(i)._participant1Detail._canton);
			temp.put("Participant1_Extra", _arenaFightsWithParticipant.get(i)._participant1Detail._extra);
			temp.put("Participant2_Name", _arenaFightsWithParticipant.get(i)._participant2Detail._name);
			temp.put("Participant2_Startnummer", _arenaFightsWithParticipant.get(i)._participant2Detail._number);
			temp.put("Participant2_Ort", _arenaFightsWithParticipant.get(i)._participant2Detail._city);
			temp.put("Participant2_Klub", _arenaFightsWithParticipant.get(i)._participant2Detail._association);
			temp.put("Participant2_Canton", _arenaFightsWithParticipant.get(i)._participant2Detail._canton);
			temp.put("Participant2_Extra", _arenaFightsWithParticipant.get(i)._participant2Detail._extra);
			originalValues.add(temp);
		}
		// Both shown lists become copies of the full lists, then a new adapter is built over the
		// new _searchFights.
		initializeWithAllData();
		setAdapter();
	}

	/**
	 * initialize search results with all fights
	 */
	private void initializeWithAllData() {
		// Copies, so the filter can clear and refill them without touching the full lists.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		_searchFights = new ArrayList<LiveTickerFightsWithParticipants>(_arenaFightsWithParticipant);
	}

	private void setCentreTitle() {
		TextView centreTitle = (TextView) findViewById(R.id.centreTitle);
		centreTitle.setText(getResources().getString(R.string.Kampfverlauf_Platz) + " " + arenaNumber);
	}
}
