/*
 * Abstract base for screen tests run on a 1200dp-high screen, so that long lists lay out many
 * rows. Before each test it starts Main_Activity and waits until the participant list's timestamp
 * preference no longer holds Common.ForcedUpdate, which shows that a fetch has stored a time. Its
 * helpers prepare data (newDevice, rename, holdDownloads), navigate (openRow, started, search,
 * tapRow, tap) and read what is shown (rows, withText, centreTitle, texts). Most helpers idle the
 * main looper first, so pending posts have run before views are read.
 */
package com.lorroria.esaf2013;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app (on the festival server's stand-in, see FestivalStandIn) and works its screens as
 * a user does: sidebar rows, searches and taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class ScreenTest {

	protected Main_Activity main;

	@Before
	public void startApp() throws Exception {
		main = Robolectric.buildActivity(Main_Activity.class, new Intent()).setup().visible().get();
		// the participant list it opens with fetches the participants first
		FestivalStandIn.waitFor(() -> !main.getPreferences(Context.MODE_PRIVATE)
				.getString(AppContent._schwingerlisteTimeStamp, Common.ForcedUpdate).equals(Common.ForcedUpdate));
	}

	/** Empties tables and forgets when they were fetched, as on a device that has not fetched them. */
	protected void newDevice(String... tables) {
		for (String table : tables) {
			DatabaseHandler.getHelper().DeleteAllFromTable(table);
		}
		// clear() removes every key in main's preferences, not just the timestamps of the given
		// tables, so a call with no tables still forgets every fetch time.
		main.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Gives a stored participant another name, as the server may send it. */
	protected static void rename(String id, String name) {
		Participant participant = DatabaseHandler.getHelper().getParticipant(id);
		participant._name = name;
		DatabaseHandler.getHelper().addParticipant(participant);
	}

	/** Holds back the downloads started from now on, as a slow network does, until released. */
	protected static CountDownLatch holdDownloads() {
		CountDownLatch held = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this blocking task holds every
		// AsyncTask queued on it afterwards until countDown is called. Tasks run on other
		// executors are not held.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				// Setting the interrupt flag again leaves the interrupt visible to the executor's
				// thread.
				Thread.currentThread().interrupt();
			}
		});
		return held;
	}

	/** Taps the sidebar row at a position and returns the centre it filled. */
	protected View openRow(int position) throws Exception {
		ListView sidebar = (ListView) main.findViewById(R.id.sideBarListView);
		// Unlike ScreenBase.open, no row view is passed and the id is 0.
		sidebar.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return Main_Activity.appCentre;
	}

	/** The activity the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T started(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component, so T is only as correct as the caller's
		// assignment. If nothing was started, getNextStartedActivity returns null and this line
		// throws.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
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
			// Child i shows adapter position firstVisible + i, with headers first and footers
			// last. For example, with 1 header, 3 items and 1 footer (count 5), only positions 1
			// to 3 are kept.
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
					// The row's own position and id are passed, so the listener gets the same
					// values as it would from a real tap.
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(list));
	}

	/** The first shown view in a view that shows the given text. */
	protected static View withText(View view, String text) {
		// Visibility is checked only on the matching view, so a visible TextView inside a hidden
		// parent can still be returned; the search is depth-first in child order.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a view as a finger does: the nearest view that takes clicks, itself or a parent, gets it. */
	protected static void tap(View view) {
		// The walk goes up until some view has a click listener. If no ancestor has one, it passes
		// the root and fails with an exception rather than an assertion.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title in the top bar of the app's centre. */
	protected String centreTitle() {
		return texts(main.appTopBar.findViewById(R.id.centreTitle));
	}

	/** The shown texts in a view, separated by "|". */
	protected static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE hides its whole subtree, unlike in withText.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditTexts are left out so typed search text does not appear in row texts, and empty
		// texts are skipped. A row showing "Muster Hans" and "1" gives "Muster Hans|1|".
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
