/*
 * Wraps a plain WebView in the pull-to-refresh layout; callers load pages through
 * getRefreshableView.
 */
package com.lorroria.esaf2013.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that loads again when pulled down at its top.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		// Created without attrs, which configure only the outer layout.
		return new WebView(context);
	}
}
