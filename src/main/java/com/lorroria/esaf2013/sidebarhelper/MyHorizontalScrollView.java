/*
 * Lays views out side by side in a horizontal strip whose scroll position is set only from code.
 * initViews adds the given views to the inner layout and waits for the first global layout. It
 * then asks the SizeCallback for each view's width and height from the scroll view's measured
 * size, and posts a scroll to the left edge of the chosen view. Both touch handlers return false,
 * so a drag neither scrolls the strip nor is taken from the children.
 */
package com.lorroria.esaf2013.sidebarhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;

/**
 * Holds the sidebar and the centre side by side in its inner layout (its first child). The sizes
 * of the children come from a SizeCallback once the scroll view itself has been laid out.
 * Finger drags do not scroll it: the sidebar slides only through smoothScrollTo, so the position
 * stays in step with Main_Activity's flags.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Gives the size of each child from the size of the scroll view.
	 */
	public interface SizeCallback {
		
		// called once the scroll view has been laid out, before the sizes are asked for.
		public void onGlobalLayout();
		
		// fills dims with width and height of child idx, for a scroll view of w x h.
		public void getViewSize(int idx, int w, int h, int[] dims);
	}

	public MyHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors end here, so a strip built from XML or from code draws neither a faded
	 * edge nor a scroll bar.
	 */
	private void init() {
		setHorizontalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	/*
	 * Adds the children to the inner layout, sizes them after the next layout pass and then
	 * scrolls to child scrollToViewIdx.
	 */
	
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		// The inner layout must already be the first child. With no child, getChildAt returns null
		// and addView throws; with a child that is not a ViewGroup, the cast throws.
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		
		for (View child : children) {
			parent.addView(child);
		}
		
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Only the first layout sizes the children.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallback.onGlobalLayout();
				
				// Every child is sized against the measured size of the scroll view itself, not
				// against the inner layout.
				int w = getMeasuredWidth();
				int h = getMeasuredHeight();
				int[] dims = new int[2];
				int scrollToX = 0;
				
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, w, h, dims);
					ViewGroup.LayoutParams lParams = children[i].getLayoutParams();
					lParams.width = dims[0];
					lParams.height = dims[1];
					children[i].setLayoutParams(lParams);
					// scrollToX sums the widths of the children before the target. For example,
					// widths 200 and 480 with scrollToViewIdx 1 give 200, the left edge of child
					// 1, and index 0 gives 0.
					if (i < scrollToViewIdx) {
						scrollToX += dims[0];
					}
				}
				
				final int x = scrollToX;
				// After the new sizes are laid out, or the scroll is cut to the old width.
				post(new Runnable() {
					
					@Override
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
