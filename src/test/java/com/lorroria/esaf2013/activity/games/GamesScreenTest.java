/*
 * Abstract base for the games tests. Its @Before runs after ScreenTest's startApp, because JUnit
 * runs a superclass's @Before methods first. It empties the planned and live ticker fight tables
 * and clears all preferences. It adds helpers to pull a list, find a shown row by text and read
 * the last dialog as "title / message".
 */
package com.lorroria.esaf2013.activity.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.ScreenTest;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The games' screens on a device that has fetched no fights yet, with the steps their tests take
 * beyond ScreenTest's: pull a list, find a shown row, read the last dialog.
 */
public abstract class GamesScreenTest extends ScreenTest {

	@Before
	public void noFightsYet() {
		newDevice(DatabaseHandler.TABLE_PlannedFight, DatabaseHandler.TABLE_LiveTickerFight);
	}

	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// A 590-pixel downward drag at x 100 over 100 ms. Nothing is idled afterwards, so callers
		// wait for the result themselves.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** The first shown row of a list whose texts hold the given text. */
	protected static View shownRow(ListView list, String text) {
		// rows is called only to idle the looper first; unlike rows, this loop also matches header
		// and footer children.
		rows(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(list));
	}

	/** Title and message of the dialog shown last. */
	protected static String lastDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
	}
}
