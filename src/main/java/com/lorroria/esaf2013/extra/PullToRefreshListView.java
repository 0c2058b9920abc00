package com.lorroria.esaf2013.extra;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

	// how far (in dp) the finger must go down before letting go refreshes.
	private static final int PULL_THRESHOLD_DP = 60;

	private TextView mHeader;
	private OnRefreshListener mOnRefreshListener = null;
	private boolean mRefreshing = false;
	private boolean mPulling = false;
	private float mDownY;
	private int mTouchSlop;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The text sits in a wrapper, so the row takes no height while the text is gone.
		LinearLayout headerRow = new LinearLayout(context);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(Color.DKGRAY);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeader.setPadding(0, padding, 0, padding);
		mHeader.setVisibility(View.GONE);
		headerRow.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(headerRow, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/*
	 * Shows the loading header until onRefreshComplete, e.g. while the first data loads
	 */
	public void setRefreshing() {
		mRefreshing = true;
		showHeader("Wird geladen…");
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = false;
		mHeader.setVisibility(View.GONE);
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
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	private void showHeader(String text) {
		mHeader.setText(text);
		mHeader.setVisibility(View.VISIBLE);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isPulledFarEnough(float dy) {
		return dy > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
	}

	/*
	 * Follows the pull before the list or its rows see the event, so a pull that starts on a row
	 * counts too
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = !mRefreshing && isAtTop();
		}
		float dy = ev.getY() - mDownY;
		
		if (mPulling) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (dy > mTouchSlop) {
					showHeader(isPulledFarEnough(dy) ? "Loslassen zum Aktualisieren" : "Zum Aktualisieren ziehen");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				if (ev.getAction() == MotionEvent.ACTION_UP && isAtTop()
						&& isPulledFarEnough(dy) && mOnRefreshListener != null) {
					setRefreshing();
					mOnRefreshListener.onRefresh();
				} else {
					mHeader.setVisibility(View.GONE);
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
