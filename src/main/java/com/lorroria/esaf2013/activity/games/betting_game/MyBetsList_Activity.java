/*
 * Sets up two top-bar tabs, "my bets" and ranking. Clicking a tab highlights it, switches the main
 * activity's view by a fixed number, and builds the matching sub-activity on
 * Main_Activity.appCentre. The constructor shows the first tab and then disables both tabs and
 * turns them gray, so the first page is built while neither tab can be clicked or looks selected.
 */
package com.lorroria.esaf2013.activity.games.betting_game;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.TabBar_Base_SubActivity;
import com.lorroria.esaf2013.db_manager.tables.Participant;

import java.util.ArrayList;

/**
 * 
 * class: MyBetsList_Activity description: this class holds all of the views
 * that from MyBet List Screen
 * 
 */

public class MyBetsList_Activity extends Base_SubActivity {

	public View tempView = null;
	private Main_Activity _activity = null;
	private TabBar_Base_SubActivity _subActivity = null;
	/**
	 * Static and shared across instances, so unSelectAllTabs can be static; they must be assigned
	 * by setCentreTabs before that method runs.
	 */
	public static Button _firstTab = null;
	public static Button _secondTab = null;
	public static ArrayList<Participant> _selectedParticipants = new ArrayList<Participant>();

	public MyBetsList_Activity(Main_Activity activity, View view, View topBar) {
		mView = view;
		_activity = activity;
		mContext = _activity.getApplicationContext();
		mTopBar = topBar;
		// Order matters: showFirstTab builds the first page before disableTabsWhenEventIsClosed
		// resets and locks both tabs.
		setCentreTabs();
		showFirstTab();
		disableTabsWhenEventIsClosed();
	}

	private void setCentreTabs() {
		_firstTab = (Button) mTopBar.findViewById(R.id.firstTab);
		_secondTab = (Button) mTopBar.findViewById(R.id.secondTab);
		
		_firstTab.setText(mContext.getResources().getString(R.string.Meine_Tipps));
		_secondTab.setText(mContext.getResources().getString(R.string.Rangliste));
		
		unSelectAllTabs();
		_firstTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showFirstTab();
			}
		});
		_secondTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showSecondTab();
			}
		});
	}

	public static void unSelectAllTabs() {
		_firstTab.setBackgroundResource(R.drawable.first_tab_unselected);
		_secondTab.setBackgroundResource(R.drawable.second_tab_unselected);

	}

	private void showFirstTab() {
		unSelectAllTabs();
		_firstTab.setBackgroundResource(R.drawable.first_tab_selected);
		
		// The main view is switched before the sub-activity is created on appCentre.
		_activity.changeViewOnListViewClick(16);
		
		_subActivity = new BettingGamePageView_Activity(_activity,Main_Activity.appCentre);
	}
	
	private void disableTabsWhenEventIsClosed(){
		_firstTab.setEnabled(false);
		_firstTab.setBackgroundResource(R.drawable.first_tab_unselected);
		_firstTab.setTextColor(Color.DKGRAY);
		
		_secondTab.setEnabled(false);
		_secondTab.setTextColor(Color.DKGRAY);
		_secondTab.setBackgroundResource(R.drawable.second_tab_unselected);
	}

	private void showSecondTab() {
		
		unSelectAllTabs();
		_secondTab.setBackgroundResource(R.drawable.second_tab_selected);
		
		_activity.changeViewOnListViewClick(25);
		_subActivity = new BettingGameScoreboardList_Activity(_activity,Main_Activity.appCentre);		
	}
}
