/*
 * Shows the arenas of one round in a pull-to-refresh list and lets the user filter that round's
 * planned fights by either participant's name, start number, city or club. onCreate sets the title
 * from the "gangNumber" extra and adds the search header. It then loads the arenas through
 * refreshView(false), gathers every planned fight with both participants' details, and builds one
 * searchable map per fight before attaching the text watcher. Typing swaps the list to a search
 * adapter over _items, which holds "Platz" section rows followed by their fights. The delete
 * button or the keyboard action swaps back to the arena adapter. _fightsWithParticipants and
 * originalValues are parallel lists, matched by index.
 */
package com.lorroria.esaf2013.activity.official_planned_fights;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.activity.participants.Duell_Activity;
import com.lorroria.esaf2013.adapter.OfficialFightsArenaAdapter;
import com.lorroria.esaf2013.adapter.OfficialFights_SearchAdapter;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.Ofc_ListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.OfficialPlannedFight;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.objectclass.ArenaPlannedFights;
import com.lorroria.esaf2013.objectclass.OfficialPlannedFightsWithParticipants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The sections map uses boxed Integer keys in a HashMap, so the lint suggestion to use a
 * SparseArray is suppressed.
 */
@SuppressLint("UseSparseArrays")
public class OfficialPlannedFightsArenaList_Activity extends ESAF_Activity {

	PullToRefreshListView _listView = null;
	OfficialFightsArenaAdapter _adapter = null;
	OfficialFights_SearchAdapter _searchAdapter = null;
	/**
	 * One entry per planned fight of the round, in the same order as originalValues, so
	 * filterItemsFromSearch can use one index i for both lists.
	 */
	ArrayList<OfficialPlannedFightsWithParticipants> _fightsWithParticipants = new ArrayList<OfficialPlannedFightsWithParticipants>();
	/**
	 * The fights matching the current query; initializeWithAllData starts it as a copy of every
	 * fight.
	 */
	ArrayList<OfficialPlannedFightsWithParticipants> _searchFights = new ArrayList<OfficialPlannedFightsWithParticipants>();
	ArrayList<OfficialPlannedFight> _availableRounds = new ArrayList<OfficialPlannedFight>();
	/**
	 * The flattened rows for the search adapter: a section header, then that arena's fights. The
	 * adapter is built on this list object once, so it is cleared and refilled in place, never
	 * replaced.
	 */
	ArrayList<EntryListItem> _items = new ArrayList<EntryListItem>();
	/**
	 * One map per fight holding both participants' fields under "Participant1_..." and
	 * "Participant2_..." keys, built once in settingSearchHashMap.
	 */
	ArrayList<HashMap<String, Object>> originalValues = null;
	ArrayList<HashMap<String, Object>> searchResults = null;

	ArrayList<ArenaPlannedFights> _arenas = new ArrayList<ArenaPlannedFights>();

	/**
	 * Maps an arena number to a Bundle whose "items" entry is a list of Bundles, each holding one
	 * fight under "fightWithParticipant".
	 */
	Map<Integer, Bundle> sections = new HashMap<Integer, Bundle>();
	 /**
	  * The keys of sections in ascending order, rebuilt by fetchPlatzlist.
	  */
	 ArrayList<Integer> _platzList = null;
	Button deleteBtn = null;
	RelativeLayout parentLayout = null;
	FrameLayout childLayout = null;
	ImageButton crossBtn = null;
	/**
	 * True while the cross button clears the text, so the text watcher skips showing or hiding the
	 * buttons for that change; removeCrossBtn resets it.
	 */
	boolean isCrossBtnPressed = false;
	ViewGroup searchHeader = null;
	EditText inputSearch = null;
	/**
	 * The round from the "gangNumber" extra; used for the title, the database queries and the
	 * extras passed to the arena's fight list.
	 */
	int _round = 0;
	/**
	 * Records which adapter is on the list; both item click listeners check it before acting.
	 */
	boolean _searchIsActive = false;

