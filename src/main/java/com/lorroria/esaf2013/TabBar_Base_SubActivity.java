package com.lorroria.esaf2013;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.service.DownloadDataAsync;

/**
 * Shared base for screens shown inside Main_Activity.
 */
public class TabBar_Base_SubActivity {

	// 	context of the activity.
	public Context mContext	= null;
	// 	the view on which the sub-activity is built.
	public View mView	= null;
	/**
	 * Neither constructor sets this. It must be assigned before any preference method runs, since
	 * each one dereferences it.
	 */
	public Main_Activity mActivity	= null;
	public DatabaseHandler mDatabaseHandler = null;
	
	/**
	 * Fallback returned by getUpdateIntervalFromPreferences when the key was never saved.
	 */
	protected int mUpdateInterval = 100;		// how long the sub-activity should wait before pulling for latest data.

	/**
	 * Common.ForcedUpdate is also the fallback when no timestamp was saved.
	 */
	protected String mTimeStamp = Common.ForcedUpdate;	// the timestamp of last update.
	protected int MILLI_SECONDS = 1000;							//	value to convert to seconds.

	protected DownloadDataAsync _downloadDataAsync = null;
	protected FrameLayout dummyGraphics = null;
	
	public TabBar_Base_SubActivity()
	{
		
	}
	
	public TabBar_Base_SubActivity(Context context, View view)
	{	
		mContext = context;
		mView = view;
	}

	public void saveUpdateIntervalAndLastUpdateTimestamp(String kUpdateInterval,int updateInterval, String kTimeStamp, String timeStamp ) {
		// save current update interval and current timestamp in the shared preferences.
		SharedPreferences.Editor editor = mActivity.getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putString(kTimeStamp, timeStamp);
		editor.putInt(kUpdateInterval, updateInterval);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	public int getUpdateIntervalFromPreferences(String kUpdateInterval){
		SharedPreferences prefs = mActivity.getPreferences(Activity.MODE_PRIVATE);
		int updateInterval = prefs.getInt(kUpdateInterval, mUpdateInterval);
		return updateInterval;
	}

	public String getTimeStampFromPreferences(String kTimeStamp){
		SharedPreferences prefs = mActivity.getPreferences(Activity.MODE_PRIVATE);
		String timeStamp= prefs.getString(kTimeStamp, Common.ForcedUpdate);
		return timeStamp;
	}

    // before the activity dies while moving to other activities.
    protected void cancelAsyncTask() {
        // cancel the currently running asyncTask.
        if ( _downloadDataAsync != null ) {
                // true also interrupts the running task. Nulling it makes repeated calls do
                // nothing.
                _downloadDataAsync.cancel(true);
                _downloadDataAsync = null;

        }
    }

    /**
     * Runs only when the garbage collector reclaims this object, at no predictable time.
     */
    @Override
    protected void finalize (){
        cancelAsyncTask();
    }



}
