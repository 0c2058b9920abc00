/*
 * Tracks one touch gesture at a time to drive a pull-to-refresh header, and is used by both the
 * wrapper layout and the list. follow is called for every touch event and keeps state across them:
 * the down position, whether this gesture may pull, and whether a refresh is running. A pull
 * counts only if it starts while the view is at its top and no refresh is running. setRefreshing
 * and onRefreshComplete switch the header between its loading and hidden states.
 */
package com.lorroria.esaf2013.extra;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * The pull gesture and its header text, shared by the pull-to-refresh views: dragging down while
 * the view is at its top shows the header; letting go past the threshold refreshes, and the
 * header then shows loading until onRefreshComplete.
 */
class PullHeader {

	// how far (in dp) the finger must go down before letting go refreshes.
	private static final int PULL_THRESHOLD_DP = 60;

	/**
	 * Owners add this view to their layout; it starts GONE, so it takes no space until it is
	 * shown.
	 */
	final TextView view;
	/**
	 * True from setRefreshing until onRefreshComplete; while it is set, a new gesture cannot start
	 * a pull.
	 */
	private boolean mRefreshing = false;
	/**
	 * Decided once at ACTION_DOWN and cleared at up or cancel, so a gesture that began mid-scroll
	 * never turns into a pull.
	 */
	private boolean mPulling = false;
	private float mDownY;
	private final int mTouchSlop;
	private final float mThreshold;

	PullHeader(Context context) {
		// Moves shorter than the system touch slop leave the header as it is, so small jitters
		// after a down do not show it.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels, e.g. 60 dp on a density-2 screen gives 120 px.
		mThreshold = PULL_THRESHOLD_DP * density;

		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.DKGRAY);
		int padding = (int) (10 * density);
		view.setPadding(0, padding, 0, padding);
		view.setVisibility(View.GONE);
	}

	void setRefreshing() {
		mRefreshing = true;
		show("Wird geladen…");
	}

	void onRefreshComplete() {
		mRefreshing = false;
		mPulling = false;
		view.setVisibility(View.GONE);
	}

	private void show(String text) {
		view.setText(text);
		view.setVisibility(View.VISIBLE);
	}

	/*
	 * Follows one event of the gesture; atTop tells whether the view is scrolled to its top, and
	 * refresh (null while nothing listens) runs when the pull is let go far enough. Returns
	 * whether the event belongs to a pull.
	 */
	boolean follow(MotionEvent ev, boolean atTop, Runnable refresh) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			// The pull eligibility of the gesture is fixed here for its whole length.
			mPulling = !mRefreshing && atTop;
		}
		// Captured before the switch, so the event that ends a pull still reports true.
		boolean pulling = mPulling;
		float dy = ev.getY() - mDownY;
		
		if (pulling) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (dy > mTouchSlop) {
					// With a touch slop of 16 px and a threshold of 120 px, dy 50 shows the pull
					// hint and dy 130 shows the release hint.
					show(dy > mThreshold ? "Loslassen zum Aktualisieren" : "Zum Aktualisieren ziehen");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				// Refreshes only on a real release, still at the top, beyond the threshold and
				// with a listener set; a cancel or a short pull just hides the header.
				if (ev.getAction() == MotionEvent.ACTION_UP && atTop && dy > mThreshold && refresh != null) {
					// Shows the loading text before the listener runs, so a listener that
					// completes synchronously leaves the header hidden.
					setRefreshing();
					refresh.run();
				} else {
					view.setVisibility(View.GONE);
				}
				break;
			}
		}
		return pulling;
	}
}
