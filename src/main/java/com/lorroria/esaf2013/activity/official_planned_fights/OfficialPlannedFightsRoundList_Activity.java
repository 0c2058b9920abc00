/*
 * Shows the official planned fights as a pull-to-refresh list of rounds with a search header on
 * top, and switches to a list of matching fights, sectioned by round, while the user types.
 * Construction wires the views, starts a download, and reads the event flag; the download callback
 * saves the new timestamp and interval and reads the flag again. When the flag is set, rounds are
 * loaded from the database and the search data is rebuilt. Search state lives in lists that share
 * indexes: originalValues holds one text map per entry of _fightsWithParticipants, and filtering
 * copies matches into searchResults and _searchFights. Those matches are then grouped by round
 * into _items, and _searchIsActive decides which adapter and click handler are in effect.
 */
package com.lorroria.esaf2013.activity.official_planned_fights;

import android.annotation.SuppressLint;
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
import com.lorroria.esaf2013.activity.participants.Duell_Activity;
import com.lorroria.esaf2013.adapter.OfficialFightsRoundAdapter;
import com.lorroria.esaf2013.adapter.OfficialFights_SearchAdapter;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.Ofc_ListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.OfficialPlannedFight;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.objectclass.ArenaPlannedFights;
import com.lorroria.esaf2013.objectclass.OfficialPlannedFightsWithParticipants;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Silences the lint hint about the HashMap with Integer keys used for sections.
 */
@SuppressLint("UseSparseArrays")
public class OfficialPlannedFightsRoundList_Activity  extends Base_SubActivity implements OnDownloadCompleted {
	/**
	 * Pull-to-refresh list that shows either the round adapter or the search adapter; the search
	 * header is added as its first header view.
	 */
	PullToRefreshListView _listView = null;
	
	/**
	 * Round adapter, rebuilt on every call to setNormalAdapter from the current _availableRounds.
	 */
	OfficialFightsRoundAdapter _adapter = null;
	/**
	 * Search adapter, created once around _items; later updates change _items in place and call
	 * notifyDataSetChanged.
	 */
	OfficialFights_SearchAdapter _searchAdapter = null;
	
	/**
	 * Raw fights of every round and arena with planned fights, in round order then arena order,
	 * before participant details are attached.
	 */
	ArrayList<OfficialPlannedFight> _plannedFights = new ArrayList<OfficialPlannedFight>();
	/**
	 * Fights with participant details attached; index i matches index i of originalValues.
	 */
	ArrayList<OfficialPlannedFightsWithParticipants> _fightsWithParticipants = new ArrayList<OfficialPlannedFightsWithParticipants>();
	/**
	 * Fights that match the current search text, kept at the same positions as searchResults.
	 */
	ArrayList<OfficialPlannedFightsWithParticipants> _searchFights = new ArrayList<OfficialPlannedFightsWithParticipants>();
	
	/**
	 * Flat rows for the search adapter: a section row per round followed by that round's fight
	 * rows.
	 */
	ArrayList<EntryListItem> _items= new ArrayList<EntryListItem>();
	/**
	 * One entry per round from the database; the round list's click position indexes into it.
	 */
	ArrayList<OfficialPlannedFight> _availableRounds = new ArrayList<OfficialPlannedFight>();
	
	/**
	 * Search text per fight, null until settingSearchHashMap has run, so filtering depends on that
	 * call having happened first.
	 */
	ArrayList<HashMap<String, Object>> originalValues=null;
	ArrayList<HashMap<String, Object>> searchResults=null;
	
	/**
	 * Round number mapped to a Bundle holding "round" and an "items" list of Bundles, each
	 * wrapping one matching fight.
	 */
	Map<Integer, Bundle> sections = new HashMap<Integer,Bundle>(); 
	/**
	 * Round numbers of the current matches, sorted ascending; it fixes the order of sections in
	 * _items.
	 */
	ArrayList<Integer> _roundList =null;
	
	Button deleteBtn = null;
	RelativeLayout parentLayout = null;
	FrameLayout childLayout = null;
	ImageButton crossBtn = null;

	/**
	 * Set by the cross button just before it clears the text, so the resulting text change leaves
	 * the delete button as it is.
	 */
	boolean isCrossBtnPressed= false;
	ViewGroup searchHeader = null;
	EditText inputSearch= null;

