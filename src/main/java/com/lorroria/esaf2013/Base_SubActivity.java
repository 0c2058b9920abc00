package com.lorroria.esaf2013;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This is a plain class, not an Activity. mActivity must be set before any preference method runs,
 * because they all read preferences through it.
 */
public class Base_SubActivity {
	
	public Context mContext = null;
	public View mView = null;
	public View mTopBar = null;
	public ESAF_Activity mActivity = null;
	
	public DatabaseHandler mDatabaseHandler = null;
	/**
	 * Used when no interval is stored. shouldUpdate adds it as seconds, so 100 means 100 seconds.
	 */
	protected int mUpdateInterval = 100;
	protected String mTimeStamp = Common.ForcedUpdate;
	protected int MILLI_SECONDS = 1000;
	
	protected FrameLayout dummyGraphics = null;
	protected DownloadDataAsync _downloadDataAsync = null;
	
	protected Boolean festbetrieb = false;
	
	
	public Base_SubActivity() {}
	
	
	public Base_SubActivity(Context context, View view, View topBar) {
		mContext = context;
		mView = view;
		mTopBar = topBar;
	}
	
	
	public void saveUpdateIntervalAndLastUpdateTimestamp(String kUpdateInterval, 
			int updateInterval, String kTimeStamp, String timeStamp) {
		
		SharedPreferences.Editor editor = mActivity.getPreferences(Context.MODE_PRIVATE).edit();
		// Both values go in one commit, so the interval and time stamp are stored together.
		editor.putString(kTimeStamp, timeStamp);
		editor.putInt(kUpdateInterval, updateInterval);
		editor.commit();
	}
	
	/*
	 * Returns Update Interval from shared preferences
	 * 
	 * @param kUpdateInterval - key used to store value in preferences
	 * @return Returns integer value if there is a key inside shared preferences otherwise returns default integer
	 */
	
	public int getUpdateIntervalFromPreferences(String kUpdateInterval) {
		
		SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
		int updateInterval = prefs.getInt(kUpdateInterval, mUpdateInterval);
		
		return updateInterval;
	}
	
	/*
	 * Returns TimeStamp from shared preferences
	 * 
	 * @param kTimeStamp - key used to from store value in preferences
	 * @return Returns time stamp value if there is a key inside shared preferences otherwise returns forced update string
	 */
	
	public String getTimeStampFromPreferences(String kTimeStamp) {
		
		SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
		String timeStamp = prefs.getString(kTimeStamp, Common.ForcedUpdate);
		
		return timeStamp;
	}
	
	/*
	 * Returns true if update interval has been passed otherwise it returns false
	 * 
	 * @param updateInterval
	 * @param timeStamp
	 * @return Boolean value based upon update interval and time stamp
	 */
	
	public boolean shouldUpdate(int updateInterval, String timeStamp) {
		
		boolean shouldUpdate = false;
		
		// A missing time stamp comes back as this marker, so a feed never saved always updates.
		if(timeStamp.equals(Common.ForcedUpdate)) {
			shouldUpdate = true;
		} else {
			
			// The pattern has no zone, so the time stamp is read in the device's default time
			// zone.
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date dateObject = null;
			try {
				dateObject = curFormater.parse(timeStamp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar calendarOld = Calendar.getInstance();
			Calendar calendarNew = Calendar.getInstance();
			calendarOld.setTime(dateObject);
			calendarNew.setTime(new Date());
			// Example: a stamp with time 10:00:00 and interval 100 becomes 10:01:40, and an update
			// is due only after that moment.
			calendarOld.add(Calendar.SECOND, updateInterval);
			
			// Strictly earlier, so when the two times are equal there is no update.
			if(calendarOld.getTimeInMillis() < calendarNew.getTimeInMillis()) {
				shouldUpdate = true;
			}
		}
		
		return shouldUpdate;
	}
	
	/*
	 * Cancels async task if its initialize
	 */
	
	protected void cancelAsyncTask() {
		if(_downloadDataAsync != null) {
			_downloadDataAsync.cancel(true);
			// Cleared so a second call does nothing.
			_downloadDataAsync = null;
		}
	}
	
	/**
	 * Runs only when the garbage collector gets to this object, so the cancel has no fixed timing.
	 */
	@Override
	protected void finalize() {
		cancelAsyncTask();
	}
}
