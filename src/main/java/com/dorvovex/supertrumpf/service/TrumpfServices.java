/*
 * Process-wide singleton that starts the game's backing services from an Android context.
 * startServices keeps the first context it receives. It then initialises the properties, the cache
 * manager and the game data, in that order. Later calls do nothing, and getAppContext returns null
 * until the first call.
 */
package com.dorvovex.supertrumpf.service;

import android.content.Context;

import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.persistence.CacheManager;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;

public class TrumpfServices {

	private static TrumpfServices _instance = null;
	private Context appContext = null;

	private TrumpfServices() {
	}

	public static TrumpfServices getInstance() {
		if (_instance == null)
			_instance = new TrumpfServices();

		return _instance;
	}

	/**
	 * Guarded by appContext, so a second call with a different context is ignored and nothing is
	 * initialised twice. The cache manager is set up before GameDataProvider loads data, because
	 * entities built during loading ask it for cache paths.
	 */
	public void startServices(Context appContext) {
		if (this.appContext == null) {
			this.appContext = appContext;
			TrumpfProperties.getInstance().init(this.appContext);
			CacheManager.getInstance().init(this.appContext);
			GameDataProvider.loadData(this.appContext);

		}
	}

	public void stopServices(Context appContext) {

	}

	public Context getAppContext() {
		return appContext;
	}
}
