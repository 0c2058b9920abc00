/*
 * Controller for the partners sub-screen, not an Android activity. The constructor fills the
 * fields inherited from Base_SubActivity, sets the top-bar title and loads a local HTML page into
 * the screen's WebView. Everything happens once, at construction.
 */
package com.lorroria.esaf2013.activity.sponsor;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;

/**
 * Sub-screen showing the festival partners from the page bundled in the app assets, with its title
 * set in the shared top bar.
 */
public class Sponsors_Activity extends Base_SubActivity {
	
	private WebView sponsorWebView = null;

	public Sponsors_Activity(ESAF_Activity activity, View view, View topBar) {
		mView = view;
		mActivity = activity;
		// Resources are read through the application context.
		mContext = mActivity.getApplicationContext();
		mTopBar = topBar;
		
		// Must come after mTopBar and mContext are assigned, because setCentreTitle reads both.
		setCentreTitle();
		
		sponsorWebView = (WebView) mView.findViewById(R.id.webView);
		// Transparent, so the screen background shows through the page.
		sponsorWebView.setBackgroundColor(Color.TRANSPARENT);
		sponsorWebView.loadUrl("file:///android_asset/sponsor.html");
	}
	
	private void setCentreTitle() {
		TextView centreTitle = (TextView) mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(R.string.ESAF_Partner));
	}
}
