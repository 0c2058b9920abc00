/*
 * Sets the top bar's title from a string resource and fills the pager with pages from a
 * PdfPagerAdapter built on the activity, opening at the first page.
 */
package com.lorroria.esaf2013.activity.pdfbook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;

public class PDFBook_Activity extends Base_SubActivity {

	WebView pdfWebView = null;

	public PDFBook_Activity(ESAF_Activity activity, View view, View topBar) {
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topBar;

		TextView centreTitle = (TextView) mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(R.string.Schwingerfibel));

		// The adapter gets the activity itself, not the application context stored in mContext.
		PdfPagerAdapter adapter = new PdfPagerAdapter(mActivity);

		ViewPager myPager = (ViewPager) mView.findViewById(R.id.myfivepanelpager);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
	}

}