	ArrayList<OfficialPlannedFight> _plannedFights = new ArrayList<OfficialPlannedFight>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ofc_arena);
		// The handler must be set before setUpLayouts, which queries it for arenas and fights.
		mDatabaseHandler = DatabaseHandler.getHelper();
		setUpLayouts();
	}

	private void setUpLayouts() {
		setCentreTitle();
		_listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The refreshing indicator stays until setRound or getOFCWithParticipantsFromDb calls
		// onRefreshComplete.
		_listView.setRefreshing();
		// The header, and with it inputSearch, is created before the search data is built and
		// before setTextWatcher attaches listeners to inputSearch.
		setSearchHeader();
		settingSearchHashMap();
		setTextWatcher();

	}

	////// // setting the data according to given round.

	private void setRound(int round) {
		// Replaces _arenas with the database result for the round, then logs each arena's number
		// and fight count.
		_arenas = mDatabaseHandler.getOfficialPlannedFightsForRound(round);
		for (int i = 0; i < _arenas.size(); i++) {
			Log.v("arenas", "Arena number " + _arenas.get(i)._arenaNumber);
			Log.v("arenas",
					"Number of planned fight "
							+ _arenas.get(i)._numberOfPlannedFights);
		}
		_listView.onRefreshComplete();
	}

	/**
	 * Setting the centre title .
	 */
	private void setCentreTitle() {
		// The intent must carry extras, or getExtras() returns null and this call throws;
		// Bundle.getInt gives 0 if "gangNumber" is absent. For round 2 the title is "2. " followed
		// by the Gang string.
		_round = getIntent().getExtras().getInt("gangNumber");
		TextView centreTitle = (TextView) findViewById(R.id.centreTitle);
		String title = _round
				+ ". "
				+ getResources().getString(
						R.string.Gang);
		centreTitle.setText(title);
	}

	/**
	 * This method gives the available round data from db
	 */
	private ArrayList<OfficialPlannedFight> fetchAvailableRounds() {
		return mDatabaseHandler
				.getOfficialPlannedFightsGroupByRound();
	}

	// ///Setting the search Header View

	/**
	 * This method sets the Header view of the list.
	 */
	private void setSearchHeader() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated against the list for its layout params, but not attached, because addHeaderView
		// adds it below.
		searchHeader = (ViewGroup) inflater.inflate(R.layout.search_header,
				_listView, false);
		parentLayout = (RelativeLayout) searchHeader
				.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout) parentLayout.findViewById(R.id.childLayout);
		inputSearch = (EditText) searchHeader.findViewById(R.id.inputSearch);
		deleteBtn = (Button) searchHeader.findViewById(R.id.deleteBtn);
		crossBtn = (ImageButton) searchHeader.findViewById(R.id.crossBtn);
		// The false flag makes the header row unselectable, so taps on the search field area do
		// not reach the item click listeners.
		_listView.addHeaderView(searchHeader, null, false);
	}

	/**
	 * This method removes the delete button and the cross button and widens
	 * the search field again.
	 */

	private void removeDeleteBtn() {
		// The field is widened first; the delete and cross buttons are hidden only when the delete
		// button exists.
		increaseSearchFieldLength();
		if (deleteBtn != null) {
			deleteBtn.setVisibility(View.INVISIBLE);
			removeCrossBtn();
		}
	}

	/**
	 * This method removes the cross button from the given layout in header
	 * view.
	 */
	private void removeCrossBtn() {
		if (crossBtn != null) {
			crossBtn.setVisibility(View.INVISIBLE);
			isCrossBtnPressed = false;
		}
	}

	/**
	 * This method adds the cross button to clear all text.
	 */

	private void addCrossBtn() {
		// The click listener is attached only when the button goes from invisible to visible.
		// Unlike removeCrossBtn, crossBtn must be non-null here.
		if (crossBtn.getVisibility() == View.INVISIBLE) {
			crossBtn.setVisibility(View.VISIBLE);
			crossBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before clear() because clearing fires onTextChanged at once.
					// With the flag set, the watcher does not re-show the buttons, but it still
					// filters with the empty string, so the search list stays up showing all
					// fights.
					isCrossBtnPressed = true;
					inputSearch.getText().clear();
					removeCrossBtn();
				}
			});
		}
	}

	/**
	 * This method shows the cross delete button to clear the enitre text search
	 * data.
	 */
	private void showDeleteBtn() {

		// The field is narrowed to make room for the two buttons before they are shown.
		decreaseSearchFieldLength();
		addCrossBtn();
		if (deleteBtn.getVisibility() == View.INVISIBLE) {
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is still false here, so the cleared text makes the watcher call
					// removeDeleteBtn. hideKeyBoardAndDeleteBtn then returns the list to the arena
					// adapter.
					inputSearch.getText().clear();
					isCrossBtnPressed = false;
					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
				}
			});
		}
	}

	private void hideKeyBoardAndDeleteBtn() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard tied to the search field's window, then installs the arena
		// adapter again.
		imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
		refreshView(false);
	}

	/**
	 * This method increases the length of the search header to view it
	 * completely.
	 */
	private void increaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// A raw pixel margin of 8, not scaled.
		lParams.rightMargin = 8;
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	/**
	 * This method decreaes the view of search text field.
	 */

	private void decreaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// The margin is 80 multiplied by Splash_Activity.scale and cast to int; a scale of 1.5
		// gives 120.
		lParams.rightMargin = (int) (80 * Splash_Activity.scale);
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		inputSearch.setLayoutParams(lParams);
	}

	/**
	 * Records the mode and installs the matching adapter; each adapter replaces the previous item
	 * click listener.
	 */
	private void refreshView(boolean searchActive) {
		_searchIsActive = searchActive;
		if (_searchIsActive) {
			setSearchAdapter();
		} else
			setNormalAdapter();
	}

	private void setNormalAdapter() {
		// Each switch back reloads the arenas from the database and builds a new arena adapter
		// over them.
		setRound(_round);
		_adapter = new OfficialFightsArenaAdapter(this, _arenas);
		_adapter.notifyDataSetChanged();
		_listView.setAdapter(_adapter);
		// adding onItemClickListener to move to different activity
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!_searchIsActive) {
					Intent platzActivity = new Intent(
							OfficialPlannedFightsArenaList_Activity.this,
							OfficalPlannedFightsList_Activity.class);

					// Getting title of the arena.
					TextView title = (TextView) view.findViewById(R.id.title);
					// The arena's title is read from the clicked row's view and passed on as
					// "platzTitle".
					String platz = title.getText().toString();

					// Getting other required details

					Bundle extras = new Bundle();
					extras.putInt("round", _round);
					// The click position indexes _arenas directly to get the arena number.
					extras.putInt("arena",
							_arenas.get(position).getArenaNumber());
					extras.putString("platzTitle", platz);
					platzActivity.putExtras(extras);
					startActivity(platzActivity);
				}

			}
		});
	}

	private void setSearchAdapter() {
		// The search adapter is created only once over _items; later filtering refills _items and
		// notifies it.
		if (_searchAdapter == null) {
			_searchAdapter = new OfficialFights_SearchAdapter(this, _items);
			_searchAdapter.notifyDataSetChanged();
		}
		_listView.setAdapter(_searchAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (_searchIsActive) {
					// The position indexes _items; section header rows do nothing when clicked.
					EntryListItem clickedItem = _items.get(position);
					if (!clickedItem.isSection()) {
						Ofc_ListItem pi = (Ofc_ListItem) clickedItem;
						Intent duellActivity = new Intent(
								OfficialPlannedFightsArenaList_Activity.this,
								Duell_Activity.class);
						// The fight is reloaded by _ofc_id, which holds the database id copied
						// from fight._id. It is passed to Duell_Activity with LayoutNumber 3.
						OfficialPlannedFight ofcFight = mDatabaseHandler
								.getOfficialPlannedFightForId(pi._fight._ofc_id);
						duellActivity.putExtra("LayoutNumber", 3);
						duellActivity.putExtra("OfficialPlannedFights",
								ofcFight);
						startActivity(duellActivity);
					}
				}
			}
		});

	}

	/**
	 * Reads _arenas, so setRound must have run first. Only arenas whose planned-fight count is
	 * above zero are queried for their fights in this round.
	 */
	private void getOFCWithParticipantsFromDb() {
		_fightsWithParticipants.clear();
		_plannedFights.clear();
		for (int i = 0; i < _arenas.size(); i++) {
			ArenaPlannedFights currentArena = _arenas.get(i);
			if (currentArena.getPlannedFights() > 0) {
				// this arena has planned fights, so getting all the
				// planned fights from the arena.

				_plannedFights
						.addAll(mDatabaseHandler
								.getOfficialPlannedFightsForArenaAndRound(
										currentArena.getArenaNumber(), _round));

			}
		}
		// The indicator is ended only when some fight was found; setRound has already ended it
		// once.
		if (_plannedFights.size() > 0)
			_listView.onRefreshComplete();

		// combining each planned fight with its participants' details

		for (OfficialPlannedFight fight : _plannedFights) {
			// Copies the planned fight's fields into a combined object and looks up both
			// participants' details from the database.
			OfficialPlannedFightsWithParticipants fightWithParticipant = new OfficialPlannedFightsWithParticipants();

			// Initialize Planned fight data first.

			fightWithParticipant._arena = fight._arena;
			fightWithParticipant._deleted = fight._deleted;
			fightWithParticipant._isTopFight = fight._isTopFight;
			fightWithParticipant._ofc_id = fight._id;
			fightWithParticipant._round = fight._round;
			fightWithParticipant._sortKey = fight._sortKey;

			// now initialize participants.

			fightWithParticipant._participant1Id = fight._participant1Id;
			fightWithParticipant._participant1IsAdditional = fight._participant1IsAdditional;
			fightWithParticipant._participant1Round = fight._participant1Round;
			fightWithParticipant._participant1Detail = mDatabaseHandler
					.getParticipant(fight._participant1Id);

			fightWithParticipant._participant2Id = fight._participant2Id;
			fightWithParticipant._participant2IsAdditional = fight._participant2IsAdditional;
			fightWithParticipant._participant2Round = fight._participant2Round;
			fightWithParticipant._participant2Detail = mDatabaseHandler
					.getParticipant(fight._participant2Id);

			_fightsWithParticipants.add(fightWithParticipant);

		}
	}

	// *********************************** SEARCH QUERY IMPLEMENTATION
	// ***************************************//

	// this method gets the participants from the database and puts in the
	// hashmap with their attributes.

	private void settingSearchHashMap() {

		// The arena list comes first: it loads _arenas, whose fights the search data holds.
		refreshView(false);
		getOFCWithParticipantsFromDb();

		// Each participant detail is dereferenced directly, so both lookups must have returned an
		// object for every fight.
		originalValues = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> temp = null;

		for (int i = 0; i < _fightsWithParticipants.size(); i++) {
			temp = new HashMap<String, Object>();
			temp.put("Participant1_Name",
					_fightsWithParticipants.get(i)._participant1Detail._name);
			// The start number is stored as its own object and turned into text with toString when
			// filtering.
			temp.put("Participant1_Startnummer",
					_fightsWithParticipants.get(i)._participant1Detail._number);
			temp.put("Participant1_Ort",
					_fightsWithParticipants.get(i)._participant1Detail._city);
			temp.put("Participant1_Klub",
					_fightsWithParticipants.get(i)._participant1Detail._association);
			// Canton and extra are stored, but filterItemsFromSearch does not compare them.
			temp.put("Participant1_Canton",
					_fightsWithParticipants.get(i)._participant1Detail._canton);
			temp.put("Participant1_Extra",
					_fightsWithParticipants.get(i)._participant1Detail._extra);

			temp.put("Participant2_Name",
					_fightsWithParticipants.get(i)._participant2Detail._name);
			temp.put("Participant2_Startnummer",
					_fightsWithParticipants.get(i)._participant2Detail._number);
			temp.put("Participant2_Ort",
					_fightsWithParticipants.get(i)._participant2Detail._city);
			temp.put("Participant2_Klub",
					_fightsWithParticipants.get(i)._participant2Detail._association);
			temp.put("Participant2_Canton",
					_fightsWithParticipants.get(i)._participant2Detail._canton);
			temp.put("Participant2_Extra",
					_fightsWithParticipants.get(i)._participant2Detail._extra);
			originalValues.add(temp);
		}
		// Starts with the unfiltered results, so _items already holds all fights grouped by arena
		// before anything is typed.
		initializeWithAllData();
	}

	// method to add sections from the search result
	private void addSectionsFromSearchResult() {
		// fetching the platzlist from the search result
		fetchPlatzlist();
		// fetchPlatzlist must run first, because it fills sections and _platzList, which this sort
		// reads.
		sortHashMapAccordingToList();
		if (_searchAdapter != null)
			_searchAdapter.notifyDataSetChanged();
	}

	private void initializeWithAllData() {
		// Copies are made so filterItemsFromSearch can clear searchResults and _searchFights
		// without emptying originalValues or _fightsWithParticipants.
		searchResults = new ArrayList<HashMap<String, Object>>(
				originalValues);
		_searchFights = new ArrayList<OfficialPlannedFightsWithParticipants>(
				_fightsWithParticipants);
		addSectionsFromSearchResult();

	}

	// sorting the hashmap according to arrayList of platzlist

	private void sortHashMapAccordingToList() {
		// Requires fetchPlatzlist to have run first: every key in _platzList must be present in
		// sections. The result is one section header per key followed by its fights.
		_items.clear();
		// With _platzList [1, 3], the rows become "Platz 1", its fights, "Platz 3", its fights.
		// Within a section the fights keep their order from _searchFights.
		for (int i = 0; i < _platzList.size(); i++) {
			Integer platz = _platzList.get(i);
			String sectionTitle = getResources().getString(R.string.Platz)
					+ " ";
			_items.add(new SectionItem(sectionTitle + platz));
			ArrayList<Bundle> items = (ArrayList<Bundle>) sections.get(platz)
					.get("items");
			for (int j = 0; j < items.size(); j++) {

				OfficialPlannedFightsWithParticipants fight = (OfficialPlannedFightsWithParticipants) items
						.get(j).getSerializable("fightWithParticipant");

				_items.add(new Ofc_ListItem(fight));
			}

		}
		if (_searchAdapter != null)
			_searchAdapter.notifyDataSetChanged();
	}

	private void setTextWatcher() {
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Reads the whole field rather than cs and lower-cases it before filtering.
				String searchString = inputSearch.getText().toString()
						.toLowerCase();
				// Skipped when the change comes from the cross button, so clearing the text does
				// not toggle the buttons again.
				if (!isCrossBtnPressed) {
					if (searchString.length() > 0) {
						showDeleteBtn();
					} else {
						removeDeleteBtn();
					}
				}
				// Runs on every change; an empty query matches every fight, because every string
				// contains "".
				filterItemsFromSearch(searchString);
				// The first change switches to the search adapter; later changes only notify it,
				// since _items was refilled in place.
				if (!_searchIsActive)
					refreshView(true);
				else
					_searchAdapter.notifyDataSetChanged();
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
				// Any editor action returns the list to the arena adapter, and the search action
				// also hides the keyboard. Returning false leaves the event to the default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyBoardAndDeleteBtn();
					refreshView(false);
				}
				refreshView(false);
				return false;
			}
		});
	}

	/**
	 * Groups the current search fights of this round by their arena, under "Platz" headers. The
	 * keys are sorted ascending, e.g. {3, 1, 2} becomes [1, 2, 3].
	 */
	public void fetchPlatzlist() {
		// Rebuilt from scratch on each filter. Fights in arenas 2, 1, 2 give {2: [first, third],
		// 1: [second]}, and _platzList becomes [1, 2].
		sections.clear();
		for (OfficialPlannedFightsWithParticipants p : _searchFights) {

			int platz = p._arena;

			// The first fight of an arena creates its Bundle with an empty list; every fight is
			// then appended to that arena's list.
			if (!sections.keySet().contains(platz)) {
				Bundle tempBundle = new Bundle();
				tempBundle.putInt("round", platz);
				ArrayList<Bundle> items = new ArrayList<Bundle>();
				tempBundle.putSerializable("items", items);
				sections.put(platz, tempBundle);
			}
			ArrayList<Bundle> items = (ArrayList<Bundle>) sections.get(platz)
					.get("items");
			Bundle itemsBundle = new Bundle();
			itemsBundle.putSerializable("fightWithParticipant", p);
			items.add(itemsBundle);
		}
		Set<Integer> platzNumbers = sections.keySet();
		// The HashMap key set has no set order, so it is copied and sorted to make the sections
		// ascend by arena number.
		_platzList = new ArrayList<Integer>(platzNumbers);
		Collections.sort(_platzList, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {

				return (lhs.compareTo(rhs));
			}

		});

	}

	// Filtering the data from the search
	private void filterItemsFromSearch(String searchString) {
		// clearing the search items
		_searchFights.clear();
		// Both lists are copies made in initializeWithAllData, so clearing them leaves the full
		// data intact.
		searchResults.clear();
		// The query and the stored fields have their accents stripped before comparison.
		searchString = Common.stripAccents(searchString);
		for (int i = 0; i < originalValues.size(); i++) {
			String player1Name = Common.stripAccents(originalValues.get(i).get("Participant1_Name")
					.toString()).toLowerCase();
			// Start numbers are compared as plain text, without stripping accents or changing
			// case.
			String player1Number = originalValues.get(i)
					.get("Participant1_Startnummer").toString();

			String player1Ort = Common.stripAccents(originalValues.get(i).get("Participant1_Ort")
					.toString()).toLowerCase();

			String player1Klub = Common.stripAccents(originalValues.get(i).get("Participant1_Klub")
					.toString()).toLowerCase();

			String player2Name = Common.stripAccents(originalValues.get(i).get("Participant2_Name")
					.toString()).toLowerCase();
			String player2Number = originalValues.get(i)
					.get("Participant2_Startnummer").toString();

			String player2Ort = Common.stripAccents(originalValues.get(i).get("Participant2_Ort")
					.toString()).toLowerCase();

			String player2Klub = Common.stripAccents(originalValues.get(i).get("Participant2_Klub")
					.toString()).toLowerCase();

			// A fight matches when any of the eight fields contains the query; the query "ber"
			// matches a participant whose city is "Bern".
			if (player1Name.contains(searchString)
					|| player1Number.contains(searchString)
					|| player1Klub.contains(searchString)
					|| player1Ort.contains(searchString)
					|| player2Name.contains(searchString)
					|| player2Number.contains(searchString)
					|| player2Klub.contains(searchString)
					|| player2Ort.contains(searchString)) {

				searchResults.add(originalValues.get(i));
				// The same index i is used for the map and the fight, which keeps searchResults
				// and _searchFights aligned.
				_searchFights.add(_fightsWithParticipants.get(i));
			}
		}
		// Rebuilds the sections and _items from the new _searchFights; the watcher then shows or
		// notifies the search adapter.
		addSectionsFromSearchResult();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
