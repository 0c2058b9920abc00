/*
 * Shows a travel-information screen: five tab buttons in the top bar each pick an HTML file from
 * the app's assets, and that file is shown in a WebView. The asset paths come from string
 * resources. The constructor needs a set order: it configures the WebView, looks up the tab
 * buttons, marks the first tab and loads its page, and only then attaches the click handlers. Each
 * click handler resets every tab's background, highlights its own tab, stores its index and
 * reloads the WebView through loadWebView.
 */
package com.lorroria.esaf2013.activity.travel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.webservice_calls.Callback;

import java.io.IOException;
import java.io.InputStream;

/**
 * The lint suppression covers the setJavaScriptEnabled(true) call in the constructor.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TravelList_Activity extends Base_SubActivity  
{
	private static final String TAG = TravelList_Activity.class.getSimpleName();
	
	/**
	 * Tab indices shared by the click handlers and the switch in loadWebView; they are case
	 * labels, so each must stay distinct.
	 */
	private static final int IndexNiceToKnow = 0;
	private static final int IndexTrain      = 1;
	private static final int IndexCar        = 2;
	private static final int IndexCarSharing = 3;
	private static final int IndexMisc       = 4;
	
	private WebView _travelWebView = null;
	/**
	 * Assigned in setCentreTabs; they are null until that runs, so anything that touches them must
	 * come after it.
	 */
	ImageButton Wissen, Offent, Auto, Fahr, Camping;
	
	/**
	 * Index of the most recently clicked tab, in the range 0 to 4.
	 */
	int index;
	
	public TravelList_Activity(ESAF_Activity activity, View view, View topBar) 
	{
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topBar;
		
		_travelWebView = (WebView) mView.findViewById(R.id.travelWebview);
		_travelWebView.getSettings().setJavaScriptEnabled(true);
		_travelWebView.setBackgroundColor(Color.TRANSPARENT);
		_travelWebView.setWebViewClient(new Callback());
		
		// Must run before the next line, which calls a method on Wissen.
		setCentreTabs();
		
		Wissen.setBackgroundResource(R.drawable.abouttravel_selected);

		// The first tab's page is loaded directly, so the screen opens with content before any
		// click.
		String summary = LoadData(mContext.getResources().getString(R.string.url_travel_nicetoknow));
		_travelWebView.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		
		setImageButtonClickListener();
	}
	
	/**
	 * Reads a whole asset file into a String decoded with the platform default charset. Any
	 * IOException is swallowed and the empty string is returned, so a missing asset shows as a
	 * blank page rather than an error.
	 */
	public String LoadData(String inFile) 
	{
		String tContents = "";
		try 
		{
			InputStream stream = mContext.getAssets().open(inFile);
			// The buffer is sized from available() and filled with one read call.
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} 
		catch (IOException e)	{ }

		return tContents;
	}
	
	private void setCentreTabs()
	{
		Wissen  = (ImageButton) mTopBar.findViewById(R.id.Wissen);
		Offent  = (ImageButton) mTopBar.findViewById(R.id.Offent);
		Auto    = (ImageButton) mTopBar.findViewById(R.id.Auto);
		Fahr    = (ImageButton) mTopBar.findViewById(R.id.Fahr);
		Camping = (ImageButton) mTopBar.findViewById(R.id.Camping);
	}
	
	private void setImageButtonClickListener()
	{
		Wissen.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				unSelectAllTabs();
				Wissen.setBackgroundResource(R.drawable.abouttravel_selected);
				index = IndexNiceToKnow;
				loadWebView(index);
			}
		});
		
		Offent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				unSelectAllTabs();
				Offent.setBackgroundResource(R.drawable.auto_selected);
				index = IndexTrain;
				loadWebView(index);
			}
		});
		
		Auto.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				unSelectAllTabs();
				Auto.setBackgroundResource(R.drawable.auto_selected);
				index = IndexCar;
				loadWebView(index);
			}
		});
		
		Fahr.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				unSelectAllTabs();
				Fahr.setBackgroundResource(R.drawable.auto_selected);
				index = IndexCarSharing;
				loadWebView(index);
			}
		});
		
		Camping.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				unSelectAllTabs();
				Camping.setBackgroundResource(R.drawable.camping_selected);
				index = IndexMisc;
				loadWebView(index);
			}
		});
	}
	
	/**
	 * Maps a tab index to its asset through a string resource. An index with no case leaves s
	 * empty, which loads an empty page.
	 */
	private void loadWebView(int tabIndex) 
	{
		String s = "";
		
		switch (tabIndex) 
		{
			case IndexNiceToKnow:
			{
				s = LoadData(mContext.getResources().getString(R.string.url_travel_nicetoknow));
			} break;
			
			case IndexTrain:
			{
				s = LoadData(mContext.getResources().getString(R.string.url_travel_train));
			} break;
			
			case IndexCar:
			{
				s = LoadData(mContext.getResources().getString(R.string.url_travel_car));
			} break;
			
			case IndexCarSharing:
			{
				s = LoadData(mContext.getResources().getString(R.string.url_travel_carsharing));
			} break;
			
			case IndexMisc:
			{
				s = LoadData(mContext.getResources().getString(R.string.url_travel_misc));
			} break;

			default:
				break;
		}
		
		// A null base URL and an explicit UTF-8 encoding are passed for the HTML string.
		_travelWebView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
	}

	/**
	 * Puts all five tabs back to their unselected images. Each click handler calls this first so
	 * the previous tab's highlight is cleared before the new one is set.
	 */
	private void unSelectAllTabs()
	{
		Wissen.setBackgroundResource(R.drawable.abouttravel_unselected);
		Offent.setBackgroundResource(R.drawable.auto_unselected);
		Auto.setBackgroundResource(R.drawable.auto_unselected);
		Fahr.setBackgroundResource(R.drawable.auto_unselected);
		Camping.setBackgroundResource(R.drawable.camping_unselected);
	}
}
