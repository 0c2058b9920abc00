/*
 * Works the favourite participants screen opened from sidebar row 12, starting each test from an
 * empty favourites table. A favourite is added by tapping R.id.rl, which starts a selection
 * activity, then filtering it with a search and tapping a name; favourite rows then read as
 * name|number|. Deletion is done with touch events: a tap on a row's delete button in edit mode,
 * or a right-to-left swipe that reveals the button. The last test runs on a 400dp screen scrolled
 * to position 2, so edit mode has to reach a row that was not laid out at first.
 */
package com.lorroria.esaf2013.activity.favorite_participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class FavoriteParticipantsTest extends ScreenTest {

	private View centre;
	private ListView favourites;

	private void add(String search, String name) throws Exception {
		tap(centre.findViewById(R.id.rl));
		// The selection activity is the one main started last. Its finishing after the tap shows
		// the choice was taken and the screen closed.
		Activity selection = started(main);
		ListView all = (ListView) selection.findViewById(R.id.listView);
		search(selection.getWindow().getDecorView(), search);
		tapRow(all, name);
		assertTrue(selection.isFinishing());
	}

	/** A finger put down on a view at height y, moved sideways and lifted. */
	private static void touch(View view, float y, float fromX, float toX) {
		// The events are 50 ms apart; with fromX equal to toX the touch is a tap in place. One
		// second of looper time lets posted work finish.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void addedFromTheSearchableListAndDeletedInEditModeOrBySwipe() throws Exception {
		newDevice(DatabaseHandler.Table_FavParticipant);
		centre = openRow(12);
		favourites = (ListView) centre.findViewById(R.id.listView);
		assertEquals(Collections.emptyList(), rows(favourites));
		View edit = main.findViewById(R.id.rightBtn);
		assertFalse(edit.isEnabled());

		add("probe", "Probe Toni");
		add("hans", "Muster Hans");
		// Rows keep the order they were added in: Probe Toni was added before Muster Hans.
		assertEquals(Arrays.asList("Probe Toni|4|", "Muster Hans|1|"), rows(favourites));
		assertTrue(edit.isEnabled());

		tap(edit);
		View firstDelete = favourites.getChildAt(0).findViewById(R.id.btn_delete);
		touch(firstDelete, firstDelete.getHeight() / 2f, 10, 10);
		assertEquals(Arrays.asList("Muster Hans|1|"), rows(favourites));

		// a swipe from right to left over a row, which the list reports as a click on the row, shows its delete button
		View row = favourites.getChildAt(0);
		// y is in list coordinates, the middle of the first row, and the finger moves 250 px
		// leftwards, from x 300 to x 50.
		touch(favourites, row.getTop() + row.getHeight() / 2f, 300, 50);
		View delete = row.findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		touch(delete, delete.getHeight() / 2f, 10, 10);
		assertEquals(Collections.emptyList(), rows(favourites));
	}

	@Test
	public void aFavouriteFoundByItsAccentedNameIsAddedWhileEditingAndDoneEndsEditing() throws Exception {
		newDevice(DatabaseHandler.Table_FavParticipant);
		// The participant is renamed to an accented name, so the search for "töni" has to match
		// the accent.
		rename("1004", "Probe Töni");
		centre = openRow(12);
		favourites = (ListView) centre.findViewById(R.id.listView);
		add("hans", "Muster Hans");
		Button edit = (Button) main.findViewById(R.id.rightBtn);
		// The first tap enters edit mode, a favourite is added while editing, and the second tap
		// must end editing and restore the button text.
		tap(edit);
		add("töni", "Probe Töni");
		tap(edit);
		assertEquals("Bearbeiten", edit.getText().toString());
		assertEquals(Arrays.asList("Muster Hans|1|", "Probe Töni|4|"), rows(favourites));
	}

	@Test
	@Config(qualifiers = "h400dp")
	public void editModeOnAListScrolledPastRowsTheScreenCannotShow() throws Exception {
		newDevice(DatabaseHandler.Table_FavParticipant);
		for (String id : Arrays.asList("1001", "1002", "1003", "1004", "1005", "1006")) {
			DatabaseHandler.getHelper().addFavParticipant(id);
		}
		centre = openRow(12);
		favourites = (ListView) centre.findViewById(R.id.listView);
		// setSelection(2) puts position 2 at the top. On a 400dp screen that shows four rows, ids
		// 1003 to 1006, as asserted.
		favourites.setSelection(2);
		assertEquals(Arrays.asList("Exempel Sepp|3|", "Probe Toni|4|", "Testa Marc|5|", "Vorlage Kurt|6|"), rows(favourites));
		tap(main.findViewById(R.id.rightBtn));
		// Child 3 is the fourth shown row, position 5, id 1006, so deleting it leaves 1001 to
		// 1005.
		View delete = favourites.getChildAt(3).findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		touch(delete, delete.getHeight() / 2f, 10, 10);
		assertEquals(Arrays.asList("1001", "1002", "1003", "1004", "1005"), DatabaseHandler.getHelper().getAllFavParticipant());
	}
}