	/**
	 * True while the search adapter is shown; both click listeners check it so only the matching
	 * one acts.
	 */
	boolean _searchIsActive= false;
	/**
	 * Activity constructor
	 * @param activity the reference to the Activity in which this class is used.
	 * @param view the reference to the View holding this screen's layout.
	 * @param topBar  the reference to Top Bar of the Main activity.
	 */
	public OfficialPlannedFightsRoundList_Activity(ESAF_Activity activity, View view, View topBar) {
		// The order matters: views must be bound before the dummy graphics and the search
		// listeners use them.
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topBar;
		setUpLayouts();
		showDummyGraphics();
		loadScreenWhenEventIsOpen();
	}

	private void loadScreenWhenEventIsOpen() {
		mDatabaseHandler = DatabaseHandler.getHelper();
		// The search field stays disabled until rounds or search rows exist; the adapter setters
		// enable it.
		enableDisableSearchBar(false);
		retrieveUpdateInterval_TimeStampFromPreferences();
		// Starts a download right away, so the screen asks for fresh data as soon as it opens.
		startHandler();
		setTextWatcher();
		getEventInfoToShowLayout();
	}

	private void enableDisableSearchBar(boolean enable) {
		inputSearch.setEnabled(enable);
	}
	
	private void showDummyGraphics() {
		dummyGraphics.setVisibility(View.VISIBLE);
		TextView dummyText = (TextView) dummyGraphics.findViewById(R.id.ComingSoon);
		dummyText.setText(mContext.getResources().getString(R.string.when_event_is_closed_classification_text));
	} 

	private void hideDummyGraphics() {
		dummyGraphics.setVisibility(View.GONE);
	}
	
