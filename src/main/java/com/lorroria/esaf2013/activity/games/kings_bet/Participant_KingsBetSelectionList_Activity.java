/*
 * Shows every participant from the database in a list with a search box as its first row, grouped
 * under letter headers, and hands the tapped participant back to the Kings Bet screen. onCreate
 * loads the participants and builds one map per participant in originalValues. It copies them into
 * searchResults, adds header rows and gives searchResults to the adapter. Each keystroke refills
 * that same searchResults list from originalValues and re-adds headers, so the adapter only needs
 * notifying. A tap adds the participant to KingsBet_Activity._selectedParticipants, tells the
 * static listener and closes the screen.
 */
package com.lorroria.esaf2013.activity.games.kings_bet;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.adapter.FavParticipantSelectionAdapter;
import com.lorroria.esaf2013.custominterface.PopulateKingsBetParticipant;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class Participant_KingsBetSelectionList_Activity extends ESAF_Activity {

	/**
	 * Callback the calling screen must assign before a participant is tapped, because the click
	 * handler calls it directly.
	 */
	public static PopulateKingsBetParticipant _listenerKingsbet = null;
	ListView _listView;
	
	FavParticipantSelectionAdapter adapter = null;

	ArrayList<Participant> AllParticipants = new ArrayList<Participant>();
	
	// to save and show the data in listview
	ArrayList<HashMap<String,Object>> originalValues = null;
	/**
	 * searchResults is the list the adapter shows: participant maps plus header maps whose only
	 * key is SectionAlphabet; originalValues holds only participant maps and is not changed after
	 * it is built.
	 */
	ArrayList<HashMap<String,Object>> searchResults = null;

	Button deleteBtn = null;
	RelativeLayout parentLayout = null;
	FrameLayout childLayout = null;
	ImageButton crossBtn = null;
	/**
	 * True only while the cross button clears the text, so the text listener sees that change and
	 * leaves the delete button and the shortened field in place.
	 */
	boolean isCrossBtnPressed = false;
	
	ViewGroup searchHeader = null;
	EditText inputSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subact_fav_participant_selection);

		// Order matters: setUpCentreTitleAndLeftBtn assigns _listView, which setSearchHeader
		// needs; searchResults must exist before reloadListView builds the adapter;
		// setTextListener uses that adapter, so it comes last.
		mDatabaseHandler = DatabaseHandler.getHelper();
		AllParticipants = mDatabaseHandler.getAllParticipant(); // get all participants from db


		setUpCentreTitleAndLeftBtn(); // set up centre title and left button in header and list view
		setSearchHeader();	// set search header and forking out EditText and its delete button

		settingSearchHashMap(); // set hashmap to contain the data

		reloadListView(); // reload listview
		
		setTextListener(); // Input search's onsearch listener
	}
	private void setOnClickOnListView(){
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the search header
				int pos = position-1;
				// Header rows hold a single letter and participant rows the first two characters
				// of the name, so a length of one marks a header tap, which is ignored.
				if (searchResults.get(pos).get("SectionAlphabet").toString().length() != 1) {
					// participant has been clicked , insert it into selected participants
					Participant clickedParticipant = mDatabaseHandler.getParticipant(searchResults.get(pos).get("ID").toString());

					// The participant is recorded in the shared selection and passed to the
					// listener before the screen closes, so the Kings Bet screen sees both on
					// return.
					KingsBet_Activity._selectedParticipants.add(clickedParticipant);
					_listenerKingsbet.PopulateKingsBetParticipantOnClick(clickedParticipant);
					onBackPressed();
				}
			}
		});
	}
	//****** reload listview and call method to set onClick listener
	private void reloadListView(){
		if (adapter != null) {
			adapter = null;
		}
		// The adapter receives the searchResults list itself, so filterItemsFromSearch can clear
		// and refill it in place and a notify is enough to redraw.
		adapter = new FavParticipantSelectionAdapter(this, searchResults);				
		adapter.notifyDataSetChanged();
		_listView.setAdapter(adapter);
		setOnClickOnListView();
	}

	private void settingSearchHashMap(){
		// Populate Favorite ListView
		originalValues = new ArrayList<HashMap<String,Object>>();
		int noOfPlayers = AllParticipants.size();
		for(int i=0; i < noOfPlayers; i++){
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("Name", AllParticipants.get(i)._name);
			temp.put("Startnummer", AllParticipants.get(i)._number);
			temp.put("Ort", AllParticipants.get(i)._city);
			temp.put("Klub", AllParticipants.get(i)._association);
			temp.put("Trophies", AllParticipants.get(i)._trophies);
			temp.put("Canton", AllParticipants.get(i)._canton);
			temp.put("Extra", AllParticipants.get(i)._extra);
			// The two-character key sorts each participant just after its one-letter header. For
			// "Anna", "Äbi" and "Bert" the keys are "An", "Äb" and "Be", with headers "A" and "B".
			// The German collator orders them as A, Äb, An, B, Be.
			temp.put("SectionAlphabet", AllParticipants.get(i)._name.substring(0,2));
			temp.put("ID", AllParticipants.get(i)._id);
			originalValues.add(temp);
		}

		// initially assigning all the values to search result arraylist
		initializeWithAllData();

		// Header rows are added only to searchResults, never to originalValues, so every refill
		// starts from participant rows alone.
		addAlphabetSectionFromSearchResult();
	}
	private void setSearchHeader(){
		// Setting search Header
		LayoutInflater inflater = getLayoutInflater();
		searchHeader = (ViewGroup)inflater.inflate(R.layout.search_header, _listView, false);
		parentLayout = (RelativeLayout) searchHeader.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout) parentLayout.findViewById(R.id.childLayout);
		// showing input text box and delete & cross button
		inputSearch = (EditText) searchHeader.findViewById(R.id.inputSearch);
		deleteBtn = (Button) searchHeader.findViewById(R.id.deleteBtn);
		crossBtn = (ImageButton) searchHeader.findViewById(R.id.crossBtn);
		_listView.addHeaderView(searchHeader, null, false);
	}

	private void removeDeleteBtn(){
		increaseSearchFieldLength();
		if (deleteBtn != null) {
			deleteBtn.setVisibility(View.INVISIBLE);
			removeCrossBtn();
		}
	}
	private void removeCrossBtn(){
		if (crossBtn != null) {
			crossBtn.setVisibility(View.INVISIBLE);
			isCrossBtnPressed = false;
		}
	}
	private void addCrossBtn(){
		// The click listener is attached only when the button goes from invisible to visible, not
		// on every keystroke.
		if (crossBtn.getVisibility() == View.INVISIBLE) {
			crossBtn.setVisibility(View.VISIBLE);
			
            crossBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The flag is set before clearing, because clearing fires onTextChanged with
                	// empty text. With the flag set, that call skips removeDeleteBtn, and
                	// removeCrossBtn then resets the flag.
                	isCrossBtnPressed = true;
                	inputSearch.getText().clear();
                	removeCrossBtn();
                }
            });
		}
	}
	private void showDeleteBtn(){
		decreaseSearchFieldLength();
		addCrossBtn();
		if (deleteBtn.getVisibility() == View.INVISIBLE) {
			deleteBtn.setVisibility(View.VISIBLE);
			
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Clearing fires onTextChanged with empty text, which already calls
                	// removeDeleteBtn; the explicit calls below also hide the keyboard.
                	inputSearch.getText().clear();
                	isCrossBtnPressed = false;
                	hideKeyBoardAndDeleteBtn();
                	removeDeleteBtn();
                }
            });
		}
	}
	private void hideKeyBoardAndDeleteBtn() {
		// hide the keyboard on search button press
		InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(),0);
	}
	private void addAlphabetSectionFromSearchResult(){
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>(); // hashmap to store data and computed later
		int size = searchResults.size();
		for (int x = 0; x < size; x++){
			// This takes the first letter upper-cased and without its accent, so "anna", "Anna" and
			// "Änni" share the header "A", as the collator sorts them together. An empty name
			// throws here.
			String ch = Common.stripAccents(searchResults.get(x).get("Name").toString().substring(0,1));
			ch = ch.toUpperCase(); // Upper case the character
			if (!alphaIndexer.containsKey(ch)){
				alphaIndexer.put(ch, x);
			}
		}
		// The map's keys are the distinct first letters, so each letter gets one header however
		// many names share it.
		Set<String> sectionLetters = alphaIndexer.keySet(); 
		ArrayList<String> _sectionList = new ArrayList<String>(sectionLetters); // create a list from the set to sort
		// This plain sort only fixes the order in which headers are appended; sortHashMap then
		// reorders the whole list with the collator.
		Collections.sort(_sectionList); // and sort it
		for (int i = 0; i < _sectionList.size(); i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("SectionAlphabet", _sectionList.get(i).toString());
			searchResults.add(temp);
		}
		sortHashMap();
	}

	private void sortHashMap(){
		final Collator collator = Collator.getInstance(Locale.GERMAN);
		
		// Collections.sort is stable, so participants sharing a two-character key keep the order
		// the database returned.
		Collections.sort(searchResults, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
                String name1 = lhs.get("SectionAlphabet").toString();
                String name2 = rhs.get("SectionAlphabet").toString() ;
                return collator.compare(name1, name2);
            }
        });
	}

	private void initializeWithAllData(){
		// A new list is made so that clearing searchResults during a search leaves originalValues
		// intact.
		searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
	}

	private void filterItemsFromSearch(String searchString){
		// Remove German Umlauts( ä,ö,ü)
		String s = Common.stripAccents(searchString);
		
		// Remove previous search results
		searchResults.clear();
		for (int i=0;i<originalValues.size();i++) {
			String playerName = Common.stripAccents(originalValues.get(i).get("Name").toString()).toLowerCase();
			// The start number is matched as typed, without accent stripping or case change.
			String playerNumber = originalValues.get(i).get("Startnummer").toString();
			String playerOrt = Common.stripAccents(originalValues.get(i).get("Ort").toString()).toLowerCase();
			String playerKlub = Common.stripAccents(originalValues.get(i).get("Klub").toString()).toLowerCase();

			if (playerName.contains(s) || playerNumber.contains(s) || playerKlub.contains(s) || playerOrt.contains(s)) {
				searchResults.add(originalValues.get(i));
			}
		}
		addAlphabetSectionFromSearchResult();
	}
	private void setTextListener(){
		// implementing search
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {				
				String searchString = inputSearch.getText().toString().toLowerCase();
				// if cross button is pressed don't set visibility to invisible
				if (!isCrossBtnPressed) {
					if (searchString.length() > 0) {
						// show delete button
						showDeleteBtn();
					}else{
						// hide delete button
						removeDeleteBtn();
					}
				}
				// filter Items in list view
				filterItemsFromSearch(searchString);

				// notify adapter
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
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// hide the keyboard on search button press
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyBoardAndDeleteBtn();
				}
				// Returning false lets the editor run its default action after the keyboard is
				// hidden.
				return false;
			}
		});
	}
	private void increaseSearchFieldLength(){
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams)inputSearch.getLayoutParams();

		// This margin is in raw pixels, unlike the dp-based margin set in
		// decreaseSearchFieldLength.
		lParams.rightMargin = 8;
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

		inputSearch.setLayoutParams(lParams);
	}
	private void decreaseSearchFieldLength(){
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams)inputSearch.getLayoutParams();

		// The margin is 80 dp converted with the stored density, so a scale of 2.0 gives 160 px.
		lParams.rightMargin = (int)(80.0 * Splash_Activity.scale); // from dp to px
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

		inputSearch.setLayoutParams(lParams);
	}
	private void setUpCentreTitleAndLeftBtn(){
		_listView = (ListView)findViewById(R.id.listView);
		TextView centreTitle = (TextView)findViewById(R.id.centreTitle);
		centreTitle.setText(getResources().getString(R.string.Schwinger_auswahlen));

		Button _leftBtn = (Button)findViewById(R.id.leftBtn);
		_leftBtn.setText(getResources().getString(R.string.Abbrechen));
		_leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the screen without adding anything to the selection or calling the
				// listener.
				onBackPressed();
			}
		});
	}

}
