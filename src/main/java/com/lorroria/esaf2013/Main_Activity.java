/*
 * Runs the app's main screen: a horizontal scroller that holds a sidebar menu next to a centre
 * area. Each sidebar row swaps in its own centre layout, its own top bar and a new sub-activity
 * object. onCreate builds the scroller, fills the sidebar from string resources and AppContent
 * arrays, wires the sidebar footer's share buttons, then registers the device for push. A row tap
 * and the startup call with position 7 take the same path: replace the centre view, replace the
 * top bar, then construct the matching sub-activity. The static showSideBar flag and the static
 * state in ClickListenerForScrolling follow the scroll toggles, so the back key first toggles the
 * sidebar before it leaves the activity.
 */
package com.lorroria.esaf2013;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorroria.esaf2013.activity.disclaimer.DisclaimerFirstStart_Activity;
import com.lorroria.esaf2013.activity.disclaimer.Disclaimer_Activity;
import com.lorroria.esaf2013.activity.entertainment_plan.EntertainmentPlan_Activity;
import com.lorroria.esaf2013.activity.favorite_participants.FavoriteParticipantsList_Activity;
import com.lorroria.esaf2013.activity.festival_program.FestivalProgram_Activity;
import com.lorroria.esaf2013.activity.games.betting_game.MyBetsList_Activity;
import com.lorroria.esaf2013.activity.games.kings_bet.KingsBet_Activity;
import com.lorroria.esaf2013.activity.live_ticker.FightsList_Activity;
import com.lorroria.esaf2013.activity.map.Map_Activity;
import com.lorroria.esaf2013.activity.news.NewsList_Activity;
import com.lorroria.esaf2013.activity.official_planned_fights.OfficialPlannedFightsRoundList_Activity;
import com.lorroria.esaf2013.activity.official_ranking_list.OfficialRankingListsRoundsList_Activity;
import com.lorroria.esaf2013.activity.participants.ParticipantList_Activity;
import com.lorroria.esaf2013.activity.pdfbook.PDFBook_Activity;
import com.lorroria.esaf2013.activity.planned_fights.PlannedFightsList_Activity;
import com.lorroria.esaf2013.activity.settings.PushSettingsList_Activity;
import com.lorroria.esaf2013.activity.sniff.Sniff_Activity;
import com.lorroria.esaf2013.activity.sponsor.Sponsors_Activity;
import com.lorroria.esaf2013.activity.supertrumpf_wrapper.Supertrumpf_Activity;
import com.lorroria.esaf2013.activity.travel.TravelList_Activity;
import com.lorroria.esaf2013.adapter.EntryAdapter;
import com.lorroria.esaf2013.adapter.listitem.EntryItem;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;
import com.lorroria.esaf2013.pushnotification.CommonUtilities;
import com.lorroria.esaf2013.sidebarhelper.MyHorizontalScrollView;
import com.lorroria.esaf2013.socialMedia.SendEmail_Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts every sidebar screen inside one activity: a screen is a Base_SubActivity object built on
 * the shared appCentre view and top bar, not a separate Android activity.
 */
public class Main_Activity extends ESAF_Activity {
	
	// the main activity as context.
	public static Context mMainContext	= null;
	/**
	 * Set in onCreate so other classes can reach the live instance statically; until then it is
	 * null.
	 */
	public static Main_Activity mMainActivity = null;
	/**
	 * Static so onBackPressed, showSideMenuBar and ClickListenerForScrolling share it;
	 * showHideSideBar sets it false after a scroll to x=0 and true after a scroll to the sidebar
	 * width.
	 */
	public static boolean showSideBar = false;

	// a view to add the subactivity in it.
	public static View appCentre = null;
	View appTopBar;
	/**
	 * Flat row list for the sidebar adapter, holding section headers and entries interleaved, so a
	 * ListView position counts the header rows too.
	 */
	ArrayList<EntryListItem> items = new ArrayList<EntryListItem>();

	
	ListView _sideBarListView = null;

	EntryAdapter _adapter = null;
	MyHorizontalScrollView _scrollView = null;
	ImageView btnSlideLeft;
	boolean sideBarOut = false;

	/**
	 * The screen for the current sidebar choice; linkActivityWithLayout replaces it on each
	 * selection that has a case.
	 */
	Base_SubActivity subActivity = null;
	RelativeLayout footerLayout;
	int btnWidth;

	ImageButton facebook,twitter,appstore,mail;
	/**
	 * tempView and tempTopView keep the layouts inflated for the last selection, so the next
	 * selection can remove them instead of stacking a new layer on top.
	 */
	View tempView,tempTopView, sideBar;

