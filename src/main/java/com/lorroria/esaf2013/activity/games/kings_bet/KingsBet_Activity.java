/*
 * Puts two tabs in the top bar for the king's bet section: the user's own pick and the favourites
 * list. Each tab recolours both buttons and then swaps the centre area to its own page controller.
 * The tab buttons are static, so unSelectAllTabs can run only after setCentreTabs has looked them
 * up. The constructor stores its views and context, sets up the tabs and then opens the first tab,
 * so the pick page is built as soon as this object exists.
 */
package com.lorroria.esaf2013.activity.games.kings_bet;

import android.view.View;
import android.widget.Button;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.TabBar_Base_SubActivity;
import com.lorroria.esaf2013.db_manager.tables.Participant;

import java.util.ArrayList;

public class KingsBet_Activity extends Base_SubActivity
{
	/**
	 * Static and shared by every instance, so a later instance replaces the buttons seen by
	 * earlier ones; both stay null until setCentreTabs runs.
	 */
	public static Button _firstTab = null;
	public static Button _secondTab = null;
	public View tempView = null;
	public static ArrayList<Participant> _selectedParticipants = new ArrayList<Participant>();
	private Main_Activity _activity = null;
	private TabBar_Base_SubActivity _subActivity = null;
	
	public KingsBet_Activity(Main_Activity activity, View aView, View topBar)
	{
		super();
		mView = aView;
		_activity = activity;
		mContext = _activity.getApplicationContext();
		mTopBar = topBar;
		
		// Must run before showFirstTab, which uses the tab buttons it looks up.
		setCentreTabs();
		
		// Set the first tab ACTIVATED
		showFirstTab();	
	}
	
	private void setCentreTabs()
	{

		_firstTab = (Button)(mTopBar.findViewById(R.id.firstTab));
		_secondTab = (Button)(mTopBar.findViewById(R.id.secondTab));
		
		_firstTab.setText(mContext.getResources().getString(R.string.Mein_Konigstipp));
		_secondTab.setText(mContext.getResources().getString(R.string.Favoritenliste));
		
		unSelectAllTabs();	
		
		_firstTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				showFirstTab();
			}
		});
		_secondTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				showSecondTab();
			}
		});
	}
	
	public static void unSelectAllTabs()
	{
		_firstTab.setBackgroundResource(R.drawable.first_tab_unselected);
		_secondTab.setBackgroundResource(R.drawable.second_tab_unselected);
	}
	
	private void showFirstTab()
	{	
		// Resets both buttons first so that only the tapped tab shows its selected background.
		unSelectAllTabs();
		_firstTab.setBackgroundResource(R.drawable.first_tab_selected);
		_activity.changeViewOnListViewClick(17);
		// Each tab tap builds a new page controller over the shared centre view and replaces the
		// one held before.
		_subActivity = new KingsBetsPageView_Activity(_activity, Main_Activity.appCentre);
	}
	
	private void showSecondTab()
	{	
		unSelectAllTabs();
		_secondTab.setBackgroundResource(R.drawable.second_tab_selected);
		_activity.changeViewOnListViewClick(24);
		_subActivity = new KingsBetsScoreboard_Activity(_activity, Main_Activity.appCentre);
	}
}
