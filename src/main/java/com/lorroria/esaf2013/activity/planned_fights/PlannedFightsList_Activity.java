/*
 * Shows the live list of planned fights with a search header, a bet button in the top bar and a
 * placeholder for when nothing is available. Fights are read from the database, joined with both
 * participants and their quota, and kept as two index-aligned pairs of lists: the full lists and
 * the filtered lists the adapter shows. A self-rescheduling runnable on the shared Common handler
 * downloads updates. Each completed download saves the new timestamp and interval, reloads the
 * list from the database and re-reads the festival flag. That flag is copied into preferences and
 * decides the placeholder and the bet button's visibility and look.
 */
package com.lorroria.esaf2013.activity.planned_fights;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.activity.games.betting_game.BetsOnFightsList_Activity;
import com.lorroria.esaf2013.activity.participants.Duell_Activity;
import com.lorroria.esaf2013.adapter.PlannedFightsListAdapter;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.custominterface.RefreshPlannedFightsFromDuell;
import com.lorroria.esaf2013.custominterface.RefreshScreenOnBetsSelection;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.objectclass.PlannedFightsWithParticipants;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class PlannedFightsList_Activity extends Base_SubActivity implements OnDownloadCompleted, RefreshScreenOnBetsSelection, RefreshPlannedFightsFromDuell {

	FrameLayout			dummyGraphics 			= null;
	PullToRefreshListView	_listView 				= null;
	LayoutInflater 		inflater 				= null;
	EditText 			inputSearch				= null;
	PlannedFightsListAdapter 		adapter 				= null;
	
	private ImageView 			_betBtn					= null;
	Button				deleteBtn				= null;
	RelativeLayout 		parentLayout 			= null;
	FrameLayout 		childLayout				= null;
	ImageButton 		crossBtn				= null;
	/**
	 * Set while the cross button clears the text, so the text watcher leaves the delete button and
	 * the field width as they are.
	 */
	boolean				isCrossBtnPressed		= false;
	ViewGroup			listHeader				= null;
	boolean				isFestivalOpen			= false;
	
	/**
	 * One map of participant fields per fight, index-aligned with _plannedFightWithParticipants;
	 * searchValues is the filtered subset, aligned the same way with _searchPlannedFights.
	 */
	ArrayList<HashMap<String, Object>> originalValues 	= null;
	ArrayList<HashMap<String, Object>> searchValues 	= null;
	
	ArrayList<PlannedFightsWithParticipants>		_plannedFightWithParticipants = new ArrayList<PlannedFightsWithParticipants>();
	ArrayList<PlannedFightsWithParticipants>		_searchPlannedFights = new ArrayList<PlannedFightsWithParticipants>();
	
	ArrayList<PlannedFight>		_plannedFights = new ArrayList<PlannedFight>();
	
	/**
	 * First visible row and its pixel offset from the top of the list, captured before a reload
	 * and handed to setSelectionFromTop afterwards.
	 */
	int listViewIndex = 0;
	int listViewTop = 0;
	
	
	/**
	 * The constructor sets up the top bar and the placeholder graphics; the list itself is built
	 * by loadScreenWhenEventIsOpen.
	 */
	public PlannedFightsList_Activity(ESAF_Activity activity, View view, View topBar){

		mView 	=	view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar 	=	topBar;
		
		dummyGraphics = (FrameLayout) mView.findViewById(R.id.dummy_graphics);
		// setActionBar must run before showDummyGraphics, which dereferences _betBtn, and _betBtn
		// is only assigned in setRightBtn.
		setActionBar();
		showDummyGraphics();
		loadScreenWhenEventIsOpen();
	}
	
	private void loadScreenWhenEventIsOpen(){
		
		mDatabaseHandler = DatabaseHandler.getHelper();
		
		// Registers this screen through a static field so the bets screen can call refreshScreen;
		// a later instance overwrites the registration.
		BetsOnFightsList_Activity._listenerRefreshMeinTipp = this;
		
		_listView = (PullToRefreshListView)mView.findViewById(R.id.listView);
		// The spinner stays until getPlannedFightWithParticipantsFromDb finds at least one fight
		// or a download completes.
		_listView.setRefreshing();
		
		// The header comes first because it creates inputSearch, which the text watcher and
		// enableDisableSearchBar dereference.
		setListHeader();
		setAdapter();
		
		retrieveUpdateInterval_TimeStampFromPreferences(); // updates mUpdateInterval and mTimeStamp
		startHandler();
		
		updateDataInList();
		setClickEventsOnList();
		
		// This runs after updateDataInList, so a search bar enabled by cached fights is disabled
		// again; it is re-enabled only when getEventInfoToShowLayout reloads with the festival
		// open, or a later reload finds fights.
		enableDisableSearchBar(false);
		
		getEventInfoToShowLayout(); //Gets if Festival is open and shows / hides dummy graphics accordingly
		
		getListViewCurrentPosition();
	}
	
	private void enableDisableSearchBar(boolean status){
		
		inputSearch.setEnabled(status);
		
	}
	
	private void getListViewCurrentPosition(){
		// The index counts from the first row the list holds, so header rows count too; when no
		// row is laid out the offset is 0.
		listViewIndex = _listView.getFirstVisiblePosition();
		View v = _listView.getChildAt(0);
		listViewTop = (v == null) ? 0 : v.getTop();
	}
	
	/**
	 * Example: (true, false) gives an enabled bright button, (true, true) or (false, true) an
	 * enabled dark one, and (false, false) a disabled dark one.
	 */
	private void setEnableDisableOfBetButton(boolean status, boolean isSearching){
		
		if (status && !isSearching){
			_betBtn.setEnabled(true);
			_betBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.regeln) );
			
		} else {
			_betBtn.setEnabled(isSearching);
			_betBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.regeln_dark) );
			
		}
		
	}
	
	private void setActionBar(){
		
		setCentreTitle();
		setRightBtn();
		
	}
	
	// Right button setup
		private void setRightBtn() {

			_betBtn		=	(ImageView)mTopBar.findViewById(R.id.rightBtn);
			_betBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.regeln) );
			_betBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent betsOnFights = new Intent(mActivity, BetsOnFightsList_Activity.class);
					// The bets screen receives the full list of fights, not the filtered one.
					betsOnFights.putExtra("fights", _plannedFightWithParticipants);
					mActivity.startActivity(betsOnFights);
				}
			});
		}
	
	private void setListHeader(){
		
		LayoutInflater topInflater = mActivity.getLayoutInflater();
		// Inflating against the list without attaching gives the header list layout params; the
		// false in addHeaderView makes it unselectable.
		listHeader = (ViewGroup)topInflater.inflate(R.layout.header_plannedfights, _listView, false);
		
		parentLayout = ((RelativeLayout)listHeader.findViewById(R.id.searchHeader));
		childLayout = ((FrameLayout)(parentLayout).findViewById(R.id.childLayout));
		inputSearch = ((EditText)childLayout.findViewById(R.id.inputSearch));
		deleteBtn	= ((Button) (parentLayout).findViewById(R.id.deleteBtn));
		crossBtn	=  (ImageButton) (parentLayout).findViewById(R.id.crossBtn);
		_listView.addHeaderView(listHeader, null,false);
		setTextWatcher();
	}
	
	private void removeDeleteBtn(){
		increaseSearchFieldLength();
		if(deleteBtn != null){
			deleteBtn.setVisibility(View.INVISIBLE);
			removeCrossBtn();
		}
	}
	
	private void removeCrossBtn(){
		
		if(crossBtn != null){
			crossBtn.setVisibility(View.INVISIBLE);
			isCrossBtnPressed = false;
		}
		
	}
	
	private void addCrossBtn(){
		
		// The listener is attached only when the button becomes visible, so repeated keystrokes do
		// not rebuild it.
		if (crossBtn.getVisibility() == View.INVISIBLE){
			crossBtn.setVisibility(View.VISIBLE);
			crossBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trace: the flag is set before clearing, so the watcher fired by clear()
					// skips removeDeleteBtn; the delete button stays and the field stays narrow,
					// then removeCrossBtn resets the flag.
					isCrossBtnPressed = true;
					inputSearch.getText().clear();
					removeCrossBtn();
				}
			} );
		}		
	}
	
	private void showDeleteBtn(){
		
		decreaseSearchFieldLength();
		addCrossBtn();
		if(deleteBtn.getVisibility() == View.INVISIBLE){
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing non-empty text fires the watcher, which already calls
					// removeDeleteBtn for the empty string; the call below repeats it.
					inputSearch.getText().clear();
					isCrossBtnPressed = false;
					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
				}
			});
		}
	}
	
	private void filterItemsFromSearch(String searchString){
		
		// Both filtered lists are cleared and refilled rather than replaced.
		searchValues.clear();
		_searchPlannedFights.clear();
		
		// An empty search string matches every row, since contains("") is true, so clearing the
		// field restores the full list.
		for(int i=0; i<originalValues.size();i++){
			// Each map value must be non-null because toString is called on it; names, places and
			// clubs are lowercased to match the lowercased search text.
			String player1Name 				= originalValues.get(i).get("Participant1_Name").toString().toLowerCase();
			String player1Number 			= originalValues.get(i).get("Participant1_Startnummer").toString();
			String player1Ort				= originalValues.get(i).get("Participant1_Ort").toString().toLowerCase();
			String player1Klub				= originalValues.get(i).get("Participant1_Klub").toString().toLowerCase();
			
			String player2Name 				= originalValues.get(i).get("Participant2_Name").toString().toLowerCase();
			String player2Number 			= originalValues.get(i).get("Participant2_Startnummer").toString();
			String player2Ort				= originalValues.get(i).get("Participant2_Ort").toString().toLowerCase();
			String player2Klub				= originalValues.get(i).get("Participant2_Klub").toString().toLowerCase();
			
			if(player1Name.contains(searchString) || player1Number.contains(searchString) || 
					player1Klub.contains(searchString) || player1Ort.contains(searchString) ||
					player2Name.contains(searchString) || player2Number.contains(searchString) || 
					player2Klub.contains(searchString) || player2Ort.contains(searchString)){

				searchValues.add(originalValues.get(i));
				// The same index i picks the fight, which relies on settingSearchHashMap building
				// originalValues in the order of _plannedFightWithParticipants.
				_searchPlannedFights.add(_plannedFightWithParticipants.get(i));
			}
		}
		
		isFestivalOpen = findIfFestivalIsOpen();
		
		// Visibility depends on the total number of fights, not on how many matched the search.
		if ( _plannedFights.size() > 0 && isFestivalOpen){
			_betBtn.setVisibility(View.VISIBLE);
		} else {
			_betBtn.setVisibility(View.INVISIBLE);
		}		
	}
	
	private boolean findIfFestivalIsOpen(){
		return  Common.getBooleanValueFromPreferences(Common.kPreferencesKeyFestivalOpen);
	}
	
	private void setTextWatcher(){
		
		inputSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String searchString = inputSearch.getText().toString().toLowerCase();
				
				// While the cross button is clearing, the delete button and field width stay
				// unchanged; the filter still runs.
				if(!isCrossBtnPressed){
					if(searchString.length()>0)
						showDeleteBtn(); 
					else
						removeDeleteBtn();
				}
				
				filterItemsFromSearch(searchString);
				// With searching set to true, the bet button stays enabled but dark, whatever
				// festbetrieb is.
				setEnableDisableOfBetButton(festbetrieb, true);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyBoardAndDeleteBtn();
                }

				// Returning false lets the default handling of the search action go on after the
				// keyboard is hidden.
				return false;
			}
        });
	}
	
	private void hideKeyBoardAndDeleteBtn(){
		// Only the soft keyboard is hidden here; the buttons are handled by the callers.
		InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
	}
	
	private void increaseSearchFieldLength(){
		ViewGroup.MarginLayoutParams lParams =(ViewGroup.MarginLayoutParams) inputSearch.getLayoutParams();
		// The margin is 8 raw pixels, not scaled by density.
		lParams.rightMargin = 8;
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		inputSearch.setLayoutParams(lParams);
		// Passing false returns the bet button to its non-search look for the current festival
		// state.
		setEnableDisableOfBetButton(festbetrieb, false);
	}
	
	private void decreaseSearchFieldLength(){
		ViewGroup.MarginLayoutParams lParams =(ViewGroup.MarginLayoutParams) inputSearch.getLayoutParams();
		// The margin scales with density, e.g. a scale of 2.0 gives 160 pixels; the cast truncates
		// fractions.
		lParams.rightMargin = (int) (80.0 * Splash_Activity.scale);
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		inputSearch.setLayoutParams(lParams);
	}
	
	private void setClickEventsOnList(){
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
            {
            	
            	Intent duellIntent = new Intent(mActivity, Duell_Activity.class);
            	
            	// The fight is reloaded from the database by id, taken from the filtered list at
            	// the clicked position.
            	PlannedFight pFight = mDatabaseHandler.getPlannedFightFromId(_searchPlannedFights.get(position)._plannedFightsId );
            	
            	duellIntent.putExtra("LayoutNumber", 1);
            	duellIntent.putExtra("PlannedFight", pFight);
            	
            	mActivity.startActivity(duellIntent);
            	
            }
        });
	}
	
	
	//Get PlannedFightsWithParticipants info
		private void getPlannedFightWithParticipantsFromDb(){
		
			_plannedFights.clear();
			_plannedFightWithParticipants.clear();
		
			// The old list is cleared and then replaced by the list from the database.
			_plannedFights 		= mDatabaseHandler.getAllPlannedFight();
			if(_plannedFights.size() > 0) {
				// With no fights the spinner keeps running and the search bar stays as it is.
				_listView.onRefreshComplete();
				enableDisableSearchBar(true);
			}
		
			for(PlannedFight pFight : _plannedFights){
				PlannedFightsWithParticipants pFightWithParticipant = new PlannedFightsWithParticipants();
			
				pFightWithParticipant._arena 						= pFight._arena;
				pFightWithParticipant._deleted 						= pFight._deleted;
				pFightWithParticipant._isTopFight 					= pFight._isTopFight;
				pFightWithParticipant._plannedFightsId 				= pFight._id;
				pFightWithParticipant._round 						= pFight._round;
				pFightWithParticipant._sortKey						= pFight._sortKey;
			
				// Each fight costs three more lookups: its quota and both participants.
				pFightWithParticipant._quota						= mDatabaseHandler.getQuotaForPlannedFights(pFight._id);
			
				pFightWithParticipant._participant1Id 						= pFight._participant1Id;
				pFightWithParticipant._participant1IsAdditional 	= pFight._participant1IsAdditional;
				pFightWithParticipant._participant1Round 			= pFight._participant1Round;
				pFightWithParticipant._participant1Detail 			= mDatabaseHandler.getParticipant(pFight._participant1Id);
				
				pFightWithParticipant._participant2Id 						= pFight._participant2Id;
				pFightWithParticipant._participant2IsAdditional 	= pFight._participant2IsAdditional;
				pFightWithParticipant._participant2Round 			= pFight._participant2Round;
				pFightWithParticipant._participant2Detail 			= mDatabaseHandler.getParticipant(pFight._participant2Id);
	
				_plannedFightWithParticipants.add(pFightWithParticipant);
			}	
		}
		
