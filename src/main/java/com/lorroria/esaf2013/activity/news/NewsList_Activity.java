/*
 * Drives the news screen inside a host activity's view. It shows news rows from the local database
 * in a pull-to-refresh list, starts "getNews" downloads through DownloadDataAsync on a repeating
 * handler, and opens NewsDetailSubActivity for a tapped row. Each finished download calls
 * onDownloadCompleted, which saves the returned timestamp and interval to preferences and reloads
 * the list from the database on the UI thread. The constructor reads the stored interval and
 * timestamp before starting the handler, because the first download uses them at once.
 */
package com.lorroria.esaf2013.activity.news;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.adapter.NewsAdapter;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.NewsFeedEntry;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.extra.PullToRefreshListView.OnRefreshListener;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewsList_Activity extends Base_SubActivity implements OnDownloadCompleted{
	
	PullToRefreshListView _newsList;
	NewsAdapter _adapter = null;
	/**
	 * This list is replaced, not refilled, by each database load; item clicks index into it by
	 * position.
	 */
	ArrayList<NewsFeedEntry> _newsFeed = new ArrayList<NewsFeedEntry>();

	public NewsList_Activity(ESAF_Activity activity, View view, View topBar) 
	{
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topBar;
		mDatabaseHandler = DatabaseHandler.getHelper();
		
		retrieveUpdateInterval_TimeStampFromPreferences();
		
		_newsList = (PullToRefreshListView) mView.findViewById(R.id.listView);
		
		_newsList.setRefreshing(); // loading interface when downloading news for first time
	
		// The first download starts here, and the database load right after it fills the list with
		// stored news while the download runs.
		startHandler();
		setCentreTitle();
		getAllNewsFromDb();
		setEventsOnNewsList();
	}

	private void setAdapter() 
	{
		// A new adapter is built on every load, because getAllNewsFromDb swaps in a new list
		// object that an older adapter would not see.
		_adapter = new NewsAdapter(mContext, _newsFeed);
		_adapter.notifyDataSetChanged();
		_adapter.setNotifyOnChange(true);
		_newsList.setAdapter(_adapter);
	}

	private void showDummyGraphics() 
	{
	}
	
	private void setCentreTitle() {
		TextView centreTitle=(TextView)mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(R.string.News));
	  }
	
	// Runs the news download through the shared handler runnable, again after each update interval
	public void startHandler() 
	{
		// Common.stopHandler is called before the shared handler and runnable fields are replaced,
		// so a pull to refresh restarts the cycle instead of leaving the earlier runnable in
		// Common.
		Common.stopHandler();
		Common.mHandler = new Handler();
		Common.mRunnable = new Runnable() 
		{
			public void run() 
			{
				// The interval is re-read from preferences on each run, so a value saved by
				// onDownloadCompleted sets the next delay, which is the interval multiplied by
				// MILLI_SECONDS.
				retrieveUpdateInterval_TimeStampFromPreferences();

				Log.e("Handler", "Handler is running  "+ mUpdateInterval * MILLI_SECONDS);
				
				try
				{
					downloadAllDataFromApi();
					// The next run is scheduled only if starting the download did not throw; after
					// an exception the loop stops until startHandler is called again.
					Common.mHandler.postDelayed(this, mUpdateInterval * MILLI_SECONDS);
				}
				catch (Exception e)
				{
					Log.e("Handler exception", e.toString());
				}
			}
		};
		// run() is called directly, so the download starts at once on the calling thread; each run
		// posts the next one to mHandler.
		Common.mRunnable.run();
	}
	
	private void retrieveUpdateInterval_TimeStampFromPreferences()
	{
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._newsUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._newsTimeStamp);
	}

	private void setEventsOnNewsList() 
	{
		_newsList.setOnRefreshListener(new OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				startHandler();
				// The refresh indicator closes after a fixed 2000 ms, whether or not the restarted
				// download has finished.
				_newsList.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						_newsList.onRefreshComplete();
					}
				}, 2000);
			}
		});

		_newsList.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) 
			{
				_adapter.setSelectedPosition(position);
				
				Intent newsDetail = new Intent(mActivity,NewsDetailSubActivity.class);
				
				// The whole entry is sent as well as its title and text; NewsDetailSubActivity
				// reads only the "title" and "text" extras.
				newsDetail.putExtra("singleNews",  _newsFeed.get(position));
				newsDetail.putExtra("title",  _newsFeed.get(position)._title);
				newsDetail.putExtra("text",  _newsFeed.get(position)._text);
				
				mActivity.startActivity(newsDetail);
			}
		});
	}
	
	private void downloadAllDataFromApi()
	{
		// The base class is asked to cancel the previous task before a new one is stored in the
		// same field.
		super.cancelAsyncTask();
		
		// The timestamp saved from the last completed download is sent with the request.
		_downloadDataAsync = new DownloadDataAsync("getNews", this, 6, mTimeStamp);
		_downloadDataAsync.execute();
	}
	
	private void getAllNewsFromDb() 
	{
		_newsFeed = mDatabaseHandler.getAllNewsFeedItems();
		
		// With stored news, the loading indicator set in the constructor is closed; with an empty
		// table it stays open until a later load finds rows or a pull to refresh closes it.
		if (_newsFeed.size() > 0) 
		{
			_newsList.onRefreshComplete();
		}
		
		// Newest news first
		Collections.sort(_newsFeed, new Comparator<NewsFeedEntry>() 
		{
			@Override
			public int compare(NewsFeedEntry o1, NewsFeedEntry o2) 
			{
				// Comparing o2 to o1 reverses the natural order, so a later _pubDate sorts above
				// an earlier one.
				return o2._pubDate.compareTo(o1._pubDate);
			}
		});
		
		setAdapter();
	}

	@Override
	public void onDownloadCompleted(int index, String tStamp, int uInterval) 
	{
		// This may be called off the UI thread, so only the preference save happens here and the
		// list rebuild is posted to the UI thread.
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;
		
		saveUpdateIntervalAndLastUpdateTimestamp(AppContent._newsUpdateInterval, mUpdateInterval, AppContent._newsTimeStamp, mTimeStamp);
		
		mActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				getAllNewsFromDb();
			}
		});
	}

	/**
	 * On failure the list keeps its current rows, and the handler's next run is already posted.
	 */
	@Override
	public void onDownloadFailed(int index) 
	{
	}
}
