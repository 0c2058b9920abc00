/*
 * Shows the user's placed bets as a pull-to-refresh list in three sections: open, correct and
 * wrong. The bets are kept in preferences as a JSON object that maps a fight id to the bet value.
 * fetchMyBets loads the matching live-ticker and planned fights from the database,
 * setOpenWinLostBets sorts them into three lists, setUpItemsForListView flattens those lists into
 * _items with section headers, and setAdapter binds a new adapter to the list. Pulling to refresh
 * starts a repeating live-ticker download, and each completed download rebuilds the list on the UI
 * thread. The constructor must build the layouts before refreshView, because fetchMyBets uses
 * _listView.
 */
package com.lorroria.esaf2013.activity.games.betting_game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.TabBar_Base_SubActivity;
import com.lorroria.esaf2013.activity.participants.Duell_Activity;
import com.lorroria.esaf2013.adapter.BettingGameListAdapter;
import com.lorroria.esaf2013.adapter.listitem.BetsListItem;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.custominterface.RefreshScreenOnBetsSelection;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Fights;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.objectclass.PlannedFightsWithParticipants;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BettingGamePageView_Activity extends TabBar_Base_SubActivity implements OnDownloadCompleted, RefreshScreenOnBetsSelection{
	FrameLayout dummyGraphics=null;
	PullToRefreshListView _listView = null;
	ViewGroup headerView = null;
	FrameLayout headerFrame = null;
	BettingGameListAdapter adapter = null;
	LayoutInflater inflater = null;
	/**
	 * Backing list for the adapter, cleared and refilled in place on every refresh.
	 */
	ArrayList <EntryListItem>  _items = new ArrayList<EntryListItem>();
	/**
	 * Parsed bet map, kept as a field so setOpenWinLostBets can look up each fight's bet after
	 * fetchMyBets has parsed it.
	 */
	JSONObject jsonAlreadySetBets				=	null;
	/**
	 * The three result lists are rebuilt on every call of setOpenWinLostBets and then read by
	 * setUpItemsForListView.
	 */
	ArrayList<Fights> openBets	=	new ArrayList<Fights>();
	ArrayList<Fights> wonBets = new ArrayList<Fights>();
	ArrayList<Fights> lostBets = new ArrayList<Fights>();
	public BettingGamePageView_Activity(Main_Activity activity, View view) {
		mView=view;
		mActivity=activity;
		mContext = mActivity.getApplicationContext();
		mDatabaseHandler = DatabaseHandler.getHelper();
		dummyGraphics=(FrameLayout)mView.findViewById(R.id.dummy_graphics);
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Static listener slot, so the most recently constructed page is the one whose
		// refreshScreen is called.
		BetsOnFightsList_Activity._listenerRefreshMeinTipp = this;
		setUpLayouts();
		refreshView();
	}

	/**
	 * setUpListView has to run before setListHeader, because the header is added to _listView. The
	 * placeholder graphic is shown first and hidden only when festbetrieb is set.
	 */
	private void setUpLayouts() {
		showDummyGraphics();
		getEventInfoToShowLayout();
		setUpListView();
		setListHeader();
	}
	
	private void refreshView()
	{
		fetchMyBets();		
		setAdapter();		
	}	
	
	
	/**
	 * A new adapter is built on each refresh over the same _items list.
	 */
	private void setAdapter() {
		adapter = new BettingGameListAdapter(mContext, _items);
		adapter.notifyDataSetChanged();		
		_listView.setAdapter(adapter);
	}
	
	
	/**
	 * Collects the ids of the fights that have a stored bet, loads those fights, classifies them
	 * and refills _items. With no ids, both database queries are skipped and the cleared lists
	 * leave only the header.
	 */
	private void fetchMyBets() {
		ArrayList<Fights> allFights = new ArrayList<Fights>();

		String alreadySetBets	=	Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames);
		ArrayList<String>alreadySetBetsFightIds	=	new ArrayList<String>();

		// The stored value is null when no bet has been saved yet, which leaves the id list empty.
		if(alreadySetBets != null)
		{	

			try 
			{
				jsonAlreadySetBets	=	new JSONObject(alreadySetBets);
				
				Iterator<?> keys = jsonAlreadySetBets.keys();
				while (keys.hasNext())
				{
					String currentDynamicKey			= 	(String) keys.next();
					// Fails with a JSONException if the stored bet is not a number
					jsonAlreadySetBets.getInt(currentDynamicKey);
					alreadySetBetsFightIds.add(currentDynamicKey);

				}
				// Ids are sorted as strings, so "12" sorts before "3".
				Collections.sort(alreadySetBetsFightIds);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}

		}

		ArrayList<LiveTickerFight> lfights	=	new ArrayList<LiveTickerFight>();

		if(alreadySetBetsFightIds.size() >0)
		{
			lfights	=	mDatabaseHandler.getAllUndeletedLiveTickerFights(alreadySetBetsFightIds);
			for( String evaluatedObject	:	alreadySetBetsFightIds) 
			{
				for( LiveTickerFight liveFight	:	lfights )
				{
					if( liveFight._id.equalsIgnoreCase(evaluatedObject) )
					{
						// Match found
					}
				}
			}
			allFights.addAll(lfights);
		}

		if(alreadySetBetsFightIds.size() >0)
		{	
			// A planned fight whose id matches a loaded live-ticker fight, ignoring case, is
			// removed from pfights, so that fight is listed once, in its live-ticker form.
			ArrayList<PlannedFight>  pfights	=	mDatabaseHandler.getAllUndeletedPlannedFight(alreadySetBetsFightIds);
			
			Iterator pIter = pfights.iterator();
			
			while(pIter.hasNext()) {
				PlannedFight evaluatedObject	= (PlannedFight)pIter.next();
				Iterator lIter	=	lfights.iterator();
				while( lIter.hasNext() )
				{
					LiveTickerFight liveFight	=	(LiveTickerFight)lIter.next();
					if( evaluatedObject._id.equalsIgnoreCase(liveFight._id) )
					{
						// Don't need to keep this object
						pIter.remove();
					}
				}
			}	
	
			allFights.addAll(pfights);
		}


		// Also without fights, so that the bets of an earlier refresh are cleared
		setOpenWinLostBets(allFights);
		// Ends the refresh indicator started by setRefreshing in setUpListView.
		_listView.onRefreshComplete();
		setUpItemsForListView();
	}
	
	/*
	 * Some live ticker fights may not be in jsonAlreadySetBets, so check their existence before accessing.
	 * */
	private void setOpenWinLostBets(ArrayList<Fights> aFights)
	{
		openBets.clear();
		wonBets.clear();
		lostBets.clear();
		
		for(Fights fight : aFights)
		{
			if(fight instanceof LiveTickerFight)
			{
				LiveTickerFight lFight = (LiveTickerFight) fight;
				// jsonAlreadySetBets is non-null here, because a fight in aFights needs ids read
				// from the parsed JSON. Fights without a stored bet are left out of all three
				// lists.
				if(jsonAlreadySetBets.has(lFight._id))
				{
					// If the stored value cannot be read as an int, bet stays -1, so a finished
					// fight counts as won only when _winner is also -1.
					int bet = -1;
					try {
					bet = jsonAlreadySetBets.getInt(lFight._id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
					// The status is compared with "beendet", ignoring case. Finished fights go to
					// won when the bet equals _winner and to lost otherwise; any other status
					// leaves the bet open.
					if(lFight._status.equalsIgnoreCase("beendet"))
					{
						if(bet == lFight._winner)
						{	
							wonBets.add(lFight);
						}
						else
						{
							lostBets.add(lFight);
						}
					}
					else{
						openBets.add(lFight);
					}	
				}
			
			}
			
			else
			{
				// Planned fights are always treated as open, and their stored bet is not read.
				openBets.add(fight);
				
			}
		}
		
		
	}
	
	
	/**
	 * Builds the rows in the fixed order open, correct, wrong, adding a section header only for a
	 * non-empty list. For example, 2 open, 0 won and 1 lost give 5 rows: header, 2 fights, header,
	 * 1 fight.
	 */
	private void setUpItemsForListView(){
		Resources res = mContext.getResources();
		_items.clear();
		if(openBets.size() > 0){
			_items.add(new SectionItem(res.getString(R.string.Offene_Tipps)));
			for (Fights openFights : openBets) {
				_items.add(new BetsListItem(openFights));
			}
		}
		if(wonBets.size() > 0){
			_items.add(new SectionItem(res.getString(R.string.Richtige_Tipps)));
			for (Fights wonFights : wonBets) {
				_items.add(new BetsListItem(wonFights));
			}
		}
		if(lostBets.size() > 0){
			_items.add(new SectionItem(res.getString(R.string.Falsche_Tipps)));
			for (Fights lostFights : lostBets) {
				_items.add(new BetsListItem(lostFights));
			}
		}
	}
	
		
	
	private void setListHeader()
	{
		
		LayoutInflater inflater = mActivity.getLayoutInflater();
		// Passing the list as parent with attach false gives the header its layout params without
		// adding it twice; addHeaderView then adds it once.
		headerView = (ViewGroup)inflater.inflate(R.layout.header_mybets_page, _listView, false);
		headerFrame = (FrameLayout)headerView.findViewById(R.id.showTipps);
		headerFrame.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// The static festbetrieb flag decides whether the user may open the betting list
				// or only sees the closed-event dialog.
				if(DownloadDataAsync.festbetrieb)
					showBetsOnFightsWhenEventIsOpen();
				else
					showAlertDialogWhenEventIsClosed();
			}
		});
		_listView.addHeaderView(headerView, null, false);

				
	}
	
	private void showBetsOnFightsWhenEventIsOpen(){
		Intent betsOnFights = new Intent(mActivity, BetsOnFightsList_Activity.class);
		betsOnFights.putExtra("fights", currentlyPlannedFights());
		mActivity.startActivity(betsOnFights);
	}
	
	private void showAlertDialogWhenEventIsClosed(){
		Resources res = mContext.getResources();
		AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		alertDialog.setTitle(res.getString(R.string.app_name));
		alertDialog.setMessage(res.getString(R.string.when_event_is_closed_classification_text));
		alertDialog.setIcon(R.drawable.ic_launcher);
		
		// The listener is empty; tapping the button simply dismisses the dialog.
		alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {}
		}); 

      
        alertDialog.show();
	}	
	
	private void setUpListView(){
		_listView = (PullToRefreshListView)mView.findViewById(R.id.listView);
		// Shows the refresh indicator from the start, until fetchMyBets calls onRefreshComplete.
		_listView.setRefreshing();
		_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				startHandler();
				// Hides the indicator after 1000 ms, whether or not the download has finished by
				// then.
				_listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						_listView.onRefreshComplete();
					}
				}, 1000);
				
			}
		});
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//check for LiveTicker and PlannedFight and pass it to activity if this is not Section
				if(_items.get(position).isSection() == false)
				{
					//check whether it is a LiveTickerFight, if yes send LiveTickerFight in intent else plannedfight
					BetsListItem bItem = (BetsListItem) _items.get(position);
					Fights f			=	bItem._fight;
					if(f instanceof LiveTickerFight)
					{
						LiveTickerFight lFight = (LiveTickerFight) f;
						showLiveTickerDuell(lFight);
					}
					else if(f instanceof PlannedFight)
					
					{
						PlannedFight pFight = (PlannedFight) f;
						showPlannedFightDuell(pFight);
					}	
				}
			}
		});
	}
	
	/**
	 * Show live ticker fight duell. Sending layout number 2 for LiveTickerFight
	 * @param lFight
	 */
	private void showLiveTickerDuell(LiveTickerFight lFight){
		Intent duellActivity = new Intent(mActivity, Duell_Activity.class);
		duellActivity.putExtra("LayoutNumber", 2);
		duellActivity.putExtra("LiveTickerFight", lFight);
		mActivity.startActivity(duellActivity);
	}
	
	/**
	 * Show planned fight duell. Sending layout number 1 for PlannedFight
	 * @param pFight
	 */
	private void showPlannedFightDuell(PlannedFight pFight){
		Intent duellActivity = new Intent(mActivity, Duell_Activity.class);
		duellActivity.putExtra("LayoutNumber", 1);
		duellActivity.putExtra("PlannedFight", pFight);
		mActivity.startActivity(duellActivity);
	}
	
	private void hideDummyGraphics(){
		dummyGraphics.setVisibility(View.GONE); 
	}
	
	/**
	 * Placeholder shown while the event is not running, carrying the closed-event text.
	 */
	private void showDummyGraphics(){
		dummyGraphics.setVisibility(View.VISIBLE); 
		TextView dummyText = (TextView)dummyGraphics.findViewById(R.id.ComingSoon);
		dummyText.setText(mContext.getResources().getString(R.string.when_event_is_closed_meintipp_text));
	}
	
	private void getEventInfoToShowLayout(){
		if(DownloadDataAsync.festbetrieb)
			hideDummyGraphics();
	}
	
	/**
	 * Cancels any running task before starting a new one. Download id 0 and the last timestamp go
	 * to the task, and its result comes back through onDownloadCompleted or onDownloadFailed.
	 */
	private void downloadDataFromAPI(){
		super.cancelAsyncTask();
		_downloadDataAsync =  new DownloadDataAsync("getLivetickerData",  this, 0, mTimeStamp) ;
		_downloadDataAsync.execute();		
	}
	
	/**
	 * Start handler to check for updates in every given interval and run
	 */
	public void startHandler() {
		// Replaces the shared handler and runnable in Common. The runnable runs once at once, then
		// reposts itself every mUpdateInterval * MILLI_SECONDS.
		Common.initializeHandlerAndRunnable();
		Common.mHandler = new Handler();

		Common.mRunnable = new Runnable() {
			@Override
			public void run() {

				// Rereads the values each run, so an interval saved by onDownloadCompleted applies
				// to the next delay.
				retrieveUpdateInterval_TimeStampFromPreferences();

				Log.e("Handler", "Handler is running  "
						+ (mUpdateInterval * MILLI_SECONDS));
				try {

					downloadDataFromAPI();

					// If downloadDataFromAPI throws, this repost is skipped and the exception is
					// only logged, so the cycle stops.
					Common.mHandler.postDelayed(this, mUpdateInterval
							* MILLI_SECONDS);
						} catch (Exception e1) {
							Log.e("Handler exception", e1.toString());
						}
					}
				};
				Common.mRunnable.run();
	}	
	
	
	
	/**
	 * Copies each planned fight into a PlannedFightsWithParticipants, adding its quota and both
	 * participants' details from the database. The list is sorted by the first participant's name
	 * and handed to BetsOnFightsList_Activity.
	 */
	private ArrayList<PlannedFightsWithParticipants> currentlyPlannedFights(){
		ArrayList<PlannedFight> _plannedFights = mDatabaseHandler.getAllPlannedFight();
		ArrayList<PlannedFightsWithParticipants> _plannedFightWithParticipants = new ArrayList<PlannedFightsWithParticipants>();
		
		if(_plannedFights.size() > 0){
			_listView.onRefreshComplete();
		}
		
		for (PlannedFight pFight : _plannedFights) {
			PlannedFightsWithParticipants pFightWithParticipant = new PlannedFightsWithParticipants();
			pFightWithParticipant._arena = pFight._arena;
			pFightWithParticipant._deleted = pFight._deleted;
			pFightWithParticipant._isTopFight = pFight._isTopFight;
			pFightWithParticipant._plannedFightsId = pFight._id;
			pFightWithParticipant._round = pFight._round;
			pFightWithParticipant._sortKey = pFight._sortKey;
			pFightWithParticipant._quota = mDatabaseHandler.getQuotaForPlannedFights(pFight._id);
			pFightWithParticipant._participant1Id = pFight._participant1Id;
			pFightWithParticipant._participant1IsAdditional = pFight._participant1IsAdditional;
			pFightWithParticipant._participant1Round = pFight._participant1Round;
			pFightWithParticipant._participant1Detail = mDatabaseHandler.getParticipant(pFight._participant1Id);
			pFightWithParticipant._participant2Id = pFight._participant2Id;
			pFightWithParticipant._participant2IsAdditional = pFight._participant2IsAdditional;
			pFightWithParticipant._participant2Round = pFight._participant2Round;
			pFightWithParticipant._participant2Detail = mDatabaseHandler.getParticipant(pFight._participant2Id);
			_plannedFightWithParticipants.add(pFightWithParticipant);
		}
		
		Collections.sort(_plannedFightWithParticipants, new Comparator<PlannedFightsWithParticipants>() {

			@Override
			public int compare(PlannedFightsWithParticipants object1,
					PlannedFightsWithParticipants object2) {
				// String.compareTo is case-sensitive, so "Zed" sorts before "anna".
				return object1._participant1Detail._name.compareTo(object2._participant1Detail._name);
			}
		});
		return _plannedFightWithParticipants;
		
	}

	private void retrieveUpdateInterval_TimeStampFromPreferences() {
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._livetickerUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._livetickerTimeStamp);
	}	
	

	@Override
	public void onDownloadCompleted(int downloadId, String tStamp,
			int uInterval) {
		// Stores the new timestamp and interval, then rebuilds the list. refreshView touches the
		// adapter and views, so it is posted through runOnUiThread.
		System.out.println(" DownloadCompleted ");
		_listView.onRefreshComplete();
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;

		// Persisted so the handler's next run reads the same interval and timestamp from
		// preferences.
		saveUpdateIntervalAndLastUpdateTimestamp(AppContent._livetickerUpdateInterval,
				mUpdateInterval, AppContent._livetickerTimeStamp, mTimeStamp);
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				refreshView();
				
			}
		});
				
	}

	@Override
	public void onDownloadFailed(int downloadId) {
		System.out.println(" DownloadFailed ");
		_listView.onRefreshComplete();
		
	}

	@Override
	public void refreshScreen(boolean reload) {
		if(reload)
		{
			refreshView();
		}
		
		
	}
}
