package com.lorroria.esaf2013.extra;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	// how far (in dp) the finger must go down before letting go refreshes.
	private static final int PULL_THRESHOLD_DP = 60;

	private T mRefreshableView;
	private TextView mHeader;
	private OnRefreshListener<T> mOnRefreshListener = null;
	private boolean mRefreshing = false;
	private boolean mPulling = false;
	private float mDownY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(Color.DKGRAY);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeader.setPadding(0, padding, 0, padding);
		mHeader.setVisibility(View.GONE);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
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

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/*
	 * Shows the loading header until onRefreshComplete, e.g. while the first data loads
	 */
	public void setRefreshing(boolean doScroll) {
		mRefreshing = true;
		showHeader("Wird geladen…");
	}

	/*
	 * The wrapped view stays shown under the header while refreshing
	 */
	public boolean getShowViewWhileRefreshing() {
		return true;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = false;
		mHeader.setVisibility(View.GONE);
	}

	private void showHeader(String text) {
		mHeader.setText(text);
		mHeader.setVisibility(View.VISIBLE);
	}

	private boolean isPulledFarEnough(float dy) {
		return dy > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
	}

	/*
	 * Follows the pull before the wrapped view sees the event. While a pull may go on, the
	 * gesture is kept here, also where the wrapped view takes no touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = !mRefreshing && mRefreshableView.getScrollY() == 0;
		}
		boolean pulling = mPulling;
		float dy = ev.getY() - mDownY;
		
		if (pulling) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (dy > mTouchSlop) {
					showHeader(isPulledFarEnough(dy) ? "Loslassen zum Aktualisieren" : "Zum Aktualisieren ziehen");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				if (ev.getAction() == MotionEvent.ACTION_UP && mRefreshableView.getScrollY() == 0
						&& isPulledFarEnough(dy) && mOnRefreshListener != null) {
					setRefreshing(true);
					mOnRefreshListener.onRefresh(this);
				} else {
					mHeader.setVisibility(View.GONE);
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev) || pulling;
	}
}
