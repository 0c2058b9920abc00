/*
 * Shows a bundled HTML page in a WebView inside a view supplied by the host activity, and sets the
 * shared top bar's centre title. All the work happens in the constructor, so the inflated view and
 * top bar must be passed in already laid out with the web and centreTitle views.
 */
package com.lorroria.esaf2013.activity.map;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;

public class Map_Activity extends Base_SubActivity{
	WebView wv;
	public Map_Activity(ESAF_Activity activity ,View view,View topBar){
		mView=view;
		mActivity=activity;
		mContext=mActivity.getApplicationContext();
		mTopBar=topBar;
		wv = (WebView)mView.findViewById(R.id.web);
		// The wide viewport and built-in zoom controls let the page be laid out at its own width
		// and pinched to zoom.
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.loadUrl("file:///android_asset/festival.html");
		setCentreTitle();
		
		
	}
	private void setCentreTitle() {
		TextView centreTitle=(TextView)mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(R.string.Festgelande));
	  }
	
	
	}
