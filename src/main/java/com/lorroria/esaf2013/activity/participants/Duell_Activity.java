/*
 * Shows a head-to-head screen for two participants of one fight, in one of three modes chosen by
 * the "LayoutNumber" extra: planned fight (1), live ticker fight (2) or official planned fight
 * (3). onCreate inflates the matching "duell_" layout next to a placeholder view, reads the fight
 * from the intent and runs the set-up method for that mode. Each set-up method loads both
 * participants from the database by id and fills names, start numbers, portraits and an HTML
 * detail view, then wires the share button. Participant objects, shareText and layoutNumber are
 * shared fields that the share sheet and portrait click handlers read later, so set-up has to
 * finish before those handlers can run. In planned-fight mode the activity also registers itself
 * with BetsOnFightsList_Activity so that a bet selection there can make it reload the quota
 * display.
 */
package com.lorroria.esaf2013.activity.participants;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.games.betting_game.BetsOnFightsList_Activity;
import com.lorroria.esaf2013.custominterface.RefreshScreenOnBetsSelection;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.OfficialPlannedFight;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;
import com.lorroria.esaf2013.db_manager.tables.Quota;
import com.lorroria.esaf2013.imageloader.LoadBitmap;
import com.lorroria.esaf2013.objectclass.PlannedFightsWithParticipants;
import com.lorroria.esaf2013.webservice_calls.Callback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Needed because showHTMLFromString turns on JavaScript in the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Duell_Activity extends ESAF_Activity implements RefreshScreenOnBetsSelection
{
	ImageView RightFlag,  LeftFlag;
	ImageView LeftImage, RightImage, tempBtn;
	View tempTopView;
	RelativeLayout quotaBackground;
	TextView leftQuota,middleQuota,rightQuota;
	RelativeLayout plannedfightsRelativeLayout, changeRelativeLayout;
	/**
	 * Ten trophy views per side, passed in this order to Common.setTrophy; only bindTrophiesLayout
	 * assigns them, and only modes 1 and 3 call it, so they stay null in live ticker mode.
	 */
	ImageView trophy1L, trophy2L, trophy3L, trophy4L, trophy5L, trophy6L, trophy7L, trophy8L, trophy9L, trophy10L;
	ImageView trophy1R, trophy2R, trophy3R, trophy4R, trophy5R, trophy6R, trophy7R, trophy8R, trophy9R, trophy10R;
	/**
	 * At most one of these three is set, chosen by layoutNumber in onCreate.
	 */
	PlannedFight PlannedFightObject = null;
	LiveTickerFight LiveTickerFightObject = null;
	OfficialPlannedFight OfficialPlannedFightObject = null;
	WebView _webView = null;
	LoadBitmap lb = new LoadBitmap();
	/**
	 * Read once from the "LayoutNumber" extra in onCreate; showActionSheet checks it again to pick
	 * the share text and whether the tipp button is shown.
	 */
	int layoutNumber;
	/**
	 * Replaced by a database lookup in the quota set-up paths; the empty instance is only what the
	 * field holds before that.
	 */
	Quota quota = new Quota();
	/**
	 * Loaded from the database in the set-up methods, then read later by the share text and the
	 * portrait click listeners, which open the scoreboard.
	 */
	Participant participant1Object, participant2Object;
	private ImageView rightBtn=null;
	 /**
	  * Rebuilt each time the action sheet opens, then read by the Facebook and Twitter listeners
	  * when they build their send intents.
	  */
	 String shareText="";
	 LinearLayout linLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setActionBar and the findViewById calls, which look up views in this
		// layout.
		setContentView(R.layout.subact_plannedfights_duell);

		// Every set-up method queries this handler, so it is assigned before any of them runs.
		mDatabaseHandler = DatabaseHandler.getHelper();
		setActionBar();
		// getExtras returns null when the intent has no extras, and the getInt call below then
		// throws; callers must always pass "LayoutNumber".
		Bundle extraBundle = getIntent().getExtras();
		layoutNumber = extraBundle.getInt("LayoutNumber");
		// The layout name is "duell_" plus the entry of AppContent.duellLayout at index layoutNumber, so
		// layoutNumber must be a valid index into that array. getIdentifier returns 0 when no such
		// layout exists, and inflating id 0 throws.
		int layoutID = getResources().getIdentifier("duell_"+AppContent.duellLayout[layoutNumber],"layout", getPackageName());
		// tempBtn is only an anchor: its parent is the container that receives the mode-specific
		// layout.
		tempBtn = (ImageView)findViewById(R.id.tempBtn);

		ViewGroup parentTop = ((ViewGroup)tempBtn.getParent());
		// Inflating with attachToRoot false applies the parent's layout params without attaching
		// the view; addView then appends it as the parent's last child.
		tempTopView = this.getLayoutInflater().inflate(layoutID, parentTop, false);
		tempTopView.setVisibility(View.VISIBLE);
		parentTop.addView(tempTopView);
		
		// Separate checks, so at most one branch runs; a value other than 1, 2 or 3 sets no fight
		// object and runs no set-up.
		if (layoutNumber ==1)
		{
			PlannedFightObject = (PlannedFight) getIntent().getSerializableExtra("PlannedFight");
			setUpLayoutsForPlannedFights();
		}
		if (layoutNumber == 2)
		{
			LiveTickerFightObject = (LiveTickerFight) getIntent().getSerializableExtra("LiveTickerFight");
			setUpLayoutsForLiveTickerFights();
		}
		if (layoutNumber == 3)
		{
			OfficialPlannedFightObject = (OfficialPlannedFight) getIntent().getSerializableExtra("OfficialPlannedFights");
			setUpLayoutsForOfficialPlannedFight();
		}
	}

	/**
	 * Called last in each set-up method, after the participants are loaded, because the sheet it
	 * opens builds its share text from them; rightBtn must already be set by setRightBtn.
	 */
	private void setClickListener() {
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActionSheet(v);
				
			}
		});

	}


	/**
	 * Builds a new dialog on every tap with tipp, Facebook, Twitter and cancel actions, and shows
	 * it as a sheet anchored at the bottom of the screen.
	 */
	public  void showActionSheet(View v)
	{
		final Dialog socialMediaDialog = new Dialog(this, R.style.CustomTheme);
		socialMediaDialog.setContentView(R.layout.social_media_actionsheet);
		
		TextView tippBtn = (TextView) socialMediaDialog.findViewById(R.id.tippBtn);
		TextView facebookBtn = (TextView) socialMediaDialog.findViewById(R.id.facebookBtn);
		TextView twitterBtn = (TextView) socialMediaDialog.findViewById(R.id.twitterBtn);
		TextView cancelBtn = (TextView) socialMediaDialog.findViewById(R.id.cancelBtn);
		
		 
		// Share text is name1, a localized phrase, name2, another phrase and the arena, joined by
		// spaces; with names A and B and arena 3 it reads "A <schwingt_mit> B
		// <am_ESAF2013_auf_Platz> 3".
		if(layoutNumber== 1)
			shareText =	participant1Object._name+" "+getResources().getString(R.string.schwingt_mit)+" "+participant2Object._name+" "+getResources().getString(R.string.am_ESAF2013_auf_Platz)
				+" "+PlannedFightObject._arena;
		if(layoutNumber== 2)
		{
			// The tipp button opens the betting list from PlannedFightObject, which is set only
			// when layoutNumber is 1. So it stays visible only in that mode.
			tippBtn.setVisibility(View.GONE);
			shareText =	participant1Object._name+" "+getResources().getString(R.string.gewinnt_Gang_gegen)+" "+participant2Object._name+" "+getResources().getString(R.string.am_ESAF2013);
		}
		// Same wording as mode 1, but the arena comes from the official planned fight.
		if(layoutNumber== 3)
		{
			tippBtn.setVisibility(View.GONE);
			shareText = participant1Object._name+" "+getResources().getString(R.string.schwingt_mit)+" "+participant2Object._name+" "+getResources().getString(R.string.am_ESAF2013_auf_Platz)
					+" "+OfficialPlannedFightObject._arena;
		}
		// Dismisses the sheet first, then opens the betting list with this single fight.
		tippBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				socialMediaDialog.dismiss();
				Intent betsOnFights = new Intent(Duell_Activity.this, BetsOnFightsList_Activity.class);
				betsOnFights.putExtra("fights", getPlannedFightForBetsOnFights());
				startActivity(betsOnFights);	
			}
		});
		
		// Targets the Facebook app directly by searching the apps that can take a plain-text
		// ACTION_SEND for one whose activity class name contains "facebook".
		facebookBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				socialMediaDialog.dismiss();
				
				if (Common.isFacebookInstalled(getApplicationContext())) {
					if (Common.isFacebookInstalled(getApplicationContext())) {
						final Intent shareIntent = new Intent(Intent.ACTION_SEND);

		                shareIntent.setType("text/plain");

		                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");

		                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		                PackageManager pm = getPackageManager();

		                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

		                // The first match is launched and the loop stops; if no resolved activity
		                // matches, nothing is started and no message is shown.
		                for (final ResolveInfo app : activityList)
		                {
		                    if ((app.activityInfo.name).contains("facebook"))
		                    {
		                        final ActivityInfo activity = app.activityInfo;

		                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

		                        // The launcher category and the explicit component make the intent
		                        // go only to the matched activity instead of opening a chooser;
		                        // setClassName sets the same component as setComponent.
		                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		                        shareIntent.setComponent(name);

		                        shareIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);

		                        startActivity(shareIntent);

		                        break;
		                    }
		                }
                 } else {
                        Toast.makeText(getBaseContext(), "Facebook App Not Installed", Toast.LENGTH_LONG).show();
                }
           }
			}
		});
		
		// Works like the Facebook handler, but matches one exact activity class name, so a Twitter
		// install that does not expose that class starts nothing.
		twitterBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				socialMediaDialog.dismiss();
				
				if (Common.isTwitterInstalled(getApplicationContext())) {

                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("text/plain");

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");

                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                    PackageManager pm = getPackageManager();

                    List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

                    for (final ResolveInfo app : activityList) {
                        if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {

                            final ActivityInfo activity = app.activityInfo;

                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                            // Starts the share activity in its own task, reusing or resetting that
                            // task if it already exists.
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            shareIntent.setComponent(name);

                            shareIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);

                            startActivity(shareIntent);

                            break;

                        }
                    }

                } else {

                    // Shown only when Common.isTwitterInstalled reports the app missing.
                    Toast.makeText(getBaseContext(), "twitter App Not Installed", Toast.LENGTH_LONG).show();
            }


			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				socialMediaDialog.dismiss();
				
			}
		});
		 
		// The slide animation style is set on the window's attribute object before show(), so it
		// applies when the dialog appears.
		Window window = socialMediaDialog.getWindow();
		  
		   LayoutParams wlp = window.getAttributes();
		   
		   wlp.windowAnimations=R.style.ActionSheetAnimation;
		 
		   socialMediaDialog.show();
		   
		   // Gravity is set once the dialog is showing, which pins the sheet to the bottom edge.
		   socialMediaDialog.getWindow().setGravity(Gravity.BOTTOM);


	}
	
	/**
	 * This wraps the current planned fight in a one-element list for BetsOnFightsList_Activity.
	 * The quota and both participants' details are loaded fresh from the database by id. It
	 * requires PlannedFightObject, so it is only reachable when layoutNumber is 1.
	 */
	private ArrayList<PlannedFightsWithParticipants> getPlannedFightForBetsOnFights() {
		ArrayList<PlannedFightsWithParticipants> pfWithParticipant = new ArrayList<PlannedFightsWithParticipants>();
		PlannedFightsWithParticipants pFightWithParticipant = new PlannedFightsWithParticipants();
		pFightWithParticipant._arena = PlannedFightObject._arena;
		pFightWithParticipant._deleted = PlannedFightObject._deleted;
		pFightWithParticipant._isTopFight = PlannedFightObject._isTopFight;
		pFightWithParticipant._plannedFightsId = PlannedFightObject._id;
		pFightWithParticipant._round = PlannedFightObject._round;
		pFightWithParticipant._sortKey = PlannedFightObject._sortKey;
		pFightWithParticipant._quota = mDatabaseHandler.getQuotaForPlannedFights(PlannedFightObject._id);
		//Participant 1
		pFightWithParticipant._participant1Id = PlannedFightObject._participant1Id;
		pFightWithParticipant._participant1IsAdditional = PlannedFightObject._participant1IsAdditional;
		pFightWithParticipant._participant1Round = PlannedFightObject._participant1Round;
		pFightWithParticipant._participant1Detail = mDatabaseHandler.getParticipant(PlannedFightObject._participant1Id);
		//Participant 2
		pFightWithParticipant._participant2Id = PlannedFightObject._participant2Id;
		pFightWithParticipant._participant2IsAdditional = PlannedFightObject._participant2IsAdditional;
		pFightWithParticipant._participant2Round = PlannedFightObject._participant2Round;
		pFightWithParticipant._participant2Detail = mDatabaseHandler.getParticipant(PlannedFightObject._participant2Id);
		// BetsOnFightsList_Activity receives a list, so the single fight is wrapped as its only
		// element.
		pfWithParticipant.add(pFightWithParticipant);
		return pfWithParticipant;
	}

	/**
	 * Runs in onCreate after setContentView, because both helpers look up views in the activity
	 * layout.
	 */
	private void setActionBar() 
	{
		setCentreTitle();
		setRightBtn();
	}

	/**
	 * Assigns rightBtn, which setClickListener later dereferences, so this must run before any
	 * set-up method.
	 */
	private void setRightBtn() {
		//setting up right button
		
		rightBtn = (ImageView) findViewById(R.id.rightBtn);
		// The share icon replaces whatever image the shared action bar layout gives this button.
		rightBtn.setImageDrawable(getResources().getDrawable(R.drawable.share));
		
	}

	private void setCentreTitle()
	{
		TextView centreTitle = (TextView) findViewById(R.id.centreTitle); 
		String str = getResources().getString(R.string.Duell);
		centreTitle.setText(str);
	}

	/**
	 * Each id must exist in the inflated duell layout; a missing id leaves that field null, and
	 * the null is passed on to Common.setTrophy.
	 */
	private void bindTrophiesLayout()
	{
		trophy1L = (ImageView) findViewById(R.id.trophy1L);
		trophy2L = (ImageView) findViewById(R.id.trophy2L);
		trophy3L = (ImageView) findViewById(R.id.trophy3L);
		trophy4L= (ImageView) findViewById(R.id.trophy4L);
		trophy5L = (ImageView) findViewById(R.id.trophy5L);
		trophy6L = (ImageView) findViewById(R.id.trophy6L);
		trophy7L = (ImageView) findViewById(R.id.trophy7L);
		trophy8L = (ImageView) findViewById(R.id.trophy8L);
		trophy9L = (ImageView) findViewById(R.id.trophy9L);
		trophy10L = (ImageView) findViewById(R.id.trophy10L);
		trophy1R = (ImageView) findViewById(R.id.trophy1R);
		trophy2R = (ImageView) findViewById(R.id.trophy2R);
		trophy3R = (ImageView) findViewById(R.id.trophy3R);
		trophy4R= (ImageView) findViewById(R.id.trophy4R);
		trophy5R = (ImageView) findViewById(R.id.trophy5R);
		trophy6R = (ImageView) findViewById(R.id.trophy6R);
		trophy7R = (ImageView) findViewById(R.id.trophy7R);
		trophy8R = (ImageView) findViewById(R.id.trophy8R);
		trophy9R = (ImageView) findViewById(R.id.trophy9R);
		trophy10R = (ImageView) findViewById(R.id.trophy10R);
	}
	
	/**
	 * Official mode shows flags, trophies, portraits and details but no quota and no betting; the
	 * tipp button is hidden for it in showActionSheet.
	 */
	private void setUpLayoutsForOfficialPlannedFight() 
	{
		Common.showLog("getParticipant1Id: "+OfficialPlannedFightObject._participant1Id );
		Common.showLog("getParticipant2Id: "+OfficialPlannedFightObject._participant2Id );
		TextView startnumberLeft=(TextView) findViewById(R.id.startnumberLeft);
		TextView platzLeftName= (TextView) findViewById(R.id.platzLeftName);
		TextView startnumberRight=(TextView) findViewById(R.id.startnumberRight);
		TextView platzRightName= (TextView) findViewById(R.id.platzRightName);
		RightFlag=(ImageView)findViewById(R.id.RightFlag);
		LeftFlag=(ImageView)findViewById(R.id.LeftFlag);
		LeftImage = (ImageView) findViewById(R.id.LeftImage);
		RightImage = (ImageView) findViewById(R.id.RightImage);
		bindTrophiesLayout();
		_webView = (WebView) findViewById(R.id.webView);
		//Dont need quotalayout
		participant1Object = mDatabaseHandler.getParticipant(OfficialPlannedFightObject._participant1Id);
		participant2Object = mDatabaseHandler.getParticipant(OfficialPlannedFightObject._participant2Id);
		platzLeftName.setText(participant1Object._name);
		startnumberLeft.setText(String.valueOf(participant1Object._number));
		platzRightName.setText(participant2Object._name);
		startnumberRight.setText(String.valueOf(participant2Object._number));
		Common.setFlag(participant1Object._canton, LeftFlag);
		Common.setFlag(participant2Object._canton, RightFlag);
		Common.setTrophy(participant1Object._trophies, trophy1L, trophy2L, trophy3L, trophy4L, trophy5L, trophy6L, trophy7L, trophy8L, trophy9L, trophy10L);
		Common.setTrophy(participant2Object._trophies, trophy1R, trophy2R, trophy3R, trophy4R, trophy5R, trophy6R, trophy7R, trophy8R, trophy9R, trophy10R);
		// Must come after LeftImage and RightImage are bound, since it sets listeners on them.
		clickListenerOnImage();
		LoadBitmap.loadBitmap(participant1Object._portraitUrl, LeftImage, 0,0);
		LoadBitmap.loadBitmap(participant2Object._portraitUrl, RightImage, 0,0);
		String html = Common.buildHTMLTwoParticipantsDetails(participant1Object, participant2Object);
		showHTMLFromString(html);
		setClickListener();
		
	}

	/**
	 * Planned-fight mode: like official mode, plus the quota display and the link to betting.
	 */
	private void setUpLayoutsForPlannedFights()
	{
		TextView startnumberLeft=(TextView) findViewById(R.id.startnumberLeft);
		TextView platzLeftName= (TextView) findViewById(R.id.platzLeftName);
		TextView startnumberRight=(TextView) findViewById(R.id.startnumberRight);
		TextView platzRightName= (TextView) findViewById(R.id.platzRightName);
		RightFlag=(ImageView)findViewById(R.id.RightFlag);
		LeftFlag=(ImageView)findViewById(R.id.LeftFlag);
		LeftImage = (ImageView) findViewById(R.id.LeftImage);
		RightImage = (ImageView) findViewById(R.id.RightImage);
		bindTrophiesLayout();
		quotaBackground = (RelativeLayout) findViewById(R.id.quotaBackground);
		leftQuota = (TextView) findViewById(R.id.leftQuota);
		middleQuota = (TextView) findViewById(R.id.middleQuota);
		rightQuota = (TextView) findViewById(R.id.rightQuota);
		_webView = (WebView) findViewById(R.id.webView);
		// A static hook: BetsOnFightsList_Activity calls refreshScreen on this instance after a
		// bet selection, so the quota here matches the new state.
		BetsOnFightsList_Activity._listenerRefreshMeinTipp = this;
		participant1Object = mDatabaseHandler.getParticipant(PlannedFightObject._participant1Id);
		participant2Object = mDatabaseHandler.getParticipant(PlannedFightObject._participant2Id);
		platzLeftName.setText(participant1Object._name);
		startnumberLeft.setText(String.valueOf(participant1Object._number));
		platzRightName.setText(participant2Object._name);
		startnumberRight.setText(String.valueOf(participant2Object._number));
		Common.setFlag(participant1Object._canton, LeftFlag);
		Common.setFlag(participant2Object._canton, RightFlag);
		Common.setTrophy(participant1Object._trophies, trophy1L, trophy2L, trophy3L, trophy4L, trophy5L, trophy6L, trophy7L, trophy8L, trophy9L, trophy10L);
		Common.setTrophy(participant2Object._trophies, trophy1R, trophy2R, trophy3R, trophy4R, trophy5R, trophy6R, trophy7R, trophy8R, trophy9R, trophy10R);
		clickListenerOnImage();
		// The quota is fetched by the planned fight's id and drawn into the quota background and
		// its three text views.
		quota = mDatabaseHandler.getQuotaForPlannedFights(PlannedFightObject._id);
		Common.setQuotaLayout(PlannedFightObject, quotaBackground, quota, leftQuota, middleQuota, rightQuota);
		refreshQuotaLayout();
		LoadBitmap.loadBitmap(participant1Object._portraitUrl, LeftImage, 0,0);
		LoadBitmap.loadBitmap(participant2Object._portraitUrl, RightImage, 0,0);
		String html = Common.buildHTMLTwoParticipantsDetails(participant1Object,participant2Object);
		showHTMLFromString(html);
		setClickListener();
	}

	/**
	 * Reads the quota from the database again and redraws it; it needs PlannedFightObject and the
	 * quota views, which exist only in mode 1.
	 */
	private void refreshQuotaLayout() 
	{
		quota = mDatabaseHandler.getQuotaForPlannedFights(PlannedFightObject._id);
		Common.setQuotaLayout(PlannedFightObject, quotaBackground, quota, leftQuota, middleQuota, rightQuota);
	}
	
	/**
	 * Live ticker mode shows both scores and the winner text plus the quota, but binds no flags or
	 * trophies.
	 */
	private void setUpLayoutsForLiveTickerFights() 
	{
		TextView startnumberLeft=(TextView) findViewById(R.id.startnumberLeft);
		TextView platzLeftName= (TextView) findViewById(R.id.platzLeftName);
		TextView startnumberRight=(TextView) findViewById(R.id.startnumberRight);
		TextView platzRightName= (TextView) findViewById(R.id.platzRightName);
		TextView rightParticipantPoints=(TextView) findViewById(R.id.rightParticipantPoints);
		TextView leftParticipantPoints=(TextView) findViewById(R.id.leftParticipantPoints);
		TextView rating=(TextView) findViewById(R.id.rating);
		quotaBackground = (RelativeLayout) findViewById(R.id.quotaBackground);
		LeftImage = (ImageView) findViewById(R.id.LeftImage);
		RightImage = (ImageView) findViewById(R.id.RightImage);
		leftQuota = (TextView) findViewById(R.id.leftQuota);
		middleQuota = (TextView) findViewById(R.id.middleQuota);
		rightQuota = (TextView) findViewById(R.id.rightQuota);
		_webView = (WebView) findViewById(R.id.webView);
		participant1Object = mDatabaseHandler.getParticipant(LiveTickerFightObject._participant1Id);
		participant2Object = mDatabaseHandler.getParticipant(LiveTickerFightObject._participant2Id);
		platzLeftName.setText(participant1Object._name);
		startnumberLeft.setText(String.valueOf(participant1Object._number));
		// Two fixed decimals in the default locale's format, so 9.5 becomes "9.50" and 10 becomes
		// "10.00", with a comma separator in a German locale.
		String score1 = new DecimalFormat("0.00").format(LiveTickerFightObject._participant1Score);
		leftParticipantPoints.setText(score1);
		platzRightName.setText(participant2Object._name);
		startnumberRight.setText(String.valueOf(participant2Object._number));
		String score2 = new DecimalFormat("0.00").format(LiveTickerFightObject._participant2Score);
		rightParticipantPoints.setText(score2);
		// Common.buildUIFriendlyWinnerString turns the stored winner value into the text shown in
		// the rating view.
		rating.setText(Common.buildUIFriendlyWinnerString(LiveTickerFightObject._winner));
		clickListenerOnImage();
		setQuotaLayoutForLiveTickerFight();
		LoadBitmap.loadBitmap(participant1Object._portraitUrl, LeftImage, 0,0);
		LoadBitmap.loadBitmap(participant2Object._portraitUrl, RightImage, 0,0);
		String html = Common.buildHTMLTwoParticipantsDetails(participant1Object,participant2Object);
		showHTMLFromString(html);
		setClickListener();
	}

	/**
	 * Same drawing as the planned-fight quota, but the quota is looked up by the live ticker
	 * fight's id.
	 */
	private void setQuotaLayoutForLiveTickerFight() 
	{
		quota = mDatabaseHandler.getQuotaForLiveTickerFights(LiveTickerFightObject._id);
		Common.setQuotaLayout(LiveTickerFightObject, quotaBackground, quota, leftQuota, middleQuota, rightQuota);
	}

	/**
	 * Wraps the HTML fragment from Common in a full page with fixed margins, font and a
	 * transparent body, then loads it into _webView, which the calling set-up method must bind
	 * first.
	 */
	private void showHTMLFromString(String html)
	{
		String finalHTML = "<html>" +
							"<head><style>body { margin: 15px 22px; background-color: rgba(0,0,0,0); font-family: 'Helvetica Neue'; font-size: 12px;}" +
							" table {font-family: 'Helvetica Neue'; font-size: 12px; }</style><head>" +
							"<body>"+html+"</body>" +
							"</html>";
		_webView.getSettings().setJavaScriptEnabled(true);  
		// A fully transparent WebView background, together with the transparent body style, lets
		// the activity's layout show through behind the text.
		_webView.setBackgroundColor(0x00000000);
		// Page navigation is handed to the app's Callback client, so links are handled there
		// instead of in an outside browser.
		_webView.setWebViewClient(new Callback());    
		// The null base URL means the page has no origin to resolve relative links against; the
		// content is passed as UTF-8 HTML.
		_webView.loadDataWithBaseURL(null, finalHTML, "text/html", "UTF-8", null);
	}

	
	/**
	 * Each portrait opens the scoreboard for its side's participant, reading the field when the
	 * tap happens, so the participants must be loaded before the user can tap.
	 */
	private void clickListenerOnImage()
	{
		LeftImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent scoreboard = new Intent(Duell_Activity.this, ScoreboardWithArrowList_Activity.class);
				scoreboard.putExtra("Participant", participant1Object);
				startActivity(scoreboard);
			}
		});
		RightImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent scoreboard = new Intent(Duell_Activity.this, ScoreboardWithArrowList_Activity.class);
				scoreboard.putExtra("Participant", participant2Object);
				startActivity(scoreboard);
			}
		});
	}


	/**
	 * Called through RefreshScreenOnBetsSelection after a bet selection; the flag is ignored and
	 * the quota is always reloaded from the database.
	 */
	@Override
	public void refreshScreen(boolean refresh) {
		refreshQuotaLayout();
		
	}


	}