	private void loadSearchMapOnThread(){
		// The round adapter is set first because it loads _availableRounds, which
		// getOFCWithParticipantsFromDb iterates to build the search data.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				refreshView(false);
				settingSearchHashMap();
			}
		});
	}
	
	private void getEventInfoToShowLayout() {
		// Reads the event flag left by the last download and stores it in preferences.
		festbetrieb = DownloadDataAsync.festbetrieb;
		Common.setBooleanValueFromPreferences(Common.kPreferencesKeyFestivalOpen, festbetrieb);

		// With the flag set, rounds and search data are reloaded; without it, already loaded
		// rounds are kept visible, and with no rounds the placeholder text is shown.
		if(festbetrieb) {
			hideDummyGraphics();
			loadSearchMapOnThread();
		} else if(_availableRounds.size() > 0 ) {
			hideDummyGraphics();
		} else {
			showDummyGraphics();
		}
	}

	private void setUpLayouts() {
		dummyGraphics = (FrameLayout)mView.findViewById(R.id.dummy_graphics);
		setCentreTitle();
		_listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		setSearchHeader();
		// Starts the pull-to-refresh indicator; onDownloadCompleted or onDownloadFailed ends it.
		_listView.setRefreshing();
	}

	private void retrieveUpdateInterval_TimeStampFromPreferences() {
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._einteilungslisteRundeUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._einteilungslisteRundeTimeStamp);
	}

	private void downloadAllDataFromApi() {
		// Cancels any running task first so only one download reports back to this screen.
		super.cancelAsyncTask();
		// This screen is the callback target, and the stored timestamp is passed along with the
		// request.
		_downloadDataAsync = new DownloadDataAsync("getEinteilungslisteRunde", this, 4, mTimeStamp);
		_downloadDataAsync.execute();
	}



	/**
	 * Builds a new Handler and Runnable in Common, then runs the Runnable directly on the calling
	 * thread instead of posting it, so each call reloads the interval and timestamp and starts one
	 * download.
	 */
	public void startHandler() {
		Common.initializeHandlerAndRunnable();

		Common.mHandler =  new Handler();
		Common.mRunnable = new Runnable() {
			public void run() {
				retrieveUpdateInterval_TimeStampFromPreferences() ;
				Log.e("Handler","Handler is running  " + mUpdateInterval * MILLI_SECONDS);
				try{
					downloadAllDataFromApi();
				} catch(Exception e1){
					Log.e("Handler exception", e1.toString());
				}
			}
		};
		Common.mRunnable.run();
	}

	/**
	 * Rebuilds searchResults and _searchFights from the full data by testing the text against the
	 * name, start number, place and club of both participants. Accents are stripped from the text
	 * fields, which are also lowercased; numbers are compared as they are. An empty text matches
	 * every fight, so clearing the field shows all fights. For example, "bern" matches a fight
	 * whose second participant's club contains "Bern".
	 */
	private void filterItemsFromSearch(String searchString) {

		_searchFights.clear();
		// Both lists are cleared in place; they are separate copies made in initializeWithAllData,
		// so the full data is not affected.
		searchResults.clear();

		String normalizedSearch = Common.stripAccents(searchString);
		for (int i = 0; i < originalValues.size(); i++) {
			
			String player1Name = Common.stripAccents(originalValues.get(i).get("Participant1_Name").toString()).toLowerCase();
			String player1Number = originalValues.get(i).get("Participant1_Startnummer").toString();
			String player1Ort = Common.stripAccents(originalValues.get(i).get("Participant1_Ort").toString()).toLowerCase();
			String player1Klub = Common.stripAccents(originalValues.get(i).get("Participant1_Klub").toString()).toLowerCase();
			String player2Name = Common.stripAccents(originalValues.get(i).get("Participant2_Name").toString()).toLowerCase();
			String player2Number = originalValues.get(i).get("Participant2_Startnummer").toString();
			String player2Ort = Common.stripAccents(originalValues.get(i).get("Participant2_Ort").toString()).toLowerCase();
			String player2Klub = Common.stripAccents(originalValues.get(i).get("Participant2_Klub").toString()).toLowerCase();
			
			if(player1Name.contains(normalizedSearch) || player1Number.contains(normalizedSearch)
					|| player1Klub.contains(normalizedSearch) ||player1Ort.contains(normalizedSearch) 
					|| player2Name.contains(normalizedSearch) || player2Number.contains(normalizedSearch)
					|| player2Klub.contains(normalizedSearch) ||player2Ort.contains(normalizedSearch)){
				searchResults.add(originalValues.get(i));
				// The same index i is used for both lists because originalValues was built in the
				// order of _fightsWithParticipants.
				_searchFights.add(_fightsWithParticipants.get(i));
			}
		}
		addSectionsFromSearchResult();
	}

	private void setTextWatcher() {
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The text is lowercased here, and filterItemsFromSearch strips the accents, so
				// matching ignores case and accents.
				String searchString = inputSearch.getText().toString().toLowerCase();
				// After a cross-button clear the delete button is left alone; otherwise it shows
				// while there is text and hides when the field is empty.
				if(!isCrossBtnPressed) {
					if(searchString.length() > 0) {
						showDeleteBtn();
					} else {
						removeDeleteBtn();
					}
				}

				filterItemsFromSearch(searchString);

				// The first text change switches the list to the search adapter; later changes
				// only notify it.
				if(!_searchIsActive){
					refreshView(true);
				} else{
					_searchAdapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key hides the keyboard; any editor action then returns the list to
				// the round view. Returning false leaves the default IME handling in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyBoardAndDeleteBtn();
					refreshView(false);
				}
				refreshView(false);
				return false;
			}
		});
	}

	private void setSearchHeader() {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		// Inflated with the list as parent so its layout params fit, but not attached; it is then
		// added as a header view that cannot be selected.
		searchHeader = (ViewGroup)inflater.inflate(R.layout.search_header, _listView, false);
		parentLayout = (RelativeLayout)searchHeader.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout)parentLayout.findViewById(R.id.childLayout);
		inputSearch = (EditText)searchHeader.findViewById(R.id.inputSearch);
		deleteBtn = (Button) searchHeader.findViewById(R.id.deleteBtn);
		crossBtn = (ImageButton) searchHeader.findViewById(R.id.crossBtn);
		_listView.addHeaderView(searchHeader,null ,false);
	}

	private void hideKeyBoardAndDeleteBtn() {
		InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
        refreshView(false);
	}

	/**
	 * Widens the field and hides both the delete and the cross buttons.
	 */
	private void removeDeleteBtn() {
		increaseSearchFieldLength();
		if(deleteBtn != null) {
			deleteBtn.setVisibility(View.INVISIBLE);
			removeCrossBtn();
		}
	}

	private void removeCrossBtn() {
		if(crossBtn != null) {
			crossBtn.setVisibility(View.INVISIBLE);
			isCrossBtnPressed = false;
		}
	}

	private void addCrossBtn() {
		// The listener is attached only when the button turns visible, so repeated text changes
		// don't keep replacing it.
		if(crossBtn.getVisibility() == View.INVISIBLE) {
			crossBtn.setVisibility(View.VISIBLE);

			crossBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag must be set before clearing, because clearing fires onTextChanged
					// at once.
					isCrossBtnPressed = true;
					inputSearch.getText().clear();
					removeCrossBtn();
				}
			});
		}
	}

	private void showDeleteBtn() {
		decreaseSearchFieldLength();
		addCrossBtn();
		// The field is narrowed first to make room for the delete button.
		if(deleteBtn.getVisibility() == View.INVISIBLE) {
			deleteBtn.setVisibility(View.VISIBLE);

			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing fires the text watcher, which hides the delete button and filters
					// to all fights. The steps that follow close the keyboard and switch back to
					// the round list.
					inputSearch.getText().clear();
					isCrossBtnPressed = false;
					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
					refreshView(false);
				}
			});
		} 
	}

	private void increaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams  lParams =  (ViewGroup.MarginLayoutParams) inputSearch.getLayoutParams();
		lParams.rightMargin = 8;
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	private void decreaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams  lParams =  (ViewGroup.MarginLayoutParams) inputSearch.getLayoutParams();
		// The right margin of 80 is multiplied by Splash_Activity.scale; for example, a scale of
		// 1.5 gives 120 pixels for the buttons.
		lParams.rightMargin = (int) (80.0 *Splash_Activity.scale);
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	/**
	 * Sets the mode flag before picking the adapter, so the click listeners see the new mode.
	 */
	private void refreshView(boolean searchActive) {
		_searchIsActive = searchActive;
		if(_searchIsActive){
			setSearchAdapter();
		} else {
			setNormalAdapter();
		}
	}

	/**
	 * Sets the adapter for List View  
	 */
	private void setNormalAdapter() {
		// Reloads the rounds from the database on every call, so the list always reflects the
		// latest downloaded data.
		_availableRounds =  mDatabaseHandler.getOfficialPlannedFightsGroupByRound();
		if(_availableRounds.size() > 0) {
			enableDisableSearchBar(true);
		}
		_adapter = new OfficialFightsRoundAdapter(mContext, _availableRounds);
		_adapter.notifyDataSetChanged();
		_listView.setAdapter(_adapter);
		
		_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A new download starts only when shouldUpdate allows it for the stored interval
				// and timestamp; the indicator is closed after 500 ms either way.
				if(shouldUpdate(mUpdateInterval, mTimeStamp))
				{
					startHandler();
				}

				_listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						_listView.onRefreshComplete();
					}
				},500);
			}
		});

		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	
				if(!_searchIsActive){
					// Opens the arena list for the tapped round, passing the round number and the
					// round entry.
					Intent gangDetail = new Intent(mActivity, OfficialPlannedFightsArenaList_Activity.class);
					gangDetail.putExtra("gangNumber", _availableRounds.get(position)._round);
					gangDetail.putExtra("gangDetail", _availableRounds.get(position));
					mActivity.startActivity(gangDetail);
				}
			}
		});
	}

	private void setSearchAdapter() {
		// The search field is enabled here as well, so search stays possible once there are any
		// search rows.
		if(_items.size() > 0) {
			enableDisableSearchBar(true);
		}
		if(_searchAdapter == null){
			_searchAdapter = new OfficialFights_SearchAdapter(mContext, _items);
		}
		_searchAdapter.notifyDataSetChanged();
		_listView.setAdapter(_searchAdapter);
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				if(_searchIsActive) {
					// Section rows are skipped; for a fight row, the full fight is read again from
					// the database by its id and opened in Duell_Activity with layout number 3.
					EntryListItem clickedItem= _items.get(position);
					if(!clickedItem.isSection()) {
						Ofc_ListItem  pi = (Ofc_ListItem)clickedItem;

						Intent duellActivity = new Intent(mActivity, Duell_Activity.class);
						OfficialPlannedFight ofcFight = mDatabaseHandler.getOfficialPlannedFightForId(pi._fight._ofc_id);
						duellActivity.putExtra("LayoutNumber", 3);
						duellActivity.putExtra("OfficialPlannedFights", ofcFight);
						mActivity.startActivity(duellActivity);
					}
				}
			}
		});
	}

	/**
	 * Collects the fights round by round and arena by arena, then wraps each one with its two
	 * participants' details. It depends on _availableRounds having been loaded.
	 */
	private void getOFCWithParticipantsFromDb() {
		_fightsWithParticipants.clear();
		_plannedFights.clear();

		for (int roundIndex = 0; roundIndex < _availableRounds.size(); roundIndex++) {
			OfficialPlannedFight ofcFight = _availableRounds.get(roundIndex);

			ArrayList<ArenaPlannedFights> tempArena = mDatabaseHandler.getOfficialPlannedFightsForRound(ofcFight._round);
			for (int i = 0; i < tempArena.size(); i++) {
				ArenaPlannedFights currentArena = tempArena.get(i);

				// Arenas with no planned fights are skipped instead of being queried.
				if (currentArena.getPlannedFights() > 0) {
					_plannedFights.addAll(mDatabaseHandler.getOfficialPlannedFightsForArenaAndRound(currentArena.getArenaNumber(),ofcFight._round));
				}
			}
		}

		for (OfficialPlannedFight fight : _plannedFights) {
			OfficialPlannedFightsWithParticipants fightWithParticipant = new OfficialPlannedFightsWithParticipants();
			fightWithParticipant._arena = fight._arena;
			fightWithParticipant._deleted = fight._deleted;
			fightWithParticipant._isTopFight = fight._isTopFight;

			// The wrapper keeps the database id as _ofc_id, which the search click uses to reload
			// the fight.
			fightWithParticipant._ofc_id = fight._id;
			fightWithParticipant._round = fight._round;
			fightWithParticipant._sortKey = fight._sortKey;

			fightWithParticipant._participant1Id = fight._participant1Id;
			fightWithParticipant._participant1IsAdditional = fight._participant1IsAdditional;
			fightWithParticipant._participant1Round = fight._participant1Round;
			// Participant details are looked up once per participant id, so the search never
			// touches the database.
			fightWithParticipant._participant1Detail = mDatabaseHandler.getParticipant(fight._participant1Id);

			fightWithParticipant._participant2Id = fight._participant2Id;
			fightWithParticipant._participant2IsAdditional = fight._participant2IsAdditional;
			fightWithParticipant._participant2Round = fight._participant2Round;
			fightWithParticipant._participant2Detail = mDatabaseHandler.getParticipant(fight._participant2Id);

			_fightsWithParticipants.add(fightWithParticipant);
		}
	}

	/**
	 * Builds one text map per fight at the same index, then resets the search lists to all fights.
	 * Canton and extra are stored but are not checked by filterItemsFromSearch.
	 */
	private void settingSearchHashMap() {
		getOFCWithParticipantsFromDb();
		originalValues = new ArrayList<HashMap<String,Object>>();
		for(int i=0; i<_fightsWithParticipants.size(); i++) {  
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("Participant1_Name", _fightsWithParticipants.get(i)._participant1Detail._name);
			temp.put("Participant1_Startnummer",_fightsWithParticipants.get(i)._participant1Detail._number);
			temp.put("Participant1_Ort", _fightsWithParticipants.get(i)._participant1Detail._city);
			temp.put("Participant1_Klub",_fightsWithParticipants.get(i)._participant1Detail._association);
			temp.put("Participant1_Canton",_fightsWithParticipants.get(i)._participant1Detail._canton);
			temp.put("Participant1_Extra", _fightsWithParticipants.get(i)._participant1Detail._extra);

			temp.put("Participant2_Name", _fightsWithParticipants.get(i)._participant2Detail._name);
			temp.put("Participant2_Startnummer",_fightsWithParticipants.get(i)._participant2Detail._number);
			temp.put("Participant2_Ort", _fightsWithParticipants.get(i)._participant2Detail._city);
			temp.put("Participant2_Klub",_fightsWithParticipants.get(i)._participant2Detail._association);
			temp.put("Participant2_Canton",_fightsWithParticipants.get(i)._participant2Detail._canton);
			temp.put("Participant2_Extra", _fightsWithParticipants.get(i)._participant2Detail._extra);

			originalValues.add(temp);
		}
		initializeWithAllData();
	}

	/**
	 * Groups _searchFights by round, keeping the order of the fights within each round, and sorts
	 * the round numbers ascending. For example, rounds 3, 1, 3 give _roundList [1, 3], with round
	 * 3 holding two fights in the order they were met.
	 */
	public  void fetchRoundList() {
		sections.clear();

		for(OfficialPlannedFightsWithParticipants fight : _searchFights){
			int round =fight._round;

			if(!sections.keySet().contains(round)){
				Bundle tempBundle = new Bundle();
				tempBundle.putInt("round", round);
				ArrayList<Bundle> items = new ArrayList<Bundle>();
				tempBundle.putSerializable("items", items);
				sections.put(round, tempBundle);
			}

			// Reads the round's list back out of its Bundle and appends to it, so every fight of
			// that round ends up in the same list.
			ArrayList<Bundle> items = (ArrayList<Bundle>)sections.get(round).get("items");
			Bundle itemsBundle = new Bundle();
			itemsBundle.putSerializable("fightWithParticipant", fight);
			items.add(itemsBundle);
		}

		Set<Integer> roundNumbers = sections.keySet();
		_roundList = new ArrayList<Integer>(roundNumbers);
		Collections.sort(_roundList, new Comparator<Integer>() {

			@Override
			public int compare(Integer lhs, Integer rhs) {
				return lhs.compareTo(rhs);
			}
		});
		if(_searchAdapter != null){
			_searchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Grouping must run before the flattening, because sortHashMapAccordingToList reads sections
	 * and _roundList.
	 */
	private void addSectionsFromSearchResult() {
		fetchRoundList();
		sortHashMapAccordingToList();
		if(_searchAdapter != null){
			_searchAdapter.notifyDataSetChanged();
		}
	}

	private void initializeWithAllData() {
		// Copies are made so that filtering can clear the search lists without emptying the full
		// data.
		searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
		_searchFights = new ArrayList<OfficialPlannedFightsWithParticipants>(_fightsWithParticipants);
		addSectionsFromSearchResult();
	}

	/**
	 * Flattens the grouped matches into _items: a section titled with the localized round label
	 * and the round number, followed by one row per fight. For rounds [1, 3] that is section 1,
	 * its fights, section 3, its fights.
	 */
	private void sortHashMapAccordingToList() {
		_items.clear();

		for (int i = 0; i < _roundList.size(); i++) {

			Integer round = _roundList.get(i);
			String sectionTitle = mContext.getResources().getString(R.string.Gang) + " ";
			_items.add(new SectionItem(sectionTitle + round));

			ArrayList<Bundle> items =  (ArrayList<Bundle>) sections.get(round).get("items");

			for (int j = 0; j < items.size(); j++) {
				OfficialPlannedFightsWithParticipants fight = (OfficialPlannedFightsWithParticipants)items.get(j).getSerializable("fightWithParticipant");
				_items.add(new Ofc_ListItem(fight));
			}
		}
		if(_searchAdapter != null){
			_searchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the centre Title in TopBar Of Activity.
	 */
	private void setCentreTitle() {
		TextView centreTitle = (TextView) mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(R.string.Offiz_Einteilungen));
	}

	@Override
	public void onDownloadCompleted(int downloadType, String tStamp, int uInterval) {
		Common.showLog(" DownloadCompleted ");
		// The new timestamp and interval are used by shouldUpdate on the next pull and are saved
		// for the next visit.
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;

		saveUpdateIntervalAndLastUpdateTimestamp(AppContent._einteilungslisteRundeUpdateInterval, mUpdateInterval, AppContent._einteilungslisteRundeTimeStamp, mTimeStamp);

		// The callback may not arrive on the UI thread, so the list and layout updates are posted
		// to it.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				_listView.onRefreshComplete();
				getEventInfoToShowLayout();
			}
		});
	}

	@Override
	public void onDownloadFailed(int downloadType) {
		Common.showLog(" DownloadFailed ");
		// Only ends the refresh indicator; the stored timestamp and interval stay as they were.
		_listView.onRefreshComplete();
	}

}
