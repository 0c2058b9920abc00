/*
 * Holds the application's configuration as a single process-wide Properties object. init fills it
 * from a bundled asset file and records device facts: the app version name, screen size, density
 * and the default locale's language. Getters read keys from the loaded file; URL getters put the
 * backend host in front, and numeric getters parse the value as an int. init must run before any
 * getter is used, because until then the property table is empty and the device fields hold zero
 * or null.
 */
package com.dorvovex.supertrumpf.service.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class TrumpfProperties extends Properties {

	/**
	 * Shared prefix for log tags; other classes append their simple class name to it.
	 */
	public static final String TAG_PREFIX = "supertrumpf.";
	public static final String TAG = TAG_PREFIX + TrumpfProperties.class.getSimpleName();
	private final static String propertyFileName = "supertrumpf.properties";
	private String language;
	private int screenWidth;
	private int screenHeight;
	private int densityDpi;
	private String applicationVersion;

	private static TrumpfProperties _instance;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private TrumpfProperties() {};
	
	/**
	 * Creates the instance on the first call and returns that same object on each later call.
	 */
	public static TrumpfProperties getInstance() {
		if(_instance == null) {
			_instance = new TrumpfProperties();
		}
		return _instance;
	}
	
	/**
	 * Initiate the properties class
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// language is always assigned at the end of the body, so the body reruns only while
		// applicationVersion is null. If the version lookup failed, the next call repeats
		// everything, including the file load.
		if (applicationVersion == null || language == null) {
			
			try {
				InputStream myInput = context.getAssets().open(propertyFileName);
				// A failed load is only logged; keys it would have supplied then make getProperty
				// return null.
				super.load(myInput);
			} catch (Exception e) {
				Log.e(TAG, "Unable to load asset file: " + propertyFileName);
			}
			
			// Each step has its own try block, so one failure does not skip the steps after it.
			try {
				applicationVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				Log.e(TAG, "Package not found: " + e.getMessage(), e);
			}
			
			try {
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
				densityDpi = metrics.densityDpi;
				Log.d(TAG, "Display metrics SCREEN_WIDTH:" + screenWidth +
						" SCREEN_HEIGHT:" + screenHeight + " DENSITY_DPI: " + densityDpi);
			} catch(Exception e) {
				Log.e(TAG, "Unable to get Screen Dimensions: " + e.getMessage(), e);
			}
			
			// Captured once here; a later change of the default locale is not seen unless the body
			// runs again.
			language = Locale.getDefault().getLanguage();
			Log.d(TAG, "Using language: " + language);
		}
	}
	
	public String getDefaultLanguage() {
		return getProperty("default.language");
	}
	
	public Integer getMaxImageInCache() {
		// Integer.parseInt throws NumberFormatException when the key is missing (null) or is not a
		// whole number; every numeric getter below behaves the same way.
		return Integer.parseInt(getProperty("img.runtime.cache.size"));
	}
	
	public String getLanguage() {
		return language;
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public String getStoreLink() {
		return getProperty("store.link");
	}

	public String getBackendHost() {
		return getProperty("backend.host");
	}
	
	public String getUpdateCardSetsUrl() {
		// Plain concatenation with no separator added. For example, host H and path /u give H/u,
		// and a missing key adds the text null.
		return getBackendHost() + getProperty("backend.url.upateCardSets");
	}
	
	public String getModifyPlayerUrl() {
		return getBackendHost() + getProperty("backend.url.modifyPlayer");
	}

	public String getRegisterPlayerUrl() {
		return getBackendHost() + getProperty("backend.url.registerPlayer");
	}

	public String getStartGameUrl() {
		return getBackendHost() + getProperty("backend.url.startGame");
	}

	public String getStopGameUrl() {
		return getBackendHost() + getProperty("backend.url.stopGame");
	}

	public String getUpdateStatusUrl() {
		return getBackendHost() + getProperty("backend.url.updateStatus");
	}
	
	public String getHavePlayersJoinedUrl() {
		return getBackendHost() + getProperty("backend.url.havePlayersJoined");
	}

	public String getIsRoundOverUrl() {
		return getBackendHost() + getProperty("backend.url.isRoundOver");
	}

	public String getSelectValueUrl() {
		return getBackendHost() + getProperty("backend.url.selectValue");
	}
	
	public String getHighScoresUrl() {
		return getBackendHost() + getProperty("backend.url.getHighScores");
	}

	/**
	 * Image URLs follow the same host-plus-path pattern as the backend URLs above.
	 */
	public String getImageStandardUrl() {
		return getBackendHost() + getProperty("image.url.standard");
	}

	public String getImageThumbUrl() {
		return getBackendHost() + getProperty("image.url.thumb");
	}

	public String getImagePreviewUrl() {
		return getBackendHost() + getProperty("image.url.preview");
	}

	public String getImageScreenUrl() {
		return getBackendHost() + getProperty("image.url.screen");
	}

	public String getImageIconUrl() {
		return getBackendHost() + getProperty("image.url.icon");
	}

	public String getPlatformId() {
		return getProperty("backend.platformID");
	}

	public String getApplicationKey() {
		return getProperty("backend.applicationKey");
	}
	
	public Integer getRequestTimeoutForRestCalls() {
		return Integer.parseInt(getProperty("request.timeout.rest"));
	}

	public Integer getRequestTimeoutForImageCalls() {
		return Integer.parseInt(getProperty("request.timeout.image"));
	}

	public Integer getConnectionRetryInterval() {
		return Integer.parseInt(getProperty("connection.retry.interval"));
	}

	public Integer getDefaultPollingInterval() {
		return Integer.parseInt(getProperty("default.polling.interval"));
	}

	public Integer getComputerTurnInterval() {
		return Integer.parseInt(getProperty("computer.turn.interval"));
	}

	public Integer getRoundEndInterval() {
		return Integer.parseInt(getProperty("round.end.interval"));
	}

	public Integer getWaitForOtherPlayersTimeout() {
		return Integer.parseInt(getProperty("wait.players.timeout"));
	}

	public Integer getBackExitInterval() {
		return Integer.parseInt(getProperty("back.exit.interval"));
	}

	public Integer getSelectAttributeTimeout() {
		return Integer.parseInt(getProperty("select.attribute.timeout"));
	}

	public Integer getNoConnectionGameTimeout() {
		return Integer.parseInt(getProperty("no.connection.game.timeout"));
	}
	
	public Integer getMinPlayers() {
		return Integer.parseInt(getProperty("min.players"));
	}
	
	/**
	 * The two player limits are parsed separately, and nothing here relates one to the other.
	 */
	public Integer getMaxPlayers() {
		return Integer.parseInt(getProperty("max.players"));
	}
	
	public Integer getPatternTypeId() {
		return Integer.parseInt(getProperty("pattern.type.id"));
	}
}
