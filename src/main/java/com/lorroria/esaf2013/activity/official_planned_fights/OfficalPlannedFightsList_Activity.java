/*
 * Lists the official planned fights for one arena and round taken from the intent, and filters
 * them live as the user types into a search header above the list. Fights are read from the
 * database and joined with both participants' details. Each fight's participant fields are then
 * copied into a parallel list of maps at the same index. The search scans those maps and copies
 * the matching fights into _searchFights, which the adapter shows and the click handler indexes. A
 * delete button and a cross button beside the search field clear the text, and while they are
 * shown the field's right margin grows to make room for them.
 */
package com.lorroria.esaf2013.activity.official_planned_fights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.activity.participants.Duell_Activity;
import com.lorroria.esaf2013.adapter.OfficialFightsPlatzAdapter;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.OfficialPlannedFight;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.extra.PullToRefreshListView.OnRefreshListener;
import com.lorroria.esaf2013.objectclass.OfficialPlannedFightsWithParticipants;

import java.util.ArrayList;
import java.util.HashMap;

public class OfficalPlannedFightsList_Activity extends ESAF_Activity{

	
	PullToRefreshListView _listView = null;
	OfficialFightsPlatzAdapter adapter = null;
	/**
	 * All fights for the arena and round, joined with participant details; index i here matches
	 * index i in originalValues.
	 */
	ArrayList<OfficialPlannedFightsWithParticipants> _fightsWithParticipants = new ArrayList<OfficialPlannedFightsWithParticipants>();
	/**
	 * Fights that match the current search; the adapter is given this list object, and item clicks
	 * index into it.
	 */
	ArrayList<OfficialPlannedFightsWithParticipants> _searchFights = new ArrayList<OfficialPlannedFightsWithParticipants>();
	ArrayList<OfficialPlannedFight> _plannedFights = new ArrayList<OfficialPlannedFight>();
	/**
	 * Participant fields for each fight, kept in the same order as _fightsWithParticipants so that
	 * a match at i maps back to fight i.
	 */
	ArrayList<HashMap<String, Object>> originalValues = null;
	/**
	 * The maps that matched the last search, kept in step with _searchFights.
	 */
	ArrayList<HashMap<String, Object>> searchResults = null;
	
