/*
 * Shows the betting-game list of planned fights, lets the user confirm the chosen bets and posts
 * them to the web service. The fight list comes from the launching intent; when that list is
 * empty, a download is started and the list is rebuilt from the database once it completes. Before
 * display, fights already shown in the live ticker are dropped, and fights the user has already
 * bet on are moved to the end. Chosen bets live in the static _bets map. Confirmed bets are merged
 * into the stored preferences, and a listener is told whether the submission worked.
 */
package com.lorroria.esaf2013.activity.games.betting_game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.games.GamesSignUp_Activity;
import com.lorroria.esaf2013.adapter.BetsOnFightsListAdapter;
import com.lorroria.esaf2013.custominterface.BettingGameSignup;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.custominterface.RefreshScreenOnBetsSelection;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.objectclass.PlannedFightsWithParticipants;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BetsOnFightsList_Activity extends ESAF_Activity implements BettingGameSignup, OnDownloadCompleted
{
	public static Button _rightBtn = null;
	/**
	 * Stored bets parsed from the entered-games preference, keyed by fight id; stays null until a
	 * stored value parses, and drives the ordering in setFights.
	 */
	public static JSONObject _alreadySetBets = null;
	/**
	 * Chosen winner value per fight id. The map is static, so it outlives this activity instance;
	 * it is cleared on back and on destroy so old picks do not carry over.
	 */
	public static Map<String, Integer> _bets = new HashMap<String, Integer>();
	/**
	 * Backing list handed to the adapter; it is filled from the intent extra and can be appended
	 * to by getFightsFromDb.
	 */
	private ArrayList<PlannedFightsWithParticipants> fights = new ArrayList<PlannedFightsWithParticipants>();
	/**
	 * Told with true after bets were confirmed and stored, or with false when the server answered
	 * with an error object.
	 */
	public static RefreshScreenOnBetsSelection _listenerRefreshMeinTipp = null;
	LayoutInflater inflater = null;

	PullToRefreshListView _listView = null;
	BetsOnFightsListAdapter adapter = null;
	private Button _leftBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        mDatabaseHandler = DatabaseHandler.getHelper();

		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_games_betonfights_list);
		
		// Registers this activity as the sign-up listener, so a positive result in
		// bettingGameSignupAndDismissedWithResult can go on to submit the bets.
		GamesSignUp_Activity._listenerSignUp = this;
	
		setCentreTitle();
		// The header is added here, before refreshView sets the adapter, which older ListView
		// versions require. Building the adapter last also means getFightsFromDb, which calls
		// adapter.notifyDataSetChanged, relies on running after onCreate has finished.
		setUpLayouts();
		refreshView();
	}
	
	private void setUpLayouts()
	{
		setUpListView();
		setListHeader();
	}

	/**
	 * Runs the runnable once by calling run() directly, so the download starts at once on the
	 * calling thread; the new Handler is stored but nothing is posted to it here.
	 */
	public void startHandler() // in case our downloaded planned fights are 0, then download it via web
	{
		Common.initializeHandlerAndRunnable();
		Common.mHandler = new Handler();
		Common.mRunnable = new Runnable()
		{
			public void run()
			{
				// Loads the stored interval and timestamp before downloading, so the request
				// carries the last known timestamp.
				retrieveUpdateInterval_TimeStampFromPreferences();
				Log.e("Handler", "Handler is running  " +(mUpdateInterval * MILLI_SECONDS));
				try
				{
					downloadDataFromAPI();
				} catch (Exception e)
				{
					Log.e("Handler exception", e.toString());
				}
			}
		};
		Common.mRunnable.run();
	}
	
	/**
	 * Both values are read under the einteilungsliste preference keys, the same keys
	 * onDownloadCompleted writes back to.
	 */
	private void retrieveUpdateInterval_TimeStampFromPreferences()
	{
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._einteilungslisteUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._einteilungslisteTimeStamp);	
	}

	/**
	 * Persists the returned timestamp and interval so the next download sends them, then rebuilds
	 * the list on the UI thread because it touches the adapter and the list view.
	 */
	@Override
	public void onDownloadCompleted(int whichAPI, final String tStamp, final int uInterval)
	{
		System.out.println(" DownloadCompleted ");
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;
		saveUpdateIntervalAndLastUpdateTimestamp(AppContent._einteilungslisteUpdateInterval, mUpdateInterval, AppContent._einteilungslisteTimeStamp, mTimeStamp);
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getFightsFromDb();
			}
		});
	}

	@Override
	public void onDownloadFailed(int whichAPI)
	{
	}

	/**
	 * Takes the serialized fight list from the intent extra "fights". A non-empty list ends the
	 * pull-to-refresh spinner right away; an empty one triggers the web download, whose completion
	 * fills the list from the database.
	 */
	private void getBetsFromBettingGame()
	{
		fights = (ArrayList<PlannedFightsWithParticipants>) getIntent().getSerializableExtra("fights");

		if (fights.size() > 0)
			_listView.onRefreshComplete();
		else
			startHandler();	
		removeClosedFightsFromList();
		updateAlreadySetBets();
		setFights(fights);
	}

	/**
	 * Builds one PlannedFightsWithParticipants per stored planned fight, copying its fields and
	 * looking up the quota and both participants by id. The results are added to the existing
	 * fights list, which is not cleared first. The spinner stops only when the table has rows.
	 */
	private void getFightsFromDb()
	{
		ArrayList<PlannedFight> plannedFights = mDatabaseHandler.getAllPlannedFight();
		if (plannedFights.size() > 0)
			_listView.onRefreshComplete();
		System.out.println("plannedfights size " +plannedFights.size());
		for (PlannedFight pFight : plannedFights)
		{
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

			fights.add(pFightWithParticipant);
		}
		System.out.println("fights size " +fights.size());
		removeClosedFightsFromList();
		updateAlreadySetBets();
		setFights(fights);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Orders by collator-compared names under German rules, falling back to participant numbers
	 * when the names tie.
	 */
	private void sortFights()
	{
		final Collator collator = Collator.getInstance(Locale.GERMAN);

		Collections.sort(fights, new Comparator<PlannedFightsWithParticipants>()
		{
			@Override
			public int compare(PlannedFightsWithParticipants lhs, PlannedFightsWithParticipants rhs)
			{
				String name1 = lhs._participant1Detail._name;
				String name2 = rhs._participant2Detail._name;
				
				int cmp = collator.compare(name1, name2);
				if (cmp == 0)
				{
					Integer num1 = lhs._participant1Detail._number;
					Integer num2 = rhs._participant2Detail._number;
					cmp = num1.compareTo(num2);
				}
				return cmp;
			}
		});
	}

	/**
	 * If the preference is missing or does not parse, _alreadySetBets keeps its previous value,
	 * which may be null.
	 */
	private void updateAlreadySetBets()
	{
		String alreadySetBets = Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames);
		if (alreadySetBets != null)
		{
			try
			{
				_alreadySetBets = new JSONObject(alreadySetBets);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		System.out.println("already set bets " + _alreadySetBets);
	}

	private void setUpListView()
	{
		
		// setRefreshing runs before loading, so the spinner shows until a list is available.
		_listView = (PullToRefreshListView) findViewById(R.id.listView);		
		_listView.setRefreshing();
		getBetsFromBettingGame();
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});
	}

	private void setListHeader()
	{
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with the list as parent so layout params resolve, but not attached (false),
		// because addHeaderView attaches it.
		ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.header_betsonfights, _listView, false);

		_listView.addHeaderView(headerView, null, false); // disable selection of header
	}

	private void setCentreTitle()
	{
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.actionbar);
		TextView centreTitle = (TextView) topBar.findViewById(R.id.centreTitle);
		centreTitle.setText(getResources().getString(R.string.Meine_Tipps));

		_leftBtn = (Button) topBar.findViewById(R.id.leftBtn);
		_leftBtn.setText(getResources().getString(R.string.Abbrechen));

		_rightBtn = (Button) topBar.findViewById(R.id.rightBtn);
		_rightBtn.setText(getResources().getString(R.string.Teilnehmen));
		// The right button is enabled only when at least one bet is chosen, and its grey or white
		// text color follows that state.
		_rightBtn.setEnabled(_bets.size() > 0);
		if (_rightBtn.isEnabled())
			_rightBtn.setTextColor(Color.WHITE);
		else
			_rightBtn.setTextColor(Color.DKGRAY);

		_leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();

			}
		});

		_rightBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showActionSheet(v);
				
			}
		});
	}
	
	/**
	 * Bottom sheet with confirm and cancel. The window animation is set before show(), while
	 * gravity is set after show() on the same window.
	 */
	public void showActionSheet(View v)
	{
		final Dialog mybetsDialog = new Dialog(this, R.style.CustomTheme);

		mybetsDialog.setContentView(R.layout.mybets_actionsheet);

		TextView confirmBtn = (TextView) mybetsDialog.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// The sheet is dismissed before submitting, so the processing box or the sign-up
            	// screen appears without it.
            	mybetsDialog.dismiss();
            	prepareForSubmittingBets();
            }
        });

        TextView cancelBtn = (TextView) mybetsDialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	mybetsDialog.dismiss();
            }
        });
		
		
		mybetsDialog.getWindow().getAttributes().windowAnimations = R.anim.slide_up;
		mybetsDialog.show();
		mybetsDialog.getWindow().setGravity(Gravity.BOTTOM);
		
	}

	@Override
	public void onBackPressed() {
		// Clears the static selections after leaving; without this the next instance would start
		// with these picks and the right button enabled.
		super.onBackPressed();
		_bets.clear();
	}
	
	private void refreshView()
	{
		setAdapter();
	}

	/**
	 * Builds a new adapter over the current fights list each time. After a successful submit,
	 * refreshView calls this to show the reordered list.
	 */
	private void setAdapter(){
		if(adapter != null){
			adapter = null;
		}
		adapter = new BetsOnFightsListAdapter(
				this,
				fights,
				inflater);
		adapter.notifyDataSetChanged();
		_listView.setAdapter(adapter);
	}
	
	private int betForFight(String fightId)
	{
		return _bets.get(fightId);
	}
	
	/**
	 * Removes each planned fight whose id matches the id of any undeleted live ticker fight,
	 * ignoring case. Example: planned ids A1 and B2 with live fight a1 leaves only B2. The outer
	 * iterator is used for removal, so the list is changed in place without a
	 * ConcurrentModificationException.
	 */
	private void removeClosedFightsFromList()
	{
		ArrayList<LiveTickerFight>lfights = mDatabaseHandler.getAllUndeletedLiveTickerFights();
		for (Iterator<PlannedFightsWithParticipants>pIter = fights.iterator(); pIter.hasNext();) 
		{
			PlannedFightsWithParticipants evaluatedObject = pIter.next();
		
			for (Iterator<LiveTickerFight> lIter = lfights.iterator(); lIter.hasNext();)
			{
				LiveTickerFight liveFight = lIter.next();
				if(evaluatedObject._plannedFightsId.equalsIgnoreCase(liveFight._id))
					pIter.remove();
			}
		}
	}
	
	/**
	 * Runs only when stored bets exist. It first copies their keys into a list, logging each key
	 * with its int value; getInt throws JSONException for a non-numeric value, which skips the
	 * sort.
	 */
	private void setFights(final ArrayList<PlannedFightsWithParticipants> sorted){
		if (_alreadySetBets != null)
		{
			try
			{
				@SuppressWarnings("unchecked")
				final Iterator<String> keys = _alreadySetBets.keys();
				final ArrayList<String> allKeys = new ArrayList<String>();
				//put all keys in arraylist 
				while(keys.hasNext()){         
					String currentDynamicKey = keys.next();       
					int currentDynamicValue = _alreadySetBets.getInt(currentDynamicKey);  
					Common.showLog("key: " + currentDynamicKey + " -> value: " + currentDynamicValue);
					allKeys.add(currentDynamicKey);
				}
				
				// fights without a bet come first, fights with a bet already set go last
				Collections.sort(sorted,new Comparator<PlannedFightsWithParticipants>() {
					@Override
					public int compare(PlannedFightsWithParticipants a,
							PlannedFightsWithParticipants b) {
						int result = 0;
						String fightAId =  a._plannedFightsId;
						String fightBId =  b._plannedFightsId;
						
						boolean betForASet = allKeys.contains(fightAId);
						boolean betForBSet = allKeys.contains(fightBId);
						Common.showLog("bet A -> " + betForASet + " && bet B -> " +betForBSet);
							// Example: stored keys {"7"} and fights 7 then 9. compare(7, 9)
							// returns 1, so the order becomes 9, 7. Collections.sort is stable, so
							// fights inside each group keep their earlier order.
							if(betForASet && !betForBSet)
								result = 1;
							else if(!betForASet && betForBSet)
								result = -1;
						Common.showLog("Result " + result);
						return result;
					}

				});	
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Reassigns the field to the sorted list. Callers pass fights itself, so the adapter's
			// list reference is unchanged.
			fights  = sorted;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_bets.clear();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	/**
	 * Each bet is sent as a Bundle with "bet" = fight id and "winner" = chosen value. An empty
	 * or missing response counts as a failure.
	 */
	private void callApiToSubmitBets() throws JSONException
	{		
		//convert to send to server
		final ArrayList<Bundle> tempBets = new ArrayList<Bundle>();
		
		if(_bets.size()>0)
		{						
			// One bundle per chosen fight. If _bets is empty, an empty list is still passed to
			// Common.setBet and posted.
			for (String fightId : _bets.keySet())
			{
				int bet = _bets.get(fightId);
				
				Bundle betBundle = new Bundle();
				betBundle.putString("bet", fightId);
				betBundle.putInt("winner", bet);
				tempBets.add(betBundle);
			}
		}		
		// tempBets is final so the answer handler can compare how many bets were sent with how
		// many came back.
		JSONObject _jsonObjectPost = Common.setBet(tempBets);
		// The post runs on a worker thread, and its answer is handled back on the UI thread.
		Common.SendHttpPostInBackground(this, Common.WebserviceUrl_Set_UserBet, _jsonObjectPost, new Common.PostAnswerListener()
		{
			public void onAnswer(JSONObject jsonObjRecv) throws JSONException
			{
				// check if we received json that is not empty
				if (jsonObjRecv != null && jsonObjRecv.length() > 0)
					parseReceivedJsonData(jsonObjRecv, tempBets);
				else
					showBoxForBets(false);
			}
		});
	}
	
	/**
	 * An "error" object in the answer means failure. Code 404 resets the stored user, and any
	 * other code is only logged. Either way the listener hears false and the activity stays open.
	 * Any other answer counts as success.
	 */
	@SuppressWarnings("static-access")
	public void parseReceivedJsonData(JSONObject jsonObjRecv, ArrayList<Bundle> bets) throws JSONException {
		if (jsonObjRecv.has("error"))
		{
			JSONObject errorObject = jsonObjRecv.getJSONObject("error");
			int errorCode = errorObject.getInt("code"); // Error Code
			switch (errorCode)
			{
				case 404:
					userUnknown();
					break;
				default:
					genericError(errorObject.toString());
					break;
			}
			if (_listenerRefreshMeinTipp != null)
				_listenerRefreshMeinTipp.refreshScreen(false);
		} else
		{
			betsSuccessfullySent(jsonObjRecv, bets);
			refreshView();
		}
	}
	
	private void submitBets()
	{
		// The processing box dismisses itself after two seconds, whether or not the answer has
		// arrived.
		showBoxForProcessing();
		// display processing and call api
		try
		{
			callApiToSubmitBets();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Users without stored user data are sent to the sign-up screen with the kings-bet option on
	 * and a null King_Participant. Submission then depends on the sign-up callback, not on this
	 * call.
	 */
	private void prepareForSubmittingBets() 
	{
		if (!userAlreadySignedUp())
		{
			Intent signUpActivity = new Intent(this, GamesSignUp_Activity.class);
			Bundle extra = new Bundle();      
			extra.putSerializable("King_Participant", null);
			signUpActivity.putExtra("showKingsbet", true);
			signUpActivity.putExtras(extra);
			startActivity(signUpActivity);
		} else
			submitBets();
	}
	
	private void downloadDataFromAPI(){

		// Cancels any download still running from the base class before starting a new one with
		// the last timestamp.
		super.cancelAsyncTask();
		_downloadDataAsync = new DownloadDataAsync("getEinteilungsliste", this, 2, mTimeStamp);
		_downloadDataAsync.execute();
	}
	
	
	/**
	 * The answer's keys are taken as confirmed fight ids. A count mismatch is only logged, and the
	 * merge goes ahead.
	 */
	private void betsSuccessfullySent(JSONObject response, ArrayList<Bundle> bets)
	{
		if(response.length() != bets.size())
			System.out.println("not all bets confirmed by remote! tried to set " + bets.size() + ", but only got receipt for " + response.length());
		String enteredGames = Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames);
		if (enteredGames == null)
			enteredGames = "{}";
		
		// merge the stored bets and the confirmed bets into one JSON object
		JSONObject bObj = new JSONObject();
		try {
			// Merges the answer into the stored bets, with answer values replacing stored ones.
			// Example: stored {"3":1} and answer {"3":2,"5":1} give {"3":2,"5":1}. If parsing
			// fails partway, whatever was built so far is saved.
			bObj = new JSONObject(enteredGames);
			@SuppressWarnings("unchecked")
			Iterator<String> keys = response.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				bObj.put(key, response.get(key));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Common.setStringValueFromPreferences(
				Common.kPreferencesKeyBettingGameEnteredGames,
				bObj.toString());
	
		// Reloads the field from what was just saved, so the ordering in setFights reflects the
		// new bets.
		String alreadySetBets = Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames);
		if (alreadySetBets != null)
		{
			try
			{
				_alreadySetBets = new JSONObject(alreadySetBets);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// The success box finishes the activity after two seconds.
		showBoxForBets(true);
		
		
        if (_listenerRefreshMeinTipp != null)
        	_listenerRefreshMeinTipp.refreshScreen(true);
		
	}
	
	private void showBoxForProcessing() 
	{
		Resources res = getResources();
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		String title = res.getString(R.string.processing);
		
		alertDialog.setIcon(R.drawable.bets_cross);
		
		alertDialog.setTitle(title);
		alertDialog.setCancelable(true);
		alertDialog.show();

		final Timer t = new Timer();
		// The timer thread is cancelled after the single run so it does not linger.
		t.schedule(new TimerTask() 
		{
			public void run() 
			{
				alertDialog.dismiss(); 
				t.cancel(); 
			}
		}, 2000);
	}
	
	private void showBoxForBets(boolean success) 
	{
		Resources res = getResources();
		String msg = null;
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		
		String title = null;
		if (success)
        {
			title = res.getString(R.string.Bets_Success);
			msg = res.getString(R.string.Congratulations_bets);
			alertDialog.setIcon(R.drawable.bets_tick);
        }
		else
		{
			title = res.getString(R.string.Bets_Fail);
			msg = res.getString(R.string.Sorry_bets);
			alertDialog.setIcon(R.drawable.bets_cross);
		}

		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(true);
		alertDialog.show();

		// Both outcomes close the screen after two seconds; backPressed is set first so the
		// inherited code sees the closing as a back navigation.
		final Timer t = new Timer();
		t.schedule(new TimerTask() 
		{
			public void run() 
			{
				alertDialog.dismiss(); 
				backPressed = true;
				finish();
				t.cancel(); 
			}
		}, 2000);
	}
	
	/**
	 * Clears the stored user, entered games, kings-bet flag and kings-bet participant, so the next
	 * submit goes through sign-up again. The dialog's close button does nothing beyond dismissing
	 * it.
	 */
	private void userUnknown()
	{
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser, null);
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames, null);
		Common.setBooleanValueFromPreferences(Common.kPreferencesKeyKingsBetClosed, false);
		Common.setStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId, null);
		
		Resources res = getResources();
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle(res.getString(R.string.Benutzer_nicht_mehr_gultig));
		alertDialog.setMessage(res.getString(R.string.Ihr_Benutzernamen_ist_nicht_mehr));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		alertDialog.show();
	}
	
	private void genericError(String error)
	{
		System.out.println("nay :( " + error);
	}
	
	/**
	 * Signed up means stored user data that parses as JSON and has a "username" key; missing or
	 * unparsable data counts as not signed up.
	 */
	private boolean userAlreadySignedUp()
	{
		JSONObject userData = getUserData();
		if ((userData != null) && (userData.has("username")))
			return true;
		return false;
	}
	
	private JSONObject getUserData()
	{
		JSONObject jsonUserData = null;
		String userData = Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser);
		if (userData != null) {
			try {
				jsonUserData = new JSONObject(userData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonUserData;
	}
	
	@Override
	public void bettingGameSignupAndDismissedWithResult(boolean signedUp) {
		if (signedUp)
			submitBets();
		else
			System.out.println("User not signed Up");
	}
}
