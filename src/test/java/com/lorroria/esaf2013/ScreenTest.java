package com.lorroria.esaf2013;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app on the festival server's stand-in and works its screens as a user does: sidebar
 * rows, pulls, searches and taps, waiting for the downloads they start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class ScreenTest {

	protected Main_Activity main;

	@Before
	public void startApp() throws Exception {
		long t0 = System.currentTimeMillis();
		ScratchSeed.before();
		System.out.println("T server " + (System.currentTimeMillis() - t0));
		main = Robolectric.buildActivity(Main_Activity.class, new Intent()).setup().visible().get();
		System.out.println("T main " + (System.currentTimeMillis() - t0));
		ScratchSeed.after();
		System.out.println("T seed " + (System.currentTimeMillis() - t0));
	}

	/** Runs the main looper until the condition holds, downloads running meanwhile. */
	protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long t0 = System.currentTimeMillis();
		try { for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		} finally { System.out.println("T wait " + what + " " + (System.currentTimeMillis() - t0)); }
		throw new AssertionError("no " + what);
	}

	/** Taps the sidebar row at a position and returns the centre it filled. */
	protected View openRow(int position) throws Exception {
		ListView sidebar = (ListView) main.findViewById(R.id.sideBarListView);
		sidebar.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return Main_Activity.appCentre;
	}

	/** The activity the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T started(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	protected static void search(View screen, String text) {
		((EditText) screen.findViewById(R.id.inputSearch)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of each shown row of a list (headers and footers left out), row by row. */
	protected static List<String> rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				rows.add(texts(list.getChildAt(i)));
			}
		}
		return rows;
	}

	/** Taps the first shown row whose texts hold the given text, as a finger would. */
	protected static void tapRow(ListView list, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && texts(row).contains(text)) {
				// a row with its own click handler takes the tap itself
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(list));
	}

	/** The shown texts in a view, separated by "|". */
	protected static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
