/*
 * Runs the sign-up screen for the betting game, where the Done button is enabled only while the
 * name field holds 1 to 19 characters. Pressing Done posts the name and place to the create-user
 * web service. On success the returned user JSON is stored in preferences. If a king participant
 * is set, a second post registers it against the device id before the static listener is told and
 * the screen closes. The king participant comes from the launching intent or from the selection
 * screen, which calls back into this activity through a static listener field.
 */
package com.lorroria.esaf2013.activity.games;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.games.kings_bet.Participant_KingsBetSelectionList_Activity;
import com.lorroria.esaf2013.custominterface.BettingGameSignup;
import com.lorroria.esaf2013.custominterface.PopulateKingsBetParticipant;
import com.lorroria.esaf2013.db_manager.tables.Participant;

import org.json.JSONException;
import org.json.JSONObject;

public class GamesSignUp_Activity extends ESAF_Activity implements PopulateKingsBetParticipant{
	
	/**
	 * Static so the launching screen can set it before starting this activity; callListener calls
	 * it without a null check, so it must be set before any sign-up completes.
	 */
	public static BettingGameSignup _listenerSignUp	=	null;
	
	EditText _name			=	null;
	EditText _place			=	null;
	
	Button _leftBtn			=	null;
	Button _rightBtn		=	null;
	
	/**
	 * Starts from the "King_Participant" intent extra and is replaced by the selection screen's
	 * callback; when non-null after the user is created, its _id is sent in a second request.
	 */
	Participant _kingsBet	=	null;
	ProgressBar _progressBar	=	null;
	
	/**
	 * Read from the "showKingsbet" extra, false when absent; it only toggles visibility, so a
	 * participant passed in the intent is still registered while the row is hidden.
	 */
	boolean _showKingsbet	=	false;

	RelativeLayout rlKingsbet	=	null;
	TextView kingsbetTextView	=	null;
	
	/**
	 * Compared with a strict less-than in updateRightBtnForName, so the longest accepted name is
	 * 19 characters.
	 */
	int kMaxUsernameLength	=	20;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subact_games_signup);
		
		setUpLayouts();
	}
	
