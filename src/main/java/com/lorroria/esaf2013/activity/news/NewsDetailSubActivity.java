/*
 * Displays one news item passed in by intent. The "title" extra becomes the action bar title and,
 * together with the "text" extra, is turned into HTML by the Common helpers and rendered in a
 * WebView with JavaScript turned on. onCreate must set the layout and find both views before
 * loadWebView uses them.
 */
package com.lorroria.esaf2013.activity.news;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.webservice_calls.Callback;

/**
 * Lint's warning about enabling JavaScript is silenced for the setJavaScriptEnabled call in
 * loadWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailSubActivity extends ESAF_Activity
{
	private TextView _title;
	private WebView _esafNewsWebView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_esafnews_detail);

		RelativeLayout _v = (RelativeLayout) findViewById(R.id.actionbar);
		_title = (TextView) _v.findViewById(R.id.centreTitle);

		_esafNewsWebView = (WebView) findViewById(R.id.webView);
		
		loadWebView();		
	}	
	
	private void loadWebView()
	{
		_title.setText(getIntent().getStringExtra("title"));
		// Transparent, so the layout background shows behind the HTML.
		_esafNewsWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = _esafNewsWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	    _esafNewsWebView.setWebViewClient(new Callback());
	    
	    String content = getIntent().getStringExtra("text");
	    
	    // The title extra is read a second time here and passed with the body to
	    // Common.appendHtmlString; the effect of the false flag lies in that helper.
	    String customText = Common.appendHtmlString(getIntent().getStringExtra("title"), content, false);
	    
	    String customHtml = Common.wrapContentInBox(customText);
	    
	    // The page is built from the string rather than fetched, with an empty base URL, the
	    // text/html type, UTF-8 encoding and no history URL.
	    _esafNewsWebView.loadDataWithBaseURL("", customHtml, "text/html", "UTF-8", null);
	}
	
}
