/*
 * Counts how many visible ImageViews directly under the content root were created from
 * R.drawable.splash. The test treats stop and restart of the controller as a return from the
 * background and expects one splash, which must be gone after 3 s of looper time. It then pauses
 * main, runs another activity through a back press and destroy, resumes main, and expects no
 * splash.
 */
package com.lorroria.esaf2013;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorroria.esaf2013.activity.disclaimer.DisclaimerFirstStart_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * ESAF_Activity lays its splash over the screen when the app comes back from the background, but
 * not when the user comes back with the back button.
 */
public class ReturnSplashTest extends ScreenBase {

	private int splashesShown() {
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof ImageView && child.getVisibility() == View.VISIBLE
					&& shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == R.drawable.splash) {
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void splashShowsOnReturnFromBackgroundOnly() {
		assertEquals(0, splashesShown());

		// Pause, stop, then restart, start and resume is the lifecycle of an activity left for the
		// background and opened again.
		controller.pause().stop();
		controller.restart().start().resume();
		assertEquals(1, splashesShown());
		idle(3000);
		assertEquals(0, splashesShown());

		controller.pause();
		ActivityController<DisclaimerFirstStart_Activity> other = Robolectric.buildActivity(DisclaimerFirstStart_Activity.class).setup();
		other.get().onBackPressed();
		other.pause().stop().destroy();
		controller.resume();
		assertEquals(0, splashesShown());
	}
}