//	---- PopulateKingsBetParticipant Interface ----
	
	@Override
	public void PopulateKingsBetParticipantOnClick(Participant betParticipant) {
		// Arrives from the selection screen through the static listener set in
		// showKingbetSelectionListActivity, overwriting any participant passed in the intent; the
		// label becomes the localized prefix, ": " and the participant's name.
		_kingsBet	=	betParticipant;
		String kingParticipantSelected	=	getResources().getString(R.string.Mein_Konigstipp) + ": " + betParticipant._name;
		kingsbetTextView.setText(kingParticipantSelected);
	}
		
	private void setUpLayouts(){
		_progressBar	=	(ProgressBar)findViewById(R.id.progressBar);
		// getSerializableExtra yields null when the extra is absent, which makes
		// userSuccessfullyCreated skip the king-bet request.
		_kingsBet		=	(Participant) getIntent().getSerializableExtra("King_Participant");
		_showKingsbet	=	getIntent().getBooleanExtra("showKingsbet", false);
		// Buttons are set up before the text fields so that _rightBtn exists before any text
		// watcher can call enableDisableRightBtn.
		setCentreTitleAndButtons();
		setUpKingsbetLayout();
		setEditTexts();
	}
	
	private void setUpKingsbetLayout(){
		rlKingsbet	=	(RelativeLayout) findViewById(R.id.rlKingsbet);
		kingsbetTextView	=	(TextView) findViewById(R.id.kingsbet);
		
		rlKingsbet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showKingbetSelectionListActivity();
			}
		});
		
		// INVISIBLE keeps the row's space in the layout, unlike GONE, so the fields below do not
		// move.
		if (!_showKingsbet){
			rlKingsbet.setVisibility(View.INVISIBLE);
		}else{
			rlKingsbet.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void showKingbetSelectionListActivity(){
		// Hands this activity to the selection screen through a static field; the choice comes
		// back in PopulateKingsBetParticipantOnClick rather than as an activity result.
		Participant_KingsBetSelectionList_Activity._listenerKingsbet	=	this;
		Intent participantSelection = new Intent(this,Participant_KingsBetSelectionList_Activity.class);
		startActivity(participantSelection);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}
	private void setEditTexts(){
		_name	=	(EditText)findViewById(R.id.nameEditText);
		_place	=	(EditText)findViewById(R.id.placeEditText);
		
		_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			 public void onTextChanged(CharSequence s, int start,
			   int before, int count) {
				// Every edit re-runs the name-length check, so the Done button follows the name
				// field alone.
				updateRightBtnForName();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		_place.addTextChangedListener(new TextWatcher() {
			
			@Override
			 public void onTextChanged(CharSequence s, int start,
			   int before, int count) {
				// Edits to the place field run the same name-only check, so an empty place never
				// disables Done.
				updateRightBtnForName();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
	}
	
	private void updateRightBtnForName(){
		// Worked cases: an empty name disables, 19 characters enable, 20 characters disable again.
		if(_name.getText().length()>0 && _name.getText().length() < kMaxUsernameLength){
			enableDisableRightBtn(true);
		}else{
			enableDisableRightBtn(false);
		}
	}
	
	private void enableDisableRightBtn(boolean enable){
		if(enable){
			_rightBtn.setEnabled(true);
			_rightBtn.setTextColor( Color.WHITE);
		}else{
			_rightBtn.setEnabled(false);
			_rightBtn.setTextColor( Color.DKGRAY);
		}
	}
	private void setCentreTitleAndButtons(){
		TextView centreTitle	=	(TextView)findViewById(R.id.centreTitle);
		centreTitle.setText( getResources().getString(R.string.Anmelden));
		
		_leftBtn	=	(Button)findViewById(R.id.leftBtn);
		_leftBtn.setText(getResources().getString(R.string.Abbrechen));
		_leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Leaves without any request; nothing is stored and the listener is not called.
				onBackPressed();
				finish();
			}
		});
		
		_rightBtn	=	(Button)findViewById(R.id.rightBtn);
		_rightBtn.setText(getResources().getString(R.string.Fertig));
		// Starts disabled because both fields are empty until the user types.
		enableDisableRightBtn(false);
		
		_rightBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				hideKeyBoard();
				registerUser();

			}
		});
	}
	private void hideKeyBoard(){
		InputMethodManager inputMgr	=	(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hidden for each field's window token, covering whichever field had focus.
		inputMgr.hideSoftInputFromWindow(_name.getWindowToken(), 0);
		inputMgr.hideSoftInputFromWindow(_place.getWindowToken(), 0);
	}
	
	private void registerUser(){
		try {
			// A JSONException from building the request is printed here, and no post is sent.
			callApiToRegisterUser();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void callApiToRegisterUser() throws JSONException{
		// Hidden again only when the sign-up fails; on success the screen is left through
		// callListener.
		_progressBar.setVisibility(View.VISIBLE);
	     JSONObject _jsonObjectPost	=	Common.createUser(_name.getText().toString(),
				 _place.getText().toString());
	     
	     // The post runs on a worker thread, and its answer is parsed back on the UI thread.
	     Common.SendHttpPostInBackground(this, Common.WebserviceUrl_CreateUser, _jsonObjectPost, new Common.PostAnswerListener() {
	    	 public void onAnswer(JSONObject jsonObjRecv) throws JSONException {
	    		 parseReceivedJsonData(jsonObjRecv);
	    	 }
	     });
	}

	public void parseReceivedJsonData(JSONObject jsonObjRecv) throws JSONException{
		if(jsonObjRecv == null){
			// no answer: the server could not be reached
			_progressBar.setVisibility(View.GONE);
			genericError(null);
		}else if(jsonObjRecv.has("error")){
			//response of error
			_progressBar.setVisibility(View.GONE);
			JSONObject errorObject = jsonObjRecv.getJSONObject("error");
			int errorCode=errorObject.getInt("code");
	     	// 409 means the name is taken. Any other code shows the generic dialog. A missing
	     	// "code" or "text" throws JSONException, which is printed and swallowed.
	     	switch(errorCode){
	     		case 409:	userAlreadyExists(_name.getText().toString());
	     					break;
	     		default:	genericError(errorObject.getString("text"));
	     					break;
	     	}
					
		}else{
	     	//user created
			userSuccessfullyCreated(jsonObjRecv);
		}
     }

	private void userSuccessfullyCreated(JSONObject userData) {
		
		// The whole server answer is kept as a string under the betting-game user key before the
		// optional king request.
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser,userData.toString());
		// Without a chosen participant, the screen reports straight away; otherwise reporting
		// waits for the second post's answer.
		if(_kingsBet!=null){
			String kingId	=	_kingsBet._id;
			try {
				callApiToRegisterKingsBet(kingId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			callListener(false);
		}
		

	}
	
	private void callApiToRegisterKingsBet(final String koenigId) throws JSONException{
	    // The king bet is keyed by the device id, not by data from the create-user answer.
	    String deviceId =	Common.getDeviceId();
	    JSONObject _jsonObjectPost	=	Common.setKoenig(deviceId, koenigId);
	    // The post runs on a worker thread, and its answer is handled back on the UI thread.
	    Common.SendHttpPostInBackground(this, Common.WebserviceUrl_Set_UserKing, _jsonObjectPost, new Common.PostAnswerListener() {
	    	public void onAnswer(JSONObject jsonObjRecv) throws JSONException {
	    		// Without a true "success" (no answer, an error or false) the sign-up is reported
	    		// without the king. equals(true) compares against Boolean.TRUE, so only a JSON
	    		// boolean true matches, not the string "true".
	    		if(jsonObjRecv != null && jsonObjRecv.has("success") && jsonObjRecv.get("success").equals(true)){
	    			// The participant id is saved only after the server confirms, so a failed
	    			// request leaves the preference unchanged.
	    			Common.setStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId, koenigId);
	    			callListener(true);
	    		}else{
	    			callListener(false);
	    		}
	    	}
	    });
	}
	
	private void callListener(boolean kingsBetSuccessful){
		// Runs on both the plain and the king-bet path; onBackPressed then closes the screen, so
		// the progress bar shown for the request is never hidden on this path.
		_listenerSignUp.bettingGameSignupAndDismissedWithResult(true);
		onBackPressed();
		
	}
	
	
	private void userAlreadyExists(String name){
		Resources res					=	getResources();
		// The single button's handler is empty, so pressing it only dismisses the dialog and
		// leaves the typed name for editing.
		AlertDialog alertDialog	=	new AlertDialog.Builder(this).create();
		alertDialog.setTitle(res.getString(R.string.Benutzername_vergeben));
		alertDialog.setMessage(res.getString(R.string.Der_eingegebene_Benutzername_ist_bereits));
		 alertDialog.setIcon(R.drawable.ic_launcher);
		 alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  
	       }
	    });
		 alertDialog.show();	
	}
	
	private void genericError(String errorString){
		Resources res					=	getResources();
		// Shown for both an unreachable server and any error code other than 409, with fixed
		// resource strings as title and message.
		AlertDialog alertDialog	=	new AlertDialog.Builder(this).create();
		 alertDialog.setTitle(res.getString(R.string.Anmeldung_fehlgeschlagen));
		 alertDialog.setMessage(res.getString(R.string.Ihre_Anmeldung_konnte_nicht_bearbeitet));
		 alertDialog.setIcon(R.drawable.ic_launcher);
		 alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  
	       }
	    });
		 alertDialog.show();	
	}
	
	private void getEventInfoToShowLayout(){
		
		registerUser();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void showDummyGraphics(){
	}
	

}
