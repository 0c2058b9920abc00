/*
 * Wraps a plain ScrollView in the pull-to-refresh layout; the base class's addView routes children
 * given in XML into that ScrollView.
 */
package com.lorroria.esaf2013.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that loads again when pulled down at its top. Its child from XML goes into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are not applied to the ScrollView; they configure only the outer layout.
		return new ScrollView(context);
	}
}
