/*
 * Adapter that feeds a ViewPager five image pages loaded from the assets. instantiateItem creates
 * an ImageView for a position and adds it to the container, and destroyItem removes it again.
 * isViewFromObject ties the two together, since the view itself is returned as the page key.
 */
package com.lorroria.esaf2013.activity.pdfbook;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pages of the booklet for the ViewPager, one image each from the assets, pdfbook/page1.png to
 * pdfbook/page5.png.
 */
public class PdfPagerAdapter extends PagerAdapter {

	/**
	 * Must match the number of pageN.png files in the assets; a missing file gives an empty page,
	 * not a crash.
	 */
	private static final int PAGE_COUNT = 5;
	
	private Context mContext = null;

	public PdfPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(mContext);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		try {
			// Positions start at 0 and file names at 1: position 0 opens page1.png, position 4
			// opens page5.png.
			InputStream stream = mContext.getAssets().open("pdfbook/page" + (position + 1) + ".png");
			page.setImageBitmap(BitmapFactory.decodeStream(stream));
			stream.close();
		} catch (IOException e) {
			// The empty ImageView is still added and returned, so the pager keeps its page count.
			Log.e("PdfPagerAdapter", "Page " + (position + 1) + " missing", e);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity comparison is enough.
		return view == object;
	}
}