//		create hashmap of objects which can be populated into adapter
		private void settingSearchHashMap(){
			
			getPlannedFightWithParticipantsFromDb();
			
			// A fresh list is built each time; participant details must be non-null or the field
			// reads throw.
			originalValues = new ArrayList<HashMap<String, Object>>();
			for(int i=0; i< _plannedFightWithParticipants.size();i++){
				HashMap<String, Object> temp = new HashMap<String, Object>();
				
				temp.put("Participant1_Name", 			 _plannedFightWithParticipants.get(i)._participant1Detail._name	);
				temp.put("Participant1_Startnummer",	 _plannedFightWithParticipants.get(i)._participant1Detail._number 		);
				temp.put("Participant1_Ort", 			 _plannedFightWithParticipants.get(i)._participant1Detail._city	);
				temp.put("Participant1_Klub", 	 		 _plannedFightWithParticipants.get(i)._participant1Detail._association	);
				
				temp.put("Participant1_Trophies", 		 _plannedFightWithParticipants.get(i)._participant1Detail._trophies	);
				temp.put("Participant1_Canton", 		 _plannedFightWithParticipants.get(i)._participant1Detail._canton	);
				temp.put("Participant1_Extra", 		 _plannedFightWithParticipants.get(i)._participant1Detail._extra	);
				
				temp.put("Participant2_Name", 			_plannedFightWithParticipants.get(i)._participant2Detail._name	);
				temp.put("Participant2_Startnummer",	_plannedFightWithParticipants.get(i)._participant2Detail._number 		);
				temp.put("Participant2_Ort", 			_plannedFightWithParticipants.get(i)._participant2Detail._city	);
				temp.put("Participant2_Klub", 			_plannedFightWithParticipants.get(i)._participant2Detail._association	);
				
				temp.put("Participant2_Trophies", 		 _plannedFightWithParticipants.get(i)._participant2Detail._trophies	);
				temp.put("Participant2_Canton", 		 _plannedFightWithParticipants.get(i)._participant2Detail._canton	);
				temp.put("Participant2_Extra", 		 _plannedFightWithParticipants.get(i)._participant2Detail._extra	);
				
				originalValues.add(temp);
			}
			// Search text in the field is not reapplied here, so after a reload the list shows
			// every fight until the text changes again.
			initializeWithAllData();
			setAdapter();
		}
	
		private void initializeWithAllData(){
			// New lists are built from the full ones, so filtering clears these copies and not the
			// full lists.
			searchValues 			= new ArrayList<HashMap<String, Object>>(originalValues);
			_searchPlannedFights	= new ArrayList<PlannedFightsWithParticipants>(_plannedFightWithParticipants);
		}
	
	private void hideDummyGraphics(){
		dummyGraphics.setVisibility(View.GONE);
	}
	
	private void showDummyGraphics(){
		dummyGraphics.setVisibility(View.VISIBLE);
		TextView dummyText = (TextView)dummyGraphics.findViewById(R.id.ComingSoon);
		dummyText.setText(mContext.getResources().getString(R.string.when_event_is_closed_classification_text));
		_betBtn.setEnabled(false);
		_betBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.regeln_dark));
	}
	
	private void getEventInfoToShowLayout(){
		// The flag set by the last download is stored in preferences, where findIfFestivalIsOpen
		// reads it.
		festbetrieb = DownloadDataAsync.festbetrieb;
		Common.setBooleanValueFromPreferences(Common.kPreferencesKeyFestivalOpen, festbetrieb);
		
		if(festbetrieb){
			hideDummyGraphics();
			// The reload runs after the preference is written, so updateDataInList sees the
			// festival open and leaves the bet button visible.
			updateDataInList();
			// the rules button, dimmed with the placeholder, leads to the bets again
			_betBtn.setVisibility(View.VISIBLE);
			setEnableDisableOfBetButton(festbetrieb, false);
		} else {
			// With the festival closed, the placeholder shows only when no fight is in the
			// filtered list.
			if (_searchPlannedFights.size() > 0 ) {
				hideDummyGraphics();				
			} else {
				showDummyGraphics();
			}
		}
	}
	
	private void setCentreTitle(){
		TextView centreTitle = (TextView)mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(R.string.Live_Einteilungen));
	}
	
	private void updateDataInList(){
		
		// The flag comes from preferences, so it reflects the last getEventInfoToShowLayout, not
		// the current download.
		isFestivalOpen = findIfFestivalIsOpen();
		
		if(!isFestivalOpen){	// To make the rules button disappear.
			_betBtn.setVisibility(View.INVISIBLE);
		}	
		
		try {
			// Any JSONException is only printed, and the list keeps its previous content.
			reloadListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setAdapter(){
		
			// A new adapter is built on whichever filtered list exists now, since
			// initializeWithAllData replaces that list on every reload.
			adapter = new PlannedFightsListAdapter(mContext, _searchPlannedFights);
			adapter.notifyDataSetChanged();
			adapter.setNotifyOnChange(true);
			_listView.setAdapter(adapter);

	}
	
	public void reloadListView() throws JSONException {
			
		settingSearchHashMap();
	}
	
	/**************** To Check for Dynamic Data Change **************/
	
	public void startHandler() {

		// The shared handler and runnable in Common are reset and replaced, so only this screen's
		// polling remains scheduled there.
		Common.initializeHandlerAndRunnable();
		
		Common.mHandler = new Handler();

		Common.mRunnable = new Runnable() {
			public void run() {
				// Interval and timestamp are re-read from preferences on each run, so values saved
				// by onDownloadCompleted apply to the next run.
				retrieveUpdateInterval_TimeStampFromPreferences();
				Log.e("Handler", "Handler is running  " + mUpdateInterval * MILLI_SECONDS);
				try {
					downloadDataFromAPI();
					// Example: an interval of 30 posts the next run 30 × MILLI_SECONDS later; if
					// the download throws, nothing is posted and polling stops.
					Common.mHandler.postDelayed(this, mUpdateInterval * MILLI_SECONDS);
				} catch (Exception e1) {
					Log.e("Handler exception", e1.toString());

				}
			}
		};
		// Run the first download immediately; it then reschedules itself
		Common.mRunnable.run();
	}
	
	private void downloadDataFromAPI() {
		// Any earlier download still running is cancelled before a new one starts.
		super.cancelAsyncTask();
		_downloadDataAsync = new DownloadDataAsync("getEinteilungsliste", this, 2, mTimeStamp);
		_downloadDataAsync.execute();
	}
	
	private void retrieveUpdateInterval_TimeStampFromPreferences(){
		
		mUpdateInterval			=  getUpdateIntervalFromPreferences(AppContent._einteilungslisteUpdateInterval);
		mTimeStamp				= getTimeStampFromPreferences(AppContent._einteilungslisteTimeStamp);
		
	}
	
	/**************** To Check for Dynamic Data Change **************/
	
	@Override
	public void onDownloadCompleted(int i, String tStamp, int uInterval) {
		System.out.println(" DownloadCompleted ");
		// The new timestamp and interval are stored in fields and saved to preferences, so the
		// next poll requests data newer than this download.
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;
		
		saveUpdateIntervalAndLastUpdateTimestamp(AppContent._einteilungslisteUpdateInterval, mUpdateInterval, AppContent._einteilungslisteTimeStamp, mTimeStamp);
		// The scroll position is captured before the list is rebuilt.
		getListViewCurrentPosition();
		
		// The reload and layout update touch views, so they are posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
		
            	_listView.onRefreshComplete();
            	updateDataInList();
            	getEventInfoToShowLayout();
			}
		});
		// Restores the row index and offset captured above.
		_listView.setSelectionFromTop(listViewIndex, listViewTop);
		
	}

	@Override
	public void onDownloadFailed(int i) {
		
	}

	@Override
	public void refreshScreen(boolean refresh) {
		// The bets screen calls this through the static listener set in loadScreenWhenEventIsOpen;
		// false leaves the list unchanged.
		if(refresh){
			updateDataInList();
		}
	}

	@Override
	public void refreshScreenFromDuell(boolean refresh) {
		
		
	}
}
