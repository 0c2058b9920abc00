/*
 * Shows the user's king's bet: the picked participant's portrait and name while betting is open,
 * and the final king plus whether the pick was right once it is closed. Tapping the portrait opens
 * a selection screen, which calls back into PopulateKingsBetParticipantOnClick through a static
 * listener field. A user with no stored sign-up is sent to the sign-up screen first, and its
 * result comes back through bettingGameSignupAndDismissedWithResult. The chosen participant is
 * posted to the web service, and the answer either stores the pick, marks the bet closed or clears
 * the user's stored data. The pick id, closed flag and user JSON live in shared preferences, and
 * refreshView redraws the page from them after each change.
 */
package com.lorroria.esaf2013.activity.games.kings_bet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.TabBar_Base_SubActivity;
import com.lorroria.esaf2013.activity.games.GamesSignUp_Activity;
import com.lorroria.esaf2013.custominterface.BettingGameSignup;
import com.lorroria.esaf2013.custominterface.PopulateKingsBetParticipant;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.Ranking;
import com.lorroria.esaf2013.db_manager.tables.RankingList;
import com.lorroria.esaf2013.imageloader.LoadBitmap;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KingsBetsPageView_Activity extends TabBar_Base_SubActivity implements PopulateKingsBetParticipant, BettingGameSignup
{
	/**
	 * The user's current pick as last loaded by refreshView, or null when none is stored.
	 */
	Participant _king;
    /**
     * Holds the tapped participant while the sign-up screen is open, so it can be submitted once
     * sign-up succeeds.
     */
    Participant _selectedParticipant;
	
	TextView _lblHint = null;
	TextView _lblName = null;
	TextView _lblWinText = null;
	LinearLayout _sponsorsContainer = null;
	FrameLayout _footerLayout = null;
	
	ImageView _imgPortrait = null;
	
	/**
	 * Set by refreshView to the inverse of the closed flag, so the portrait stops opening the
	 * selection screen once the bet is closed.
	 */
	boolean _enableImageBtn = true;
	
	public KingsBetsPageView_Activity(Main_Activity activity, View aView)
	{
		super();
		mView = aView;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mDatabaseHandler = DatabaseHandler.getHelper();
		setUpLayouts();
		refreshView();
		
		// The sign-up screen reports back through this static field, so only the most recently
		// built page gets its result.
		GamesSignUp_Activity._listenerSignUp = this;
	}
	
	private void setUpLayouts()
	{
		_footerLayout =(FrameLayout)(mView.findViewById(R.id.footer_ticket));
		_lblWinText = (TextView)_footerLayout.findViewById(R.id.footerText);
		_lblHint = (TextView)mView.findViewById(R.id.detailText);
		_lblName = (TextView)mView.findViewById(R.id.participantTitle);	
		 _sponsorsContainer = (LinearLayout)mView.findViewById(R.id.header_sponsor_icons);
		
		setUpImagePortrait();	
	}
	
	private void setUpImagePortrait()
	{
		_imgPortrait = (ImageView)(mView.findViewById(R.id.kingImage));
		
		_imgPortrait.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				imgPortraitIsTouched();
			}
        });
	}
	
	private void imgPortraitIsTouched()
	{
		if (_enableImageBtn)
		{
			showParticipantSelectionActivityOnTouched();
		}
	}
	
	private void showParticipantSelectionActivityOnTouched()
	{
		//set listener to get the callback
		Participant_KingsBetSelectionList_Activity._listenerKingsbet = this;

		//open the participant selection controller
		Intent i = new Intent(mActivity, Participant_KingsBetSelectionList_Activity.class);
		// The selection screen answers through the static listener set just above, not through an
		// activity result.
		mActivity.startActivity(i);
		mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}
	
	private boolean userAlreadySignedUp()
	{
		// Stays false when nothing is stored or the stored text is not valid JSON; only an object
		// with a "username" key counts as signed up.
		boolean userAlreadySignUp = false;
		
		String userData = Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser);
		System.out.println("user Data " +userData);
		//check if participant is already entered
		if (userData != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(userData);
				if(jsonObj.has("username"))
				{
					userAlreadySignUp = true;
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		return userAlreadySignUp;
	}
	
	private void refreshView()
	{
		// Three cases: closed with a known winner shows the result text, closed with no final
		// ranking shows the pick without a hint, and open shows the pick with the closed-bet hint.
		boolean kingsBetClosed = Common.getBooleanValueFromPreferences(Common.kPreferencesKeyKingsBetClosed);
		Participant kingsBet = fetchKing();
		if (kingsBetClosed)
		{
			Participant finalKing = fetchFinalKing();
			if (finalKing != null)
			{
				// Show kings bet and if user has entered
				showFinalKingAndUsersKingBet(finalKing, kingsBet);
			}
			else
			{
				// Show kings bet
				showKing(kingsBet);
				_lblHint.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// Show kings bet
			showKing(kingsBet);
		}
		_enableImageBtn = !kingsBetClosed;
		
		// Taken from preferences on every redraw, so _king follows whatever pick id is stored.
		_king = kingsBet;
	}
	
	private Participant fetchKing()
	{
		Participant king = null;
		
		// A stored id whose participant no longer exists in the database is cleared, so later
		// redraws treat the user as having no pick.
		String kingId = Common.getStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId);
		
		if (kingId != null)
		{
			king = mDatabaseHandler.getParticipant(kingId);
			if (king == null)
			{
				// Participant could have been deleted
				Common.setStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId, null);
			}
		}
		
		return king;
	}
	
	private Participant fetchFinalKing()
	{
		Participant king = null;
		
		RankingList finalRankingList = RankingList.finalRankingList();
		if (finalRankingList != null)
		{
			// The first ranking returned for the final list is treated as the winner; an empty
			// list or no final list gives null.
			ArrayList<Ranking> rankings = mDatabaseHandler.getRankingsForRankingListId(finalRankingList._id);
			if (rankings.size() > 0)
			{
				Ranking ranking = rankings.get(0);
				king = mDatabaseHandler.getParticipant(ranking._participantId);
			}
		}
		
		return king;
	}
	
	private void showKing(Participant king)
	{
		showPortrait(king);
		_lblHint.setText(mContext.getResources().getString(R.string.when_event_is_closed_kingsbet_text));
	}
	
	private void showFinalKingAndUsersKingBet(Participant finalKing, Participant kingsBet)
	{
		String labelText = null;
		Resources res = mContext.getResources();
		
		// When both are known, the ids decide between the congratulation text and the near-miss
		// text naming both participants; with no pick, the text only names the winner.
		if (finalKing != null && kingsBet != null)
		{
			if (finalKing._id.equals(kingsBet._id))
			{
				labelText = res.getString(R.string.Bravo_Sie_haben_auf)+" "+finalKing._name+" "+res.getString(R.string.getippt_und_lagen_damit_goldrichtig);
			}
			else
			{
				labelText = res.getString(R.string.Knapp_daneben_Sie_haben_auf)+" "+kingsBet._name+" "+res.getString(R.string.getippt_gewonnen_hat_aber)+" "+finalKing._name;
			}
		}
		else if (finalKing != null && kingsBet == null)
		{
			labelText = res.getString(R.string.Sie_haben_keinen_Konigstipp_abgegeben)+" "+finalKing._name;
		}
		_lblHint.setText(labelText);
		showPortrait(finalKing);
	}

	private void showPortrait(Participant king)
	{
		// With null nothing changes, so the earlier portrait and name stay on screen.
		if (king != null)
		{
			LoadBitmap.loadBitmap(king._portraitUrl, _imgPortrait,0,0);
			_lblName.setText(king._name);
		}
	}
	
	private void kingsBetClosed()
	{
		// The flag is written before refreshView below, so the redraw takes the closed branch and
		// keeps the portrait disabled.
		Common.setBooleanValueFromPreferences(Common.kPreferencesKeyKingsBetClosed, true);
		_enableImageBtn = false;
		Resources res = mContext.getResources();
		
		//alert that kingsbet is closed now
		AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		alertDialog.setTitle(res.getString(R.string.Konigstipp_geschlossen));
		alertDialog.setMessage(res.getString(R.string.Der_Konigstipp_wurde_geschlossen_und));
		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener() 
        {
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    }
        });
		
		// The dialog does not block, so the page is redrawn behind it straight away.
		alertDialog.show();
		
		refreshView();
	}
	
	private void submitSelectedParticipantAsKing(Participant participant)
    {
    	try
    	{
    		callApiToSetKingsBet(participant);
    	} catch (JSONException e)
    	{
			e.printStackTrace();
		}
    }
    
    /**
     * The post body carries the device id and the participant id; the participant is final so the
     * answer callback can store it.
     */
    private void callApiToSetKingsBet(final Participant participant) throws JSONException
    {
    	String deviceId = Common.getDeviceId();
    	String kingId = participant._id;
    	
    	//POST data
    	JSONObject _jsonObjectPost = Common.setKoenig(deviceId, kingId);
		// The post runs on a worker thread, and its answer is handled back on the UI thread.
		Common.SendHttpPostInBackground(mActivity, Common.WebserviceUrl_Set_UserKing, _jsonObjectPost, new Common.PostAnswerListener()
		{
			public void onAnswer(JSONObject _jsonObjectReceived) throws JSONException
			{
				//parse received json data and do the respective task
				parseReceivedJsonData(_jsonObjectReceived, participant);
			}
		});
    }
    
    /**
     * Any "error" object, or no answer at all, means the bet was not stored. Only 403 (closed) and
     * 404 (unknown user) are acted on, and other codes are ignored.
     */
    public void parseReceivedJsonData(JSONObject jsonObjRecv, Participant participant) throws JSONException
    {
    	// With no answer nothing is stored and the page stays as it was.
    	if (jsonObjRecv == null)
    	{
    		// no answer: the server could not be reached
    	}
    	else if (jsonObjRecv.has("error"))
    	{
    		// For example, an answer of {"error":{"code":403}} closes the bet locally, while 404
    		// clears the stored user.
    		int errorCode = jsonObjRecv.getJSONObject("error").getInt("code");
    		
    		switch (errorCode)
    		{
    			//This errorCode is used to indicate that the kings bet is closed
    			case 403:
    				kingsBetClosed();
    				break;
    				
    			//This is used to indicate that the user id is unknown
				case 404:
					userUnknown();
					break;

				default:
    		}
    	}
    	else
    	{
			// The king was assigned to participant
    		_king = participant;
			// The id must be saved before refreshView, because the redraw reloads the pick from
			// preferences and would otherwise show the old one.
			Common.setStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId, participant._id);
			refreshView();
    	}
    }
    
    private void userUnknown()
    {
    	//Reset the preferences data 
    	Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser, null);
    	Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames, null);
    	Common.setBooleanValueFromPreferences(Common.kPreferencesKeyKingsBetClosed, false);
    	Common.setStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId, null);
    	_king = null;
    	// With a null pick only the hint text resets; the portrait and name stay as they were.
    	showKing(_king);
    	
    	//Alert the user that he/she isn't valid user anymore
    	Resources res = mContext.getResources();
    	AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		alertDialog.setTitle(res.getString(R.string.Benutzer_nicht_mehr_gultig));
		alertDialog.setMessage(res.getString(R.string.Ihr_Benutzernamen_ist_nicht_mehr));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } });
		alertDialog.show();
    }
    
	// protocol for populating the participant
	@Override
	public void PopulateKingsBetParticipantOnClick(Participant participant)
	{
		
		// Without a stored sign-up the pick is held and the sign-up screen opens; it is submitted
		// later only if the user signs up there.
		if(!userAlreadySignedUp())
        {
        	_selectedParticipant = participant;
        	Intent signUpActivity = new Intent(mActivity, GamesSignUp_Activity.class);
        	signUpActivity.putExtra("King_Participant", participant);
        	signUpActivity.putExtra("showKingsbet", false);
        	
        	mActivity.startActivity(signUpActivity);
        	return;
        }
        
        submitSelectedParticipantAsKing(participant);
	}

	@Override
	public void bettingGameSignupAndDismissedWithResult(boolean signedUp)
	{	
		// A dismissed sign-up drops the pick without posting anything.
		if(signedUp)
        {
            submitSelectedParticipantAsKing(_selectedParticipant);
        }
	}
}
