/*
 * Vertical LinearLayout that places a PullHeader above a scrollable child made by the subclass.
 * Every touch goes first to the header's follow, which uses the child's scroll position to decide
 * whether a pull is on, and then to the normal dispatch. The listener is wrapped in a Runnable, so
 * PullHeader can call it without knowing the listener type.
 */
package com.lorroria.esaf2013.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view T under a header row. Dragging down while T is scrolled to its top shows
 * the header; letting go past the threshold calls the OnRefreshListener, and the header stays
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Called when a pull has been let go past the threshold.
	 */
	public interface OnRefreshListener<V extends View> {
		/**
		 * Receives the wrapper itself, so the listener can call onRefreshComplete on it when
		 * loading ends.
		 */
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Created by the subclass during this constructor, before any subclass field initialisers have
	 * run.
	 */
	private T mRefreshableView;
	private PullHeader mHeader;
	private Runnable mRefresh = null;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		mHeader = new PullHeader(context);
		// super.addView is used because this class's addView sends children into the wrapped view;
		// the header must go directly into the layout.
		super.addView(mHeader.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Called from the constructor, so subclass fields still hold their defaults while
		// createRefreshableView runs.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the wrapped view fill all the space below the header.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/*
	 * Creates the view that is wrapped, e.g. a WebView
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/*
	 * Children given in XML go into the wrapped view, e.g. the content of a ScrollView
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setOnRefreshListener(final OnRefreshListener<T> listener) {
		// Null clears the listener, so PullHeader then never triggers a refresh.
		mRefresh = listener == null ? null : new Runnable() {
			
			@Override
			public void run() {
				listener.onRefresh(PullToRefreshBase.this);
			}
		};
	}

	/*
	 * Shows the loading header until onRefreshComplete, e.g. while the first data loads
	 */
	public void setRefreshing(boolean doScroll) {
		// The header shows the loading text at once, whatever doScroll is.
		mHeader.setRefreshing();
	}

	/*
	 * The wrapped view stays shown under the header while refreshing
	 */
	public boolean getShowViewWhileRefreshing() {
		// Constant, so the wrapped view is never hidden during a refresh.
		return true;
	}

	public void onRefreshComplete() {
		// Hides the header and ends the refresh, so the next gesture at the top can pull again.
		mHeader.onRefreshComplete();
	}

	/*
	 * Follows the pull before the wrapped view sees the event. While a pull may go on, the
	 * gesture is kept here, also where the wrapped view takes no touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A getScrollY of 0 counts as at the top, e.g. a ScrollView not yet scrolled or a WebView
		// at the start of its page.
		boolean pulling = mHeader.follow(ev, mRefreshableView.getScrollY() == 0, mRefresh);
		// Returning true while pulling keeps the later events of the gesture coming here, even if
		// no child consumed the down.
		return super.dispatchTouchEvent(ev) || pulling;
	}
}
