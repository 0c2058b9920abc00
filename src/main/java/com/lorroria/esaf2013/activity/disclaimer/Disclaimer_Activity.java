/*
 * Fills an already inflated view with the disclaimer. It is an ordinary object created with the
 * host activity, the content view and the top bar, not a separate activity. All of its work
 * happens in the constructor: it sets the top bar title, then loads the same two disclaimer
 * strings as the first-start screen into the view's WebView as HTML. Unlike the first-start
 * screen, it adds no accept button and no dialog.
 */
package com.lorroria.esaf2013.activity.disclaimer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.webservice_calls.Callback;

/**
 * 
 * ES&F Hardstart Disclaimer Activity
 * 
 */

@SuppressLint("SetJavaScriptEnabled")
public class Disclaimer_Activity extends Base_SubActivity {
	private WebView disclaimerWebView = null;

	/**
	 * Konstruktor
	 * 
	 * @param activity
	 * @param view
	 * @param topBarView
	 */
	public Disclaimer_Activity(ESAF_Activity activity, View view, View topBarView) {
		// These inherited fields must be set first, because setCentreTitle reads mTopBar and
		// mContext and the WebView lookup reads mView.
		mView = view;
		mActivity = activity;
		// Resources are read through the application context, not the activity.
		mContext = mActivity.getApplicationContext();
		mTopBar = topBarView;
		setCentreTitle();

		disclaimerWebView = (WebView) mView.findViewById(R.id.webView);

		loadDisclaimerWebView();
	}// end constructor

	/**
	 * Titel in der Mitte pro View
	 */
	private void setCentreTitle() {

		TextView centreTitle = (TextView) mTopBar.findViewById(R.id.centreTitle);

		// Title is set, get title from resources
		centreTitle.setText(mContext.getResources().getString(R.string.Disclaimer));
	}// end setCentreTitle

	/**
	 * Disclaimer html zu webview
	 */
	private void loadDisclaimerWebView() {
		// Relies on disclaimerWebView having been found in the constructor just before this call.
		disclaimerWebView.getSettings().setJavaScriptEnabled(true);

		disclaimerWebView.setBackgroundColor(Color.TRANSPARENT);
		disclaimerWebView.setWebViewClient(new Callback());
		String content = "", ret = "";

		content = mContext.getResources().getString(R.string.Disclaimer_text1) + "<br><br>" + mContext.getResources().getString(R.string.Disclaimer_text2);

		ret = Common.appendHtmlString(null, content, false);
		ret = Common.wrapContentInBox(ret);
		// Loading content via webView
		disclaimerWebView.loadDataWithBaseURL(null, ret, "text/html", "UTF-8", null);
	}// end loadDisclaimerWebView
}// end class