	String PlatzTitle = null;
	int _round = 0;
	int _arena = 0;
	Button deleteBtn = null;
	RelativeLayout parentLayout = null;
	FrameLayout childLayout = null;
	ImageButton crossBtn = null;
	/**
	 * Set while the cross button clears the text, so the text watcher skips showing or hiding the
	 * buttons for that one change.
	 */
	boolean isCrossBtnPressed = false;
	ViewGroup searchHeader = null;
	EditText inputSearch = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ofc_arena);

		mDatabaseHandler = DatabaseHandler.getHelper();
		setUpListView();
		getIntentExtras();
		
		// Called from onCreate, which runs on the UI thread, so runOnUiThread runs the load at
		// once; this second load uses the _arena and _round just read from the intent, while the
		// load started in setUpListView ran before they were set.
		loadSearchMapOnThread();
	}

	private void loadSearchMapOnThread()
	{
		runOnUiThread(new Runnable() {
			public void run() 
			{
				settingSearchHashMap();
			}
		});
	}
	
	private void filterItemsFromSearch(String searchString) 
	{
		// Both result lists are cleared and refilled in place rather than replaced, since the
		// adapter was given this _searchFights object.
		_searchFights.clear();
		searchResults.clear();
		
		searchString = Common.stripAccents(searchString);
		
		// An empty query matches every fight, because contains("") is true for any string, so
		// clearing the field restores the full list.
		for (int i = 0; i < originalValues.size(); i++) 
		{
			// Names, cities and clubs are normalised the same way as the query, so case and
			// accents are ignored; start numbers are compared as raw text, so the query "12"
			// matches numbers 12, 112 and 120.
			String player1Name = Common.stripAccents(originalValues.get(i).get("Participant1_Name").toString()).toLowerCase();
			String player1Number = originalValues.get(i).get("Participant1_Startnummer").toString();
			String player1Ort = Common.stripAccents(originalValues.get(i).get("Participant1_Ort").toString()).toLowerCase();
			String player1Klub = Common.stripAccents(originalValues.get(i).get("Participant1_Klub").toString()).toLowerCase();
			
			String player2Name = Common.stripAccents(originalValues.get(i).get("Participant2_Name").toString()).toLowerCase();
			String player2Number = originalValues.get(i).get("Participant2_Startnummer").toString();
			String player2Ort = Common.stripAccents(originalValues.get(i).get("Participant2_Ort").toString()).toLowerCase();
			String player2Klub = Common.stripAccents(originalValues.get(i).get("Participant2_Klub").toString()).toLowerCase();

			// Match on name, start number, club or city of either participant
			if (player1Name.contains(searchString) || player1Number.contains(searchString) || player1Klub.contains(searchString)
					|| player1Ort.contains(searchString) || player2Name.contains(searchString) || player2Number.contains(searchString)
					|| player2Klub.contains(searchString) || player2Ort.contains(searchString)) 
			{
				// Both lists gain the entry at the same i, which keeps each map paired with its
				// fight.
				searchResults.add(originalValues.get(i));
				_searchFights.add(_fightsWithParticipants.get(i));
			}
		}
	}

	private void setSearchHeader() 
	{
		LayoutInflater inflater = getLayoutInflater();
		// The header is inflated with the list as parent for its layout params but left
		// unattached; addHeaderView attaches it below as a non-selectable header.
		searchHeader = (ViewGroup)inflater.inflate(R.layout.search_header, _listView, false);
		
		parentLayout = (RelativeLayout) searchHeader.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout) parentLayout.findViewById(R.id.childLayout);
		inputSearch = (EditText) searchHeader.findViewById(R.id.inputSearch);
		
		deleteBtn = (Button) searchHeader.findViewById(R.id.deleteBtn);
		
		crossBtn = (ImageButton) searchHeader.findViewById(R.id.crossBtn);
		
		_listView.addHeaderView(searchHeader, null, false);
	}
	
	/**
	 * Restores the field's full width and hides the delete button, and the cross button with it,
	 * but only when the delete button exists.
	 */
	private void removeDeleteBtn() 
	{
		increaseSearchFieldLength();
		
		if (deleteBtn != null) 
		{
			deleteBtn.setVisibility(View.INVISIBLE);
			
			removeCrossBtn();
		}
	}

	private void removeCrossBtn() 
	{
		if (crossBtn != null) 
		{
			crossBtn.setVisibility(View.INVISIBLE);
			isCrossBtnPressed = false;
		}	
	}

	private void addCrossBtn() 
	{
		// The click listener is reattached each time the cross switches from invisible to visible,
		// replacing the previous one.
		if (crossBtn.getVisibility() == View.INVISIBLE) 
		{
			crossBtn.setVisibility(View.VISIBLE);
			
			crossBtn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					isCrossBtnPressed = true;
					inputSearch.getText().clear();
					
					removeCrossBtn();
				}
			});
		}
	}

	private void showDeleteBtn() 
	{
		// The field is narrowed first, then the cross and delete buttons are shown, each getting
		// its listener only when it switches from invisible to visible.
		decreaseSearchFieldLength();
		
		addCrossBtn();
		
		if (deleteBtn.getVisibility() == View.INVISIBLE) 
		{
			deleteBtn.setVisibility(View.VISIBLE);
			
			deleteBtn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Clearing fires the text watcher, which refilters to the full list, and the
					// buttons are then hidden explicitly below.
					inputSearch.getText().clear();
					
					isCrossBtnPressed = false;
					
					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
				}
			});
		}
	}
	
	private void hideKeyBoardAndDeleteBtn()
	{
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the soft keyboard is hidden here; button visibility is left unchanged.
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
	}

	private void increaseSearchFieldLength() 
	{
		MarginLayoutParams lParams = (MarginLayoutParams) inputSearch.getLayoutParams();
		// 8 is in raw pixels, while the narrowed margin below is scaled.
		lParams.rightMargin = 8;
		lParams.width = MarginLayoutParams.MATCH_PARENT;
		inputSearch.setLayoutParams(lParams);
	}
	
	private void decreaseSearchFieldLength() 
	{
		MarginLayoutParams lParams = (MarginLayoutParams) inputSearch.getLayoutParams();
		// 80 is multiplied by Splash_Activity.scale and truncated to an int; with a scale of 1.5
		// the margin is 120 px.
		lParams.rightMargin = (int) (80 * Splash_Activity.scale);
		lParams.width = MarginLayoutParams.MATCH_PARENT;
		inputSearch.setLayoutParams(lParams);
	}
	
	private void setUpListView() 
	{
		_listView = (PullToRefreshListView) findViewById(R.id.listView);
		
		setSearchHeader();
		// The loading indicator stays open until getOFCWithParticipantsFromDb finds at least one
		// fight or a pull to refresh closes it.
		_listView.setRefreshing();
		
		_listView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent duellActivity = new Intent(OfficalPlannedFightsList_Activity.this, Duell_Activity.class);
				duellActivity.putExtra("LayoutNumber", 3);
				// The row tapped is one of the fights the search left.
				duellActivity.putExtra("OfficialPlannedFights",
						mDatabaseHandler.getOfficialPlannedFightForId(_searchFights.get(position)._ofc_id));
				startActivity(duellActivity);
			}
		});
		
		_listView.setOnRefreshListener(new OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				// A pull only closes the indicator after 500 ms; nothing is reloaded.
				_listView.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						_listView.onRefreshComplete();
					}
				}, 500);
				
			}
		});
		
		loadSearchMapOnThread();
	}

	private void getOFCWithParticipantsFromDb()
	{
		_fightsWithParticipants.clear();
		_plannedFights.clear();
		
		// _plannedFights is cleared and then replaced by the query result, while
		// _fightsWithParticipants is refilled in place with one entry per fight in query order.
		_plannedFights = mDatabaseHandler.getOfficialPlannedFightsForArenaAndRound(_arena, _round);
		
		if(_plannedFights.size()>0)
		{
			_listView.onRefreshComplete();
		}
		
		for (OfficialPlannedFight fight : _plannedFights) 
		{
			OfficialPlannedFightsWithParticipants fightWithParticipant = new OfficialPlannedFightsWithParticipants();
			
			fightWithParticipant._arena = fight._arena;
			fightWithParticipant._deleted = fight._deleted;
			fightWithParticipant._isTopFight = fight._isTopFight;
			fightWithParticipant._ofc_id = fight._id;
			fightWithParticipant._round = fight._round;
			fightWithParticipant._sortKey = fight._sortKey;
			
			fightWithParticipant._participant1Id = fight._participant1Id;
			fightWithParticipant._participant1IsAdditional = fight._participant1IsAdditional;
			fightWithParticipant._participant1Round = fight._participant1Round;
			// Each fight needs one participant lookup per side, so n fights cost 2n database
			// calls.
			fightWithParticipant._participant1Detail = mDatabaseHandler.getParticipant(fight._participant1Id);
			
			fightWithParticipant._participant2Id = fight._participant2Id;
			fightWithParticipant._participant2IsAdditional = fight._participant2IsAdditional;
			fightWithParticipant._participant2Round = fight._participant2Round;
			fightWithParticipant._participant2Detail = mDatabaseHandler.getParticipant(fight._participant2Id);
			
			_fightsWithParticipants.add(fightWithParticipant);
		}
	}
	
	// Builds the searchable participant values for every fight
	private void settingSearchHashMap() 
	{
		getOFCWithParticipantsFromDb();
		
		// The map list is rebuilt from scratch in the same order as _fightsWithParticipants; the
		// filter does not read the Canton and Extra keys.
		originalValues = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < _fightsWithParticipants.size(); i++) 
		{
			HashMap<String, Object> temp = new HashMap<String, Object>();

			temp.put("Participant1_Name", _fightsWithParticipants.get(i)._participant1Detail._name);
			temp.put("Participant1_Startnummer", _fightsWithParticipants.get(i)._participant1Detail._number);
			temp.put("Participant1_Ort", _fightsWithParticipants.get(i)._participant1Detail._city);
			temp.put("Participant1_Klub", _fightsWithParticipants.get(i)._participant1Detail._association);
			temp.put("Participant1_Canton", _fightsWithParticipants.get(i)._participant1Detail._canton);
			temp.put("Participant1_Extra", _fightsWithParticipants.get(i)._participant1Detail._extra);
			
			temp.put("Participant2_Name", _fightsWithParticipants.get(i)._participant2Detail._name);
			temp.put("Participant2_Startnummer", _fightsWithParticipants.get(i)._participant2Detail._number);
			temp.put("Participant2_Ort", _fightsWithParticipants.get(i)._participant2Detail._city);
			temp.put("Participant2_Klub", _fightsWithParticipants.get(i)._participant2Detail._association);
			temp.put("Participant2_Canton", _fightsWithParticipants.get(i)._participant2Detail._canton);
			temp.put("Participant2_Extra", _fightsWithParticipants.get(i)._participant2Detail._extra);
			
			originalValues.add(temp);
		}
		
		initializeWithAllData();

		setListAdapter();
	}
	
	private void initializeWithAllData() 
	{
		// These are copies, so the clear() calls in filterItemsFromSearch empty only the result
		// lists and never originalValues or _fightsWithParticipants.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		_searchFights = new ArrayList<OfficialPlannedFightsWithParticipants>(_fightsWithParticipants);
	}

	private void setListAdapter() 
	{
		adapter = new OfficialFightsPlatzAdapter(this, _searchFights);
		
		adapter.notifyDataSetChanged();
		adapter.setNotifyOnChange(true);
		
		_listView.setAdapter(adapter);
		
		setTextWatcher();
	}
	
	private void setTextWatcher()
	{
		inputSearch.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// The query is lowercased here, and filterItemsFromSearch then strips its accents.
				String searchString =inputSearch.getText().toString().toLowerCase();
				
				if (isCrossBtnPressed == false) 
				{
					if (searchString.length() > 0) 
					{
						showDeleteBtn();					
					}
					else
					{
						removeDeleteBtn();
					}
				}

				filterItemsFromSearch(searchString);
				
				// The adapter's list was refilled in place, so notifying it is enough to redraw.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
			}
		});
		
		inputSearch.setOnEditorActionListener(new OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH) 
				{
					hideKeyBoardAndDeleteBtn();
				}
				// Returning false lets the default editor action still run after the keyboard is
				// hidden.
				return false;
			}
		});
	}

	private void getIntentExtras() 
	{
		Bundle thisBundle = getIntent().getExtras();
		// The intent must carry the extras platzTitle, round and arena; Bundle.getInt returns 0
		// for a missing key.
		PlatzTitle = thisBundle.getString("platzTitle");
		setCentreTitle();
		_round = thisBundle.getInt("round");
		_arena = thisBundle.getInt("arena");
	}

	private void setCentreTitle() 
	{
		TextView centreTitle = (TextView) findViewById(R.id.centreTitle);
		centreTitle.setText(PlatzTitle);
	}
}
