/*
 * Shows the official ranking lists in a pull-to-refresh list inside a screen of a host activity,
 * reads the undeleted lists from the local database, and opens a detail activity when a list is
 * tapped. The constructor loads the stored update interval and timestamp, fills the list from the
 * database, and starts a repeating handler that downloads ranking data through DownloadDataAsync
 * using the last timestamp. When a download completes, the new timestamp and interval are saved to
 * preferences, and the list and placeholder graphics are refreshed from the database on the UI
 * thread. The polling Handler and Runnable live in static fields of Common, which startHandler
 * replaces.
 */
package com.lorroria.esaf2013.activity.official_ranking_list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.RankingList;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;

public class OfficialRankingListsRoundsList_Activity extends Base_SubActivity implements OnDownloadCompleted
{
	PullToRefreshListView _listView = null;
    RankingListAdapter adapter = null;
    
	/**
	 * updateDataInList replaces this reference with a new database result, so setListAdapter
	 * builds a new adapter around the new list each time.
	 */
	ArrayList<RankingList> rankingList = new ArrayList<RankingList>();

    /**
     * The order matters here: mView must be set before any findViewById call, and setUpListView
     * must run before updateDataInList, whose UI step uses _listView.
     */
    public OfficialRankingListsRoundsList_Activity(ESAF_Activity activity, View view, View topBar) 
    {
    	mView = view;
    	mActivity = activity;
    	mContext = mActivity.getApplicationContext();
    	mTopBar = topBar;
    	
    	dummyGraphics = (FrameLayout) mView.findViewById(R.id.dummy_graphics);
    	
    	// Loads the stored interval and timestamp so the first download in startHandler sends the
    	// last saved timestamp.
    	retrieveUpdateInterval_TimeStampFromPreferences();
        
		mDatabaseHandler = DatabaseHandler.getHelper();
   	     
        setCentreTitle();
        setUpListView();
   
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateDataInList();
			}
		});
        getEventInfoToShowLayout();
        startHandler();
    }
    
    private void retrieveUpdateInterval_TimeStampFromPreferences()
    {
    	mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._ranglisteUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._ranglisteTimeStamp);
    }
    
    private void setUpListView()
    {
    	_listView = (PullToRefreshListView) mView.findViewById(R.id.listView); 
    	// The refresh indicator stays visible until onRefreshComplete is called: by
    	// updateDataInList once lists exist, by onDownloadFailed, or 2 seconds after a pull.
    	_listView.setRefreshing();
    }
 
    private void setListAdapter()
    {
        adapter = new RankingListAdapter(mActivity, rankingList);
        adapter.notifyDataSetChanged();
        // With notify-on-change off, ArrayAdapter's add or remove calls will not refresh the view,
        // so new content is shown by building a fresh adapter.
        adapter.setNotifyOnChange(false);
        _listView.setAdapter(adapter);
        setEventsForListView();
    }
    
    private void setEventsForListView()
    {
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
		    	Intent rankingListActivity = new Intent(mActivity, RankingListList_Activity.class);
				
				RankingList rl = rankingList.get(position);
				rankingListActivity.putExtra("RankingList", rl);
				// A list counts as the final list when its id equals the id of
				// RankingList.finalRankingList(), ignoring case.
				rankingListActivity.putExtra("isFinalRankingList", rl._id.equalsIgnoreCase(RankingList.finalRankingList()._id));
				rankingListActivity.putExtra("RankingListTitle", Common.getRankingListTitle(rl));
				
		    	mActivity.startActivity(rankingListActivity);
			}
		});
        
        _listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() 
        {
            public void onRefresh() 
            {
            	downloadDataFromAPI();
            	
                // Hide the refresh indicator after 2 seconds
                _listView.postDelayed(new Runnable() 
                {
                    public void run() 
                    {
                    	_listView.onRefreshComplete();
                    }
                }, 2000);
            }
        });
    }
    
    public void startHandler()
    {
    	Common.initializeHandlerAndRunnable();
		Common.mHandler = new Handler();
		// Each run reloads the interval from preferences, so a value saved by onDownloadCompleted
		// sets the next delay, and then the Runnable reschedules itself after mUpdateInterval *
		// MILLI_SECONDS. If downloadDataFromAPI throws, postDelayed is skipped and the cycle ends.
		Common.mRunnable = new Runnable() 
        {
	        @Override 
	        public void run() 
	        {
				retrieveUpdateInterval_TimeStampFromPreferences();
				Log.e("Handler","Handler is running  " + mUpdateInterval*MILLI_SECONDS);
				try
				{
					downloadDataFromAPI();
					Common.mHandler.postDelayed(this, mUpdateInterval*MILLI_SECONDS);
				}
				catch (Exception e1)
				{
					Log.e("Handler exception",e1.toString());
				}
	        }
	     };
	     // The first run happens at once on the calling thread, so a download starts as soon as
	     // the screen is built.
	     Common.mRunnable.run();
    }
    
	private void downloadDataFromAPI()
    {
		super.cancelAsyncTask();
	   	// mTimeStamp is the last stored value, so after onDownloadCompleted saves a new one, the
	   	// next poll sends the updated timestamp.
	   	_downloadDataAsync = new DownloadDataAsync("getRanglisten", OfficialRankingListsRoundsList_Activity.this, 3, mTimeStamp); 
    	_downloadDataAsync.execute();
    }
    private void showDummyGraphics()
    {
    	dummyGraphics.setVisibility(View.VISIBLE);
    }
    
    private void hideDummyGraphics()
    {
    	dummyGraphics.setVisibility(View.GONE);
    }
    
    private void getEventInfoToShowLayout()
	{
    	// festbetrieb comes from a static field of DownloadDataAsync and is also stored in
    	// preferences. When it is false, the placeholder graphics show only if no lists are
    	// loaded.
    	festbetrieb = DownloadDataAsync.festbetrieb;
    	Common.setBooleanValueFromPreferences(Common.kPreferencesKeyFestivalOpen, festbetrieb);
    	
    	// While the festival is running, the list is also reloaded from the database whenever this
    	// is called.
    	if(festbetrieb)
    	{
    		hideDummyGraphics();
    		updateDataInList();
    	}	
    	else
    	{
    		if(rankingList.size()>0)
    			hideDummyGraphics();
    		else
    			showDummyGraphics();
    	}
	}
    private void setCentreTitle()
    {
        TextView centreTitle = (TextView)mTopBar.findViewById(R.id.centreTitle);
        centreTitle.setText(mContext.getResources().getString(R.string.Offiz_Ranglisten));
    }

	@Override
	public void onDownloadCompleted(int screenId, String tStamp, int uInterval) 
	{
		System.out.println(" DownloadCompleted ");
		// Keeps the server's timestamp and interval in fields as well as in preferences, so the
		// next download and the next poll delay use them.
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;
		
		// Save UpdateInterval, TimeStamp in preferences database
		saveUpdateIntervalAndLastUpdateTimestamp(
				AppContent._ranglisteUpdateInterval, mUpdateInterval, 
				AppContent._ranglisteTimeStamp, mTimeStamp);
		
		// The list is reloaded before getEventInfoToShowLayout, so that method's size check sees
		// the fresh data.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateDataInList();
				getEventInfoToShowLayout();
			}
		});
			
	}

	@Override
	public void onDownloadFailed(int screenId)
	{
		System.out.println(" DownloadFailed ");
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				_listView.onRefreshComplete();
			}
		});	
	}
	
	private void updateDataInList()
    {
		// The database read runs on the calling thread; only the view updates are posted to the UI
		// thread.
		rankingList = mDatabaseHandler.getAllUndeletedRankingList();
		
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				// An empty result leaves the indicator spinning, so onRefreshComplete then comes
				// only from the 2-second pull timer or from a failed download.
				if(rankingList.size()>0)
				{
					_listView.onRefreshComplete();
				}
				setListAdapter();
			}
		});		
    }
	
	public class RankingListAdapter extends ArrayAdapter<RankingList> 
	{
		private ArrayList<RankingList> _items = null;
		private LayoutInflater vi ;
		private Context mContext = null;
		
		public RankingListAdapter(Context context,ArrayList<RankingList> objects) 
		{
	    	super(context, 0, objects);
	    	this._items = objects;
	    	vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
	    	mContext = context;
		}
		
		public int getCount() 
		{
			return _items.size();
		}
		
		/**
		 * A fresh row is inflated for every non-null item; for a null item, convertView is
		 * returned as given.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			 View v = convertView;
			 Resources res = mContext.getResources();
			 
			 RankingList rList = _items.get(position);
			 if(rList != null)
			 {
				 v = vi.inflate(R.layout.list_item_rankinglist, null);    	
				 
				 ImageView imView = (ImageView)v.findViewById(R.id.ranglist_imageView);
				 
				 TextView mainView = (TextView)v.findViewById(R.id.ranglist_textView);
				 TextView subView = (TextView)v.findViewById(R.id.ranglist_subTextView);
							 
				 imView.setImageDrawable(res.getDrawable(R.drawable.einteilungs_ranglisten2));
				 
				 int round = rList._round;
				 mainView.setText(Common.getRankingListTitle(rList));
				 
				 String gang = res.getString(R.string.Gang);
				 // The subtitle is the round number and the localized round word, for example
				 // round 2 becomes "2. " followed by the Gang string.
				 subView.setText(round+". "+gang);
			 }  
			 return v;
		}
	}
}
