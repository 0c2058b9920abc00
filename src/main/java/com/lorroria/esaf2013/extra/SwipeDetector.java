/*
 * Touch listener that records, for each gesture, whether a horizontal swipe happened and in which
 * direction, for a click handler to read afterwards. A down resets the result. A move beyond the
 * distance sets it and is then consumed. Up and all other events are passed on.
 */
package com.lorroria.esaf2013.extra;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells a horizontal swipe from a tap. It is set on a list or a button and
 * queried in the click handler that follows the same gesture: a swipe consumes the moves, so the
 * view still sees down and up and reports the gesture as a click.
 */
public class SwipeDetector implements View.OnTouchListener {

	public static enum Action {
		LR, // left to right
		RL, // right to left
		None
	}

	/**
	 * Horizontal distance in pixels a finger must travel before the gesture counts as a swipe.
	 */
	private static final int MIN_DISTANCE = 100;

	/**
	 * Start point of the current gesture, set on each down.
	 */
	private float downX, downY;
	private Action mSwipeDetected = Action.None;

	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	public Action getAction() {
		return mSwipeDetected;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// every gesture starts as a tap
			downX = event.getX();
			downY = event.getY();
			mSwipeDetected = Action.None;
			// Returning false lets the view handle the down, so it can still report a click.
			return false;
		case MotionEvent.ACTION_MOVE:
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			// Horizontal travel must exceed 100 px and be larger than the vertical travel: dx 150
			// with dy 40 gives LR, while dx 150 with dy 200 is not a swipe.
			if (Math.abs(deltaX) > MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY)) {
				mSwipeDetected = deltaX > 0 ? Action.LR : Action.RL;
				return true;
			}
			// a swipe once detected keeps its moves away from the view
			return mSwipeDetected != Action.None;
		}
		// Up and cancel are not consumed, so the view still fires its click; the result stays
		// readable until the next down.
		return false;
	}
}
