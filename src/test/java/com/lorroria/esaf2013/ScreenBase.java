/*
 * Abstract base for screen tests on a started Main_Activity. Before each test it builds a visible
 * activity, keeps its controller and the activity in fields, and gives the main looper 1 s. Its
 * helpers tap sidebar rows, find views in the shared Main_Activity.appCentre, read the centre
 * title and the next started intent, and move the looper clock. Every helper needs startMain to
 * have run first.
 */
package com.lorroria.esaf2013;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Main_Activity as the splash hands over to it and opens sidebar rows with a tap, as a user
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenBase {

	protected ActivityController<Main_Activity> controller;
	protected Main_Activity main;

	@Before
	public void startMain() {
		controller = Robolectric.buildActivity(Main_Activity.class).setup().visible();
		main = controller.get();
		idle(1000);
	}

	/*
	 * Taps the sidebar row at pos and returns the screen object the row built
	 */
	protected Base_SubActivity open(int pos) {
		ListView sideBar = (ListView) main.findViewById(R.id.sideBarListView);
		// The row's own view is built from the adapter and passed along, so the click listener
		// gets a real view. The 1 s idle lets the opened screen settle before main.subActivity is
		// read.
		sideBar.performItemClick(sideBar.getAdapter().getView(pos, null, sideBar), pos, pos);
		idle(1000);
		return main.subActivity;
	}

	protected <T extends View> T find(int id) {
		// The cast is unchecked, so a wrong type fails with ClassCastException where the caller
		// assigns the result.
		return (T) Main_Activity.appCentre.findViewById(id);
	}

	protected String title() {
		return ((TextView) find(R.id.centreTitle)).getText().toString();
	}

	protected Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	protected static void idle(long millis) {
		// idleFor moves the looper clock on by millis and runs every message that falls due in
		// that time, including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
