/*
 * ListView subclass that shows its pull-to-refresh state in a header row that cannot be selected.
 * Every touch is given to PullHeader before the normal dispatch, with isAtTop reporting whether
 * the first row is fully shown. Because the header row takes position 0, item click positions are
 * shifted back by the header count before they reach the caller's listener.
 */
package com.lorroria.esaf2013.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView that loads again when pulled down at its top. Its first header row shows the pull
 * and loading state; item clicks report positions counted from the first adapter row, so
 * callers index their data with them directly.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Called when a pull has been let go past the threshold.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private PullHeader mHeader;
	private Runnable mRefresh = null;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The text sits in a wrapper, so the row takes no height while the text is gone.
		LinearLayout headerRow = new LinearLayout(context);
		mHeader = new PullHeader(context);
		headerRow.addView(mHeader.view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added with no data object and as not selectable, so the header row cannot be clicked. It
		// is added in the constructor, before any adapter is set, because older ListView versions
		// accept headers only before setAdapter.
		addHeaderView(headerRow, null, false);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		// Null clears the listener, so a pull never triggers a refresh.
		mRefresh = listener == null ? null : new Runnable() {
			
			@Override
			public void run() {
				listener.onRefresh();
			}
		};
	}

	/*
	 * Shows the loading header until onRefreshComplete, e.g. while the first data loads
	 */
	public void setRefreshing() {
		mHeader.setRefreshing();
	}

	public void onRefreshComplete() {
		mHeader.onRefreshComplete();
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header row, a tap on the first data row arrives as position 1 and is
				// passed on as 0.
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	private boolean isAtTop() {
		// At the top means the header row is the first visible one and starts at or below the top
		// padding; an empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	/*
	 * Follows the pull before the list or its rows see the event, so a pull that starts on a row
	 * counts too
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The result is ignored, so the list and its rows keep handling the gesture and scrolling
		// still works alongside the pull.
		mHeader.follow(ev, isAtTop(), mRefresh);
		return super.dispatchTouchEvent(ev);
	}
}
