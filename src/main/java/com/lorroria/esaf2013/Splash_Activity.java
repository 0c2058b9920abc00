/*
 * Entry activity that sets process-wide statics (display scale, first-start flag, language) before
 * any other screen runs. It then shows a full-screen image and, after two seconds, starts
 * Main_Activity and finishes itself. The first-start flag and any push text from the starting
 * intent are passed on as extras. The statics are public and mutable, so screens that read them
 * rely on this activity having run first in the process.
 */
package com.lorroria.esaf2013;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lorroria.esaf2013.pushnotification.CommonUtilities;

/**
 * Launcher: shows the splash image, sets the values the other screens read from here and hands
 * over to Main_Activity. It is a plain Activity, so ESAF_Activity's return splash starts with
 * Main_Activity.
 */
public class Splash_Activity extends Activity {
	
	/**
	 * Delay before handing over to Main_Activity, in milliseconds.
	 */
	private static final int SPLASH_MILLI_SECONDS = 2000;
	
	/**
	 * Screen density, used to turn dp into pixels, e.g. 80 * scale.
	 */
	public static float scale = 1;
	/**
	 * True on the first start of each installed version, read by the favourite participants.
	 */
	public static boolean isFirstStartAfterUpdate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any screen converts dp with scale; the default of 1 applies only if this
		// activity has not run.
		scale = getResources().getDisplayMetrics().density;
		isFirstStartAfterUpdate = checkFirstStartAfterUpdate();
		
		// Same rule as Common.getCurrentLocaleLanguage, which needs Main_Activity's context.
		String language = getResources().getConfiguration().locale.getLanguage();
		// Any system language other than French falls back to German, e.g. "it" or "en" both give
		// "de".
		Common.language = language.equals("fr") ? "fr" : "de";
		
		ImageView splash = new ImageView(this);
		splash.setImageResource(R.drawable.splash);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(splash);
		
		// The Handler is bound to the main looper here, so run executes on the UI thread after the
		// delay.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Left by back during the splash: the app is not opened behind the user.
				if (isFinishing()) {
					return;
				}
				Intent main = new Intent(Splash_Activity.this, Main_Activity.class);
				main.putExtra("isFirstStartAfterUpdate", isFirstStartAfterUpdate);
				// A push message that started the app is shown by Main_Activity.
				main.putExtra("notification", getIntent().getStringExtra("notification"));
				startActivity(main);
				// Finishing removes the splash from the back stack, so back from Main_Activity
				// does not return here.
				finish();
			}
		}, SPLASH_MILLI_SECONDS);
	}
	
	/*
	 * Returns true once per app version and marks that version as started
	 */
	
	private boolean checkFirstStartAfterUpdate() {
		
		// The key includes the app version, so a new version finds no stored value and the default
		// of true applies once per version.
		String key = Common.kPreferencesIsFirstStart + CommonUtilities.getAppVersion(this);
		// getPreferences is private to this activity, so only this method reads and writes these
		// keys.
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		boolean isFirstStart = prefs.getBoolean(key, true);
		
		if (isFirstStart) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, false);
			// commit writes synchronously before it returns, so the flag is stored even if the
			// process ends right after.
			editor.commit();
		}
		
		return isFirstStart;
	}
}
