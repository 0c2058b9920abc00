package com.lorroria.esaf2013;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.service.DownloadDataAsync;

/**
 * Base activity: after a pause it shows a splash image on the next resume, unless the return came
 * from the back button.
 */
public class ESAF_Activity extends Activity {
	
	/**
	 * Static, so it is shared by every activity. It starts true, so the first resume after launch
	 * skips the splash and clears the flag.
	 */
	public static boolean backPressed = true;
	/**
	 * Static, so removeErrorHandlingView can be static and clears whichever error view was added
	 * last, in any activity.
	 */
	protected static TextView errorView = null;
	protected DatabaseHandler mDatabaseHandler = null;
	
	protected int mUpdateInterval = 100;
	protected String mTimeStamp = Common.ForcedUpdate;
	protected int MILLI_SECONDS = 100;
	
	protected DownloadDataAsync _downloadDataAsync = null;
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void finalize() {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		removeErrorHandlingView();
		backPressed = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh create stores false, so its first resume does not show the splash even though an
		// earlier pause stored true. getPreferences keeps a separate file per activity class, so
		// each subclass has its own flag.
		saveDataInPreferences(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Every pause arms the splash for the next resume. A back press then skips it once through
		// backPressed.
		saveDataInPreferences(true);
	}
	
	/*
	 * Saves update interval and last update time stamp inside shared preferences 
	 */
	
	public void saveUpdateIntervalAndLastUpdateTimestamp(String kUpdateInterval, 
			int updateInterval, String kTimeStamp, String timeStamp) {
		
		SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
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
		
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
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
		
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		String timeStamp = prefs.getString(kTimeStamp, Common.ForcedUpdate);
		
		return timeStamp;
	}
	
	/*
	 * Save data inside shared preferences
	 * 
	 * @param createSplashScreen - whether splash screen should b shown when return back from other app
	 */
	
	private void saveDataInPreferences(boolean createSplashScreen) {
		
		SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
		editor.putBoolean("createSplashScreen", createSplashScreen);
		editor.commit();
	}
	
	/*
	 * Retrieves data from shared preferences
	 * Note : When user has pressed back button, splash screen is not shown and this function resets back pressed flag
	 */
	
	private void retrieveDataFromPreferences() {
		
		boolean createSplashScreen = getPreferences(Context.MODE_PRIVATE).getBoolean("createSplashScreen", false);
		
		// A back press uses up exactly one resume without the splash, then the flag goes back to
		// false.
		if(backPressed == false) {
			
			if(createSplashScreen) {
				showSplashScreen();
			}
		} else {
			backPressed = false;
		}
	}
	
	/*
	 * Shows splash screen on activity
	 */
	
	private void showSplashScreen() {
		
		final ImageView splash = new ImageView(this);
		splash.setImageResource(R.drawable.splash);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lParams.setMargins(0,0,0,0);
		// The image is laid over the existing content.
		this.addContentView(splash,lParams);
		splash.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The image is only hidden, not removed, so each splash leaves one more view in
				// the content.
				splash.setVisibility(View.GONE);
			}
		}, 2500);
	}
	
	/*
	 * Adds view to show alert message when network is down
	 */
	
	public void addErrorHandlingView() {
		
		// Called first so the static field never loses track of an earlier view that is still
		// visible.
		removeErrorHandlingView();
		
		errorView = new TextView(this);
		errorView.setBackgroundResource(R.drawable.search_bg);
		errorView.setTextColor(Color.RED);
		errorView.setText("Oops! Cannot connect to API at this time.");
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		lParams.setMargins(10, 100, 10, 0);
		// 140 of 255, so the background is partly see-through.
		errorView.getBackground().setAlpha(140);
		errorView.setGravity(Gravity.CENTER);
		addContentView(errorView, lParams);
	}
	
	/*
	 * Removes view which shows alert message
	 */
	
	public static void removeErrorHandlingView() {
		
		if(errorView != null) {
			// Hidden and then released, not detached from its parent.
			errorView.setVisibility(View.GONE);
			errorView = null;
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _value = true;
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Returning false marks Home as not handled here. The splash is armed the same way a
			// pause arms it.
			_value = false;
			saveDataInPreferences(true);
		} else {
			_value = super.onKeyDown(keyCode, event);
		}
		return _value;
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the splash check, so a stale network message does not show after the
		// return.
		removeErrorHandlingView();
		
		retrieveDataFromPreferences();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/*
	 * Stops running AsyncTask
	 */
	
	protected void stopAsyncTask() {
		if (_downloadDataAsync != null) {
			_downloadDataAsync.cancel(true);
			_downloadDataAsync = null;
		}
	}
	
	protected void cancelAsyncTask() {
		stopAsyncTask();
		// Unlike stopAsyncTask, this also stops the shared handler in Common.
		Common.stopHandler();
	}
}
