/*
 * Decides where each tapped link opens. file: URLs keep loading in the WebView, and anything else
 * goes to the system as an ACTION_VIEW intent with the URL as data.
 */
package com.lorroria.esaf2013.webservice_calls;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the app's HTML pages: a tapped link opens in the device's browser (or the app
 * for its scheme, e.g. mail), and only pages from the app's own files load in the view itself.
 */
public class Callback extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("file:")) {
			return false;
		}
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Returning true tells the WebView not to load this URL itself.
		return true;
	}
}
