/*
 * Lists every participant not yet marked as a favourite, grouped under alphabetical section rows,
 * with a search header that filters by name, start number, club or city. onCreate builds the
 * header and loads participants into originalValues. It then copies them into searchResults, adds
 * section rows and hands searchResults to the adapter. Each text change rebuilds searchResults in
 * place from originalValues, so section rows never enter originalValues. Tapping a participant
 * stores it as a favourite, tells the static _listener and closes the screen, so _listener must be
 * set before a participant is tapped.
 */
package com.lorroria.esaf2013.activity.favorite_participants;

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
import com.lorroria.esaf2013.custominterface.PopulateFavoriteList;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * This acivity is used to Show all the participants along with a search
 * bar to add to a favourite list of participants.
 */
public class ParticipantSelectionList_Activity extends ESAF_Activity {

	/**
	 * Static callback told to refresh the favourites list after a pick; onItemClick calls it
	 * without a null check.
	 */
	public static PopulateFavoriteList _listener = null;

	/**
	 * Filled by settingSearchHashMap with the participants whose ids are not in
	 * FavoriteParticipantsList_Activity.favPar.
	 */
	public static ArrayList<Participant> ParticipantDb = new ArrayList<Participant>();
	ListView _listView;

	FavParticipantSelectionAdapter adapter = null;
	/**
	 * One map per participant, keyed Name, Startnummer, Ort, Klub, Trophies, Canton, Extra,
	 * SectionAlphabet and ID; it never holds section rows.
	 */
	ArrayList<HashMap<String, Object>> originalValues = null;
	/**
	 * Rows shown by the adapter: participant maps plus section maps that carry only a one-letter
	 * SectionAlphabet.
	 */
	ArrayList<HashMap<String, Object>> searchResults = null;
	Button deleteBtn = null;
	RelativeLayout parentLayout = null;
	FrameLayout childLayout = null;
	ImageButton crossBtn = null;
	/**
	 * True only while the cross button clears the text, so the text change that follows leaves the
	 * delete and cross buttons as they are.
	 */
	boolean isCrossBtnPressed = false;
	ViewGroup searchHeader = null;
	EditText inputSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subact_fav_participant_selection);
		_listView = (ListView) findViewById(R.id.listView);
		mDatabaseHandler = DatabaseHandler.getHelper();

		setUpCentreTitleAndLeftBtn();
		// The header must be added before reloadListView sets the adapter, and the data must be
		// built before the adapter receives searchResults. The text listener comes last because it
		// calls adapter.
		setSearchHeader();
		settingSearchHashMap();
		reloadListView();
		setTextListener();
	}

	private void setOnClickOnListView() {
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the search header, so list position 1 is searchResults index 0.
				int pos = position - 1;
				// Section rows hold a one-letter SectionAlphabet while participant rows hold the
				// name's first two characters, so only participant rows react to a tap.
				if (!(searchResults.get(pos).get("SectionAlphabet").toString().length() == 1)) {
					Participant clickedParticipant = mDatabaseHandler
							.getParticipant(searchResults.get(pos).get("ID")
									.toString());
					FavoriteParticipantsList_Activity.selectedParticipant
							.add(clickedParticipant);
					// The pick is kept in memory for the favourites screen and also saved in the
					// database.
					mDatabaseHandler.addFavParticipant(clickedParticipant._id);

					hideKeyBoardAndDeleteBtn();
					_listener.PopulateFavoriteListOnClick();
					onBackPressed();
				}
			}
		});
	}

	private void reloadListView() {

		adapter = new FavParticipantSelectionAdapter(this, searchResults);
		adapter.notifyDataSetChanged();
		_listView.setAdapter(adapter);
		setOnClickOnListView();

	}

	private void settingSearchHashMap() {
		/** Getting records from database */

		StringBuilder sb = new StringBuilder();
		// Builds a quoted, comma-separated list. For favPar [12, 34] the loop gives 12', '34', '
		// and trimming three characters leaves 12', '34'. The leading quote then makes '12', '34'.
		// With no favourites an empty string is passed.
		for (String s : FavoriteParticipantsList_Activity.favPar) {
			sb.append(s);
			sb.append("', '");
		}

		String strfromArrayList = sb.toString();
		if (FavoriteParticipantsList_Activity.favPar.size() > 0) {
			strfromArrayList = strfromArrayList.substring(0,
					strfromArrayList.length() - 3);
			strfromArrayList = "'" + strfromArrayList;
		}
		ParticipantDb = mDatabaseHandler
				.getAllParticipantsNotInFavorites(strfromArrayList);

		originalValues = new ArrayList<HashMap<String, Object>>();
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
			// The two-character prefix sorts each participant after its one-letter section row,
			// since M sorts before Ma under the collator.
			temp.put("SectionAlphabet",
					ParticipantDb.get(i)._name.substring(0, 2));
			temp.put("ID", ParticipantDb.get(i)._id);

			originalValues.add(temp);
		}

		// Section rows are added only to the copy, leaving originalValues as pure participant data
		// for later filtering.
		initializeWithAllData();
		addAlphabetSectionFromSearchResult();

	}

	private void setSearchHeader() {
		LayoutInflater inflater = getLayoutInflater();
		searchHeader = (ViewGroup) inflater.inflate(R.layout.search_header,
				_listView, false);

		parentLayout = (RelativeLayout) searchHeader
				.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout) parentLayout.findViewById(R.id.childLayout);
		inputSearch = (EditText) searchHeader.findViewById(R.id.inputSearch);
		deleteBtn = (Button) searchHeader.findViewById(R.id.deleteBtn);
		crossBtn = (ImageButton) searchHeader.findViewById(R.id.crossBtn);

		// false makes the header unselectable; its presence is why tapped positions are shifted by
		// one.
		_listView.addHeaderView(searchHeader, null, false);
	}

	private void hideKeyBoardAndDeleteBtn() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only; the button state is left to removeDeleteBtn.
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
	}

	/**
	 * Restores the full-width field and hides both the delete and the cross button.
	 */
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

		// The click listener is attached each time the button goes from invisible to visible.
		if (crossBtn.getVisibility() == View.INVISIBLE) {
			crossBtn.setVisibility(View.VISIBLE);
			crossBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before clearing because clear() fires onTextChanged at once.
					// removeCrossBtn resets it afterwards, so the delete button stays shown while
					// the full list returns.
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

		if (deleteBtn.getVisibility() == View.INVISIBLE) {
			deleteBtn.setVisibility(View.VISIBLE);

			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing with the flag false lets onTextChanged hide the buttons and restore
					// the full list; removeDeleteBtn below repeats that step with the same result.
					inputSearch.getText().clear();

					isCrossBtnPressed = false;

					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
				}
			});
		}
	}

	private void addAlphabetSectionFromSearchResult() {
		// Maps each upper-cased first letter to the index where it first appears; only the key set
		// is used.
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		int size = searchResults.size();
		for (int x = 0; x < size; x++) {
			String ch = searchResults.get(x).get("Name").toString()
					.substring(0, 1);

			ch = ch.toUpperCase();
			// HashMap will prevent duplicates
			if (!alphaIndexer.containsKey(ch))
				alphaIndexer.put(ch, x);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();
		// create a list from the set to sort
		ArrayList<String> _sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(_sectionList);

		// Appends one map per letter with no Name or ID, which is why onItemClick tests the
		// SectionAlphabet length.
		for (int i = 0; i < _sectionList.size(); i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("SectionAlphabet", _sectionList.get(i).toString());
			searchResults.add(temp);
		}

		sortHashMap();

	}

	private void sortHashMap() {

		// German collation orders umlauts with their base letters. Collections.sort is stable, so
		// names sharing a two-letter prefix keep their database order.
		final Collator collator = Collator.getInstance(Locale.GERMAN);
		Collections.sort(searchResults,
				new Comparator<HashMap<String, Object>>() {
					@Override
					public int compare(HashMap<String, Object> lhs,
							HashMap<String, Object> rhs) {

						String name1 = lhs.get("SectionAlphabet").toString();
						String name2 = rhs.get("SectionAlphabet").toString();

						return collator.compare(name1, name2);

					}
				});

	}

	private void initializeWithAllData() {
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
	}

	private void filterItemsFromSearch(String searchString) {
		// The caller already lower-cases the text, and stripping accents here matches the
		// stripped, lower-cased fields. An empty string matches every participant.
		String s = Common.stripAccents(searchString);
		// The list is refilled in place instead of replaced, since it is the object that was given
		// to the adapter.
		searchResults.clear();

		for (int i = 0; i < originalValues.size(); i++) {
			String playerName = Common.stripAccents(originalValues.get(i).get("Name").toString())
					.toLowerCase();
			// Start numbers are compared as given, without stripping or lower-casing.
			String playerNumber = originalValues.get(i).get("Startnummer")
					.toString();
			String playerOrt = Common.stripAccents(originalValues.get(i).get("Ort").toString())
					.toLowerCase();
			String playerKlub = Common.stripAccents(originalValues.get(i).get("Klub").toString())
					.toLowerCase();

			if (playerName.contains(s) || playerNumber.contains(s)
					|| playerKlub.contains(s) || playerOrt.contains(s)) {

				searchResults.add(originalValues.get(i));
			}
		}

		addAlphabetSectionFromSearchResult();
	}

	private void setTextListener() {

		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// When user changed the Text
				String searchString = inputSearch.getText().toString()
						.toLowerCase();

				if (!isCrossBtnPressed) {
					if (searchString.length() > 0) {
						showDeleteBtn();
					} else {
						removeDeleteBtn();
					}
				}

				// Filtering runs even while the cross button clears the text, so the full list
				// comes back.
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

		inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyBoardAndDeleteBtn();
				}
				// Returning false leaves the default editor action handling in place.
				return false;
			}
		});

	}

	private void increaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// An 8 pixel right margin is used when no buttons show.
		lParams.rightMargin = 8;
		lParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

		inputSearch.setLayoutParams(lParams);
	}

	private void decreaseSearchFieldLength() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) inputSearch
				.getLayoutParams();
		// Widens the right margin to 80 times Splash_Activity.scale, leaving room for the delete
		// and cross buttons.
		lParams.rightMargin = (int) (80.0 * Splash_Activity.scale);
		lParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

		inputSearch.setLayoutParams(lParams);
	}

	/***
	 * This method sets up the labels of Centre Title and the left button on
	 * the top
	 **/
	private void setUpCentreTitleAndLeftBtn() {
		TextView centreTitle = (TextView) findViewById(R.id.centreTitle);
		centreTitle.setText(getResources().getString(
				R.string.Schwinger_auswahlen));

		Button _leftBtn = (Button) findViewById(R.id.leftBtn);
		_leftBtn.setText(getResources().getString(R.string.Abbrechen));
		_leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

}