	/**
	 * Row titles grouped by sidebar section; filled by getSideBarRowTitle before
	 * loadSideBarListView reads it.
	 */
	private String[][] _sideBarTitles = null;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // The order below matters: initializeNavigationBar assigns footerLayout through
      // loadSideBarListView, and setFooterClickEvents dereferences footerLayout, so the two calls
      // cannot be swapped.
      super.onCreate(savedInstanceState);	
      Log.d("Main", "onCreate");
      
      mMainContext = this;
	  mMainActivity = this;
      
      // load navigation view and footer buttons.
      initializeNavigationBar (); 
      
      setFooterClickEvents();
      // the device's push token and subscriptions go to the server
      CommonUtilities.registerDevice(this);
   }


	// method to copy the database
	private void exportDB() {
		try 
		{
			// Reads the app's database file by its absolute path in the app's private data
			// directory.
			String inFileName = "/data/data/com.lorroria.esaf2013/databases/db_ESAF_2013";
	
			File dbFile = new File(inFileName);
			FileInputStream fis = new FileInputStream(dbFile);
			// Writes the copy to the root of external storage under a fixed file name, replacing
			// any file already there.
			String outFileName = 
					Environment.getExternalStorageDirectory() + "/db_ESAF_2013.sqlite";

			OutputStream output = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
			while ((length = fis.read(buffer))>0){
				output.write(buffer, 0, length);
			}

			output.flush();
			output.close();
			fis.close();

			Toast.makeText(getBaseContext(), outFileName + " created", Toast.LENGTH_LONG).show();

		} 
		catch (Exception e) 
		{
			// Any failure, such as a missing source file or unwritable storage, only shows the
			// exception text in a toast.
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}


    // sets the click events for the footer buttons on the sidebar.
    private void  setFooterClickEvents() {

        // These buttons live in the sidebar footer that loadSideBarListView inflates, so that
        // method must have run first.
        facebook=(ImageButton)footerLayout.findViewById(R.id.facebook);
        twitter=(ImageButton)footerLayout.findViewById(R.id.twitter);
        appstore=(ImageButton)footerLayout.findViewById(R.id.appstore);
        mail=(ImageButton)footerLayout.findViewById(R.id.mail);

        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mark the current active network thread as stopped.
                Common.stopHandler();
                // check if facebook app exist in the phone
                if(Common.isFacebookInstalled(getApplicationContext()))
                {
                    // Inside the outer check this repeats the same test, so the toast in the else
                    // branch below is reached only if the two calls return different results.
                    if(Common.isFacebookInstalled(getApplicationContext()))
                    {
                        Intent shareIntent=null;
                        shareIntent=new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download the app http://www.festival.example/");
                        // Lists every activity that accepts a plain-text ACTION_SEND, then targets
                        // the first one whose class name contains facebook; if none matches, the
                        // loop ends and nothing is started.
                        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
                        for(ResolveInfo ri : resInfo) {
                            if(ri.activityInfo.name.contains("facebook")) {
                                ActivityInfo activity = ri.activityInfo;
                                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // Setting the component makes the intent explicit, so the chooser
                                // is skipped and the matched Facebook activity opens directly.
                                shareIntent.setComponent(name);
                                shareIntent.setClassName(ri.activityInfo.packageName,ri.activityInfo.name);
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

        twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mark the current active network thread as stopped.
                Common.stopHandler();
                // check if twitter app exist in the phone
                if(Common.isTwitterInstalled(getApplicationContext()))
                {
                    Intent shareIntent=null;
                    shareIntent=new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                    // The share text is the localized app announcement followed by the festival
                    // web link on a new line.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.Jetzt_die_offizielle_Android_App) + "\n" + "http://www.festival.example/");
                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
                    for(ResolveInfo ri : resInfo) {
                        // Unlike the Facebook search, this needs an exact class-name match for the
                        // Twitter compose activity.
                        if("com.twitter.android.PostActivity".equals(ri.activityInfo.name))
                        {
                            ActivityInfo activity = ri.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // NEW_TASK with RESET_TASK_IF_NEEDED opens Twitter in its own task,
                            // not on top of this activity's stack.
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(name);
                            shareIntent.setClassName(ri.activityInfo.packageName,ri.activityInfo.name);
                            startActivity(shareIntent);
                            break;
                        }
                    }
                } else {
                    Toast.makeText(getBaseContext(), "twitter App Not Installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        appstore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mark the current active network thread as stopped.
                Common.stopHandler();

                // An ACTION_VIEW on the Play Store details URL for this package; Android routes it
                // to the store app or a browser, whichever handles it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lorroria.esaf2013"));
                startActivity(intent);
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mark the current active network thread as stopped.
                Common.stopHandler();

                Intent mail = new Intent(Main_Activity.this, SendEmail_Activity.class);
                startActivity(mail);
                // Called right after startActivity so the mail screen slides in upward instead of
                // using the default transition.
                Main_Activity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    // initialize and load navigation bar with the sidebar, current app centre view and
    // left scroller button with toggle function to show/hide sidebar.
    public void initializeNavigationBar () {

        // inflate main xml file of the application.
        LayoutInflater inflater = LayoutInflater.from(this);
        // The root is a MyHorizontalScrollView; the sidebar and the centre become its children
        // through initViews below, not through the XML.
        _scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.activity_main, null);
        setContentView(_scrollView);

        // get the sidebar view from xml layout.
        sideBar = inflater.inflate(R.layout.activity_main_sidebar, null);

        // get the current app centre view from xml layout.
        appCentre = inflater.inflate(R.layout.activity_main_centre, null);


        // get the action bar centre layout of the app current activity.
        appTopBar = (FrameLayout)appCentre.findViewById(R.id.actionbar_centre);

        // from top bar load left scroller button
        btnSlideLeft = (ImageView)appTopBar.findViewById(R.id.btnSlideLeft);
        //sidebar listing items view
        _sideBarListView = (ListView) sideBar.findViewById(R.id.sideBarListView);
        // Must run here: it creates footerLayout, which setFooterClickEvents uses once this method
        // returns to onCreate.
        loadSideBarListView();

        // set the click listener to left scroller button to show/hide side bar.
        btnSlideLeft.setOnClickListener(new ClickListenerForScrolling(_scrollView, sideBar));

        // Child order defines the scroll layout: sidebar at index 0 on the left, centre at index
        // 1, which scrollToViewIdx selects as the starting view.
        final View[] children = new View[] { sideBar, appCentre};

        // Scroll to Current View
        int scrollToViewIdx = 1;
        // The size callback makes the sidebar narrower by the slide button's width, so the button
        // stays in view while the sidebar is open.
        _scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForsideBar(btnSlideLeft));

        // show the first start disclaimer after an update.
        if (getIntent().getBooleanExtra("isFirstStartAfterUpdate",false) ) {
            // Opens the first-start disclaimer on top of this activity only when the launching
            // intent sets isFirstStartAfterUpdate to true; a missing extra counts as false.
            Intent disclaimer = new Intent(this, DisclaimerFirstStart_Activity.class);
            startActivity(disclaimer);
        }

        // Runs before the startup screen loads, so a dialog for a push message opens together with
        // the default screen.
        showNotificationInAlertBox();
        // Position 7 is the ParticipantList_Activity case in linkActivityWithLayout.
        loadViewAtStartup(7);// the participant list is shown at startup




        // hide sidebar
        ClickListenerForScrolling.showHideSideBar();
    }

    /**
     * Shows the text of the launching intent's notification extra in a dialog; with no such extra
     * nothing happens.
     */
    private void showNotificationInAlertBox() {
        // if the notification text came along with the intent start a alert dialog box.
        if ( getIntent().getStringExtra("notification") != null) {
            Resources res = getResources();
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            alertDialog.setTitle(res.getString(R.string.app_name));
            alertDialog.setMessage(getIntent().getStringExtra("notification"));
            alertDialog.setIcon(R.drawable.ic_launcher);

            // The close button's listener is empty; clicking an AlertDialog button already
            // dismisses the dialog.
            alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
            });
            alertDialog.show();
        }
    }

    /**
     * Follows the same path as a sidebar tap on pos, after setting showSideBar so that back
     * handling treats the sidebar as toggled.
     */
    private void loadViewAtStartup(int pos)
    {
        showSideBar = true;

        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a row view to pass along; listViewItemClicked chooses its layouts from pos alone.
        View v = vi.inflate(R.layout.list_item_entry, null);

        listViewItemClicked(v, pos);

    }

    /**
     * Nothing is written to the bundle, and super is not called, so a re-created activity rebuilds
     * its whole state in onCreate.
     */
    @Override
    protected void onSaveInstanceState (Bundle outState) {
    }

    public void loadSideBarListView()
    {
        Resources res = getResources();
        if(_adapter!=null)
        {
            _adapter=null;
        }
        // Each section header is followed by its rows, which gives the position numbering that
        // linkActivityWithLayout switches on. With title groups of sizes 5, 6, 1, 4 and 3, the
        // headers sit at positions 0, 6, 13, 15 and 20, and the entries fill the positions between
        // them.
        String[] sideBarSections =  getResources().getStringArray(R.array.sidebar_sections);
        getSideBarRowTitle(getApplicationContext());

        String[][] sideBarAllTitles = _sideBarTitles;

        //listitem for (sidebar headers)sideBarSections
        for (int i = 0; i < sideBarSections.length; i++)
        {
            items.add(new SectionItem(sideBarSections[i]));


            //sub-listitems under headings (_sideBarTitles and icons) 
            for (int j = 0; j < sideBarAllTitles[i].length; j++)
            {
               // Looks up each row's icon by drawable name, so AppContent.sideBarRowIcon must have
               // the same shape as the title groups; an index past a shorter row throws.
               int ID=  getResources().getIdentifier(AppContent.sideBarRowIcon[i][j], "drawable", getPackageName());
               // Rows are appended to the items field without clearing it first.
               items.add(new EntryItem(res.getDrawable(ID), sideBarAllTitles[i][j]));
            }

        }
        _adapter = new EntryAdapter(this,items);

        // Inflated with the list as parent for layout params but not attached (false), because
        // addFooterView attaches it.
        View v = getLayoutInflater().inflate(R.layout.sidebar_footer, _sideBarListView, false);
        footerLayout=(RelativeLayout)v.findViewById(R.id.footerLayout);
        // Not selectable: a tap beside its buttons would arrive as a row past the sidebar arrays.
        _sideBarListView.addFooterView(v, null, false);

        // The footer goes in before setAdapter, which older Android versions require for list
        // footers.
        _adapter.notifyDataSetChanged();
        _adapter.setNotifyOnChange(false);
        _sideBarListView.setAdapter(_adapter);
        _sideBarListView.setCacheColorHint(getResources().getColor(R.color.grey_transparent));
        _sideBarListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Toggles the sidebar, stops network work and pauses the shaker before the new
                    // screen is built, so the old screen's activity does not continue under the
                    // new one.
                    ClickListenerForScrolling.showHideSideBar();
                    Common.stopHandler();
                    pauseShakeSensors();
                    // AppContent.sideBarLayout is indexed by the same flat position, header rows
                    // included, so it must stay aligned with the items list.
                    Common.capitalizeFirstLetter(AppContent.sideBarLayout[position]);
                    listViewItemClicked(view, position);

                }
        });
    }

    /**
     * Sniff_Activity.mShaker is static and stays null until that screen has created it, hence the
     * check.
     */
    private void pauseShakeSensors() {
        if(Sniff_Activity.mShaker!=null)
            Sniff_Activity.mShaker.pause();
    }

    /**
     * Order matters: the centre layout and top bar are swapped first, and then the sub-activity is
     * built last on appCentre and appTopBar, once both are in place.
     */
    public void listViewItemClicked(View view, int pos)
    {  
        changeViewOnListViewClick(pos);
        changeTopBarOnListViewClick(pos);
        
        // link the appropriate activity with layout
        linkActivityWithLayout(pos);
    }	

    
    // builds the titles of the sidebar rows, grouped by section.
    private void getSideBarRowTitle(Context context){
    	
    	   // Five title groups of sizes 5, 6, 1, 4 and 3; their order fixes the positions handled
    	   // in linkActivityWithLayout and the indices into the AppContent arrays.
    	   _sideBarTitles = new String [][]
    	   		{
    		 		{context.getResources().getString(R.string.Festprogramm), context.getResources().getString(R.string.Unterhaltungsprogramm),
    		 		 context.getResources().getString(R.string.An_and_Abreise), context.getResources().getString(R.string.Festgelande), 
    		 		 context.getResources().getString(R.string.News)}, 
    		 		 		 
    		 		{context.getResources().getString(R.string.Schwingerliste), context.getResources().getString(R.string.Offiz_Einteilungen),
    		 		 context.getResources().getString(R.string.Offiz_Ranglisten), context.getResources().getString(R.string.Live_Einteilungen),
    		 		 context.getResources().getString(R.string.Live_Kampfe), context.getResources().getString(R.string.Lieblingsbose) },

    		 		 {context.getResources().getString(R.string.Schwingerfibel)},
    		 		 {context.getResources().getString(R.string.Meine_Tipps), context.getResources().getString(R.string.Mein_Konigstipp), 
    		 			 context.getResources().getString(R.string.Quartett), context.getResources().getString(R.string.Schnupfspruche)},
    		 		 {context.getResources().getString(R.string.Push_Einstellungen), context.getResources().getString(R.string.ESAF_Partner),
    		 		 context.getResources().getString(R.string.Disclaimer)}
    	   		};
    }
    
	public void linkActivityWithLayout(int pos)
	{
		//removing the previously added view if any
		removeErrorHandlingView();
				
	      // Positions without a case, including the header positions 0, 6, 13, 15 and 20, leave
	      // subActivity as it was. Example: the third group's only row is position 14, because it
	      // comes after 13 rows and the header at 13, so it opens PDFBook_Activity.
	      switch (pos) {
		// ----------------------------------------  event -----------------------------------------
	        case 1:
	        	subActivity = new FestivalProgram_Activity(this, appCentre, appTopBar);
	            break;

	        case 2:
	        	subActivity = new EntertainmentPlan_Activity(this, appCentre, appTopBar);
	            break;
	        case 3:
	        	subActivity = new TravelList_Activity(this, appCentre, appTopBar);
	            break;
	        case 4:
	        	subActivity = new Map_Activity(this, appCentre, appTopBar);
	            break;
	        case 5:
	        	subActivity = new NewsList_Activity(this, appCentre, appTopBar);
	            break;
	        // ---------------------------------------- participants -----------------------------------------
	        case 7:
	        	subActivity = new ParticipantList_Activity(this, appCentre, appTopBar);
	            break;
	        case 8:
	        	subActivity = new OfficialPlannedFightsRoundList_Activity(this, appCentre, appTopBar);
	            break;
	        case 9:
	        	subActivity = new OfficialRankingListsRoundsList_Activity(this, appCentre, appTopBar);
	            break;
	        case 10:
	        	subActivity = new PlannedFightsList_Activity(this, appCentre, appTopBar);
	            break;
	        case 11:
	        	subActivity = new FightsList_Activity(this, appCentre, appTopBar);
	            break;
	        case 12:
	        	subActivity = new FavoriteParticipantsList_Activity(this, appCentre, appTopBar);
	            break;
	        case 14:
	        	subActivity = new PDFBook_Activity(this, appCentre, appTopBar);
	            break;
	        // ---------------------------------------- games -----------------------------------------
	        case 16:
	        	subActivity = new MyBetsList_Activity(this, appCentre, appTopBar);
	            break;
	        case 17:
	        	subActivity = new KingsBet_Activity(this, appCentre, appTopBar);
	          
	            break;
	        case 18:
	        	subActivity = new Supertrumpf_Activity(this, appCentre, appTopBar);
	            break;
	        case 19:
	        	subActivity = new Sniff_Activity(this, appCentre, appTopBar);

	            break;
	        // ---------------------------------------- settings -----------------------------------------
	        case 21:	        
	            subActivity = new PushSettingsList_Activity(this, appCentre, appTopBar);
	            break;
	        case 22:
	            subActivity = new Sponsors_Activity(this, appCentre, appTopBar);
	            break;
	        case 23:
	        	subActivity = new Disclaimer_Activity(this, appCentre, appTopBar);
	            break;
	    }
	}
	
		
	// change the view in centre based on the user selection of side bar.
	public void changeViewOnListViewClick(int pos) {
		// Builds a layout name from the position's AppContent entry and looks up its resource id
		// at runtime, so every selectable position needs a layout named with the subact_ prefix.
		String viewName = "subact_" + AppContent.sideBarLayout[pos];
        int ID =  getResources().getIdentifier(viewName , "layout", getPackageName());
        
        //removing old view
        ViewGroup parent = (ViewGroup) appTopBar.getParent();
        // Removing the previous screen's layout first keeps only one of them in the container at
        // any time.
        if( tempView != null)
        {
        	parent.removeView(tempView);
        }
        tempView = getLayoutInflater().inflate(ID, parent, false);
        tempView.setVisibility(View.VISIBLE);
        parent.addView(tempView);
        // Brought to the front so the new layout draws above the container's fixed children.
        parent.bringChildToFront(tempView);
    }  
	
	// change the top bar in centre based on the user selection of side bar.
	public void changeTopBarOnListViewClick(int pos) {
        // Same naming scheme as changeViewOnListViewClick, with the actionbar_ prefix and the
        // AppContent.sideBarCentreActionBar array.
        String viewName = "actionbar_" + AppContent.sideBarCentreActionBar[pos];
        int ID =  getResources().getIdentifier(viewName , "layout", getPackageName());
        
        ViewGroup parent = (ViewGroup) btnSlideLeft.getParent();
        if( tempTopView != null)
        {
        	parent.removeView(tempTopView);
        }
        
        tempTopView = getLayoutInflater().inflate(ID, parent, false);
        // Transparent, so the top bar background under it still shows.
        tempTopView.setBackgroundColor(Color.TRANSPARENT);
        tempTopView.setVisibility(View.VISIBLE);
        
        parent.addView(tempTopView);
        parent.bringChildToFront(tempTopView);
        // Raised after the new bar so the slide button stays above it and can still be tapped.
        parent.bringChildToFront(btnSlideLeft);
    }
    
    /**
     * Static nested class, so it keeps its own button reference and does not reach into the
     * activity's fields.
     */
    static class SizeCallbackForsideBar implements MyHorizontalScrollView.SizeCallback {
        int btnWidth;
        View btnSlideLeft;

        public SizeCallbackForsideBar(View btnSlideLeft) {
            super();
            this.btnSlideLeft = btnSlideLeft;
        }

        @Override
        public void onGlobalLayout() {
            // Caches the button's measured width after layout; until this runs btnWidth is 0, and
            // the sidebar then gets the full width.
            btnWidth = btnSlideLeft.getMeasuredWidth();
        }

        @Override
        public void getViewSize(int idx, int w, int h, int[] dims) {
            // Every child gets the scroller's full size by default.
            dims[0] = w;
            dims[1] = h;
            
            
            // Only the sidebar (index 0) is narrowed. Example: w=480 and btnWidth=60 give a
            // sidebar 420 wide.
            if (idx == 0) 

                dims[0] = w - btnWidth;
        }
    }

    /**
     * Keeps its scroller, sidebar and toggle state in static fields, so the static showHideSideBar
     * can be called from anywhere; each new instance overwrites the shared references.
     */
    static class ClickListenerForScrolling implements View.OnClickListener {
        static HorizontalScrollView scrollView;
        static View sideBar;

        static boolean sideBarOut = false;

        public ClickListenerForScrolling(HorizontalScrollView _scrollView, View sideBar) {
            super();
            // Sets the static fields, which showHideSideBar needs; they stay null until an
            // instance has been created.
            scrollView = _scrollView;
            ClickListenerForScrolling.sideBar = sideBar;
        }

        @Override
        public void onClick(View v) {
            removeErrorHandlingView();
            showHideSideBar();
        }


        public static void showHideSideBar() {
            // The measured width is 0 before the first layout pass, so in that case both scroll
            // targets are x=0.
            int sideBarWidth = sideBar.getMeasuredWidth();
            // Forced visible so the sidebar can be shown even if its visibility was changed
            // elsewhere.
            sideBar.setVisibility(View.VISIBLE);

            // Each call alternates: the first scrolls to x=0 and clears showSideBar, the next
            // scrolls to the sidebar width and sets it, and so on.
            if(!sideBarOut) {
                // Scroll to 0 Position
                scrollView.smoothScrollTo(0, 0);
                 showSideBar = false;
            } else {
                // Scroll to sideBar
                scrollView.smoothScrollTo(sideBarWidth, 0);
                 showSideBar = true;
            }

            sideBarOut = !sideBarOut; //flip value
        }
    }


    /**
     * Does nothing unless showSideBar is set. It clears the flag and then calls showHideSideBar,
     * which sets the flag again according to the scroll direction.
     */
    public static void showSideMenuBar() {
        // toggle the sidebar if the flag is set
        if ( showSideBar == true ) {
            // toggle the sidebar flag.
            showSideBar = !showSideBar;
            ClickListenerForScrolling.showHideSideBar();
        }
    }

    @Override
    public void onBackPressed() {
    	//removing error tab if exist
    	removeErrorHandlingView();
    	//pausing shaker
    	pauseShakeSensors();
    	//ending any background thread
    	cancelAsyncTask();
    	// This cleanup runs on every back press, including the ones that only toggle the sidebar.
    	Common.stopHandler();
    	
    	//removing the side menu tab if present
        if (showSideBar == true) {
        	// While showSideBar is set, back only toggles the sidebar; when the flag is clear,
        	// back goes to the default handling, which finishes the activity.
        	showSideMenuBar();
        } else {
            super.onBackPressed();
        }

     }

}
