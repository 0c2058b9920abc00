/*
 * Robolectric tests of the participant list screen that row 7 opens. The tests cover the sectioned
 * rows, search, the association filter, the portrait and its score sheet, and whether the closed
 * portrait is let go. openList sets the shared centre and list fields, so tests that skip it must
 * set them themselves. Expected rows are texts ending in "|": a letter row, then each
 * participant's name, city and number under it.
 */
package com.lorroria.esaf2013.activity.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ParticipantListTest extends ScreenTest {

	/**
	 * Twelve rows in list order, for six participants sorted by surname. Each participant is
	 * preceded by the row of its letter.
	 */
	private static final List<String> ALL = Arrays.asList("B|", "Beispiel Ueli|Probstatt|2|", "E|", "Exempel Sepp|Mustertal|3|",
			"M|", "Muster Hans|Beispielwil|1|", "P|", "Probe Toni|Testdorf|4|", "T|", "Testa Marc|Exemplens|5|", "V|",
			"Vorlage Kurt|Vorlagen|6|");

	private View centre;
	private ListView list;

	/** The participant list of a device that has none yet, filled from the server. */
	private void openList() throws Exception {
		newDevice(DatabaseHandler.TABLE_Participant);
		centre = openRow(7);
		list = (ListView) centre.findViewById(R.id.listView);
		// The check waits for all 12 rows, because comparing earlier could see a list that is
		// still being filled.
		FestivalStandIn.waitFor(() -> rows(list).size() == ALL.size());
	}

	@Test
	public void theListFillsInSectionsAndTheSearchFindsNameNumberClubAndCity() throws Exception {
		openList();
		assertEquals(ALL, rows(list));
		// The subtitle counts participants, not rows: 6 of the 12 rows are section letters.
		assertEquals("6 Schwinger|", texts(centre.getRootView().findViewById(R.id.subTitle)));

		// The lower-case "hans" still finds "Muster Hans", and the match keeps its "M" section
		// row.
		search(centre, "hans");
		assertEquals(Arrays.asList("M|", "Muster Hans|Beispielwil|1|"), rows(list));
		// "3" appears only as Exempel Sepp's number, so the number field is searched too.
		search(centre, "3");
		assertEquals(Arrays.asList("E|", "Exempel Sepp|Mustertal|3|"), rows(list));
		// "lutteurs" is in none of the shown texts, so this finds participant 5 by a field the row
		// does not display (the club, by the test's name).
		search(centre, "lutteurs");
		assertEquals(Arrays.asList("T|", "Testa Marc|Exemplens|5|"), rows(list));
		search(centre, "testdorf");
		assertEquals(Arrays.asList("P|", "Probe Toni|Testdorf|4|"), rows(list));
	}

	@Test
	public void theAssociationFilterKeepsTheTickedOnesAndLeavingUnchangedKeepsAll() throws Exception {
		openList();
		View verbande = centre.getRootView().findViewById(R.id.rightBtn);
		verbande.performClick();
		// Leaving the filter with back, having ticked nothing, must keep all twelve rows.
		started(main).onBackPressed();
		assertEquals(ALL, rows(list));

		verbande.performClick();
		Activity filter = started(main);
		// Ticking this association leaves participants 2, 1 and 5, each still under its letter
		// row.
		tapRow((ListView) filter.findViewById(R.id.listView), "Nordostschweizer");
		filter.findViewById(R.id.rightBtn).performClick();
		assertEquals(Arrays.asList("B|", "Beispiel Ueli|Probstatt|2|", "M|", "Muster Hans|Beispielwil|1|", "T|",
				"Testa Marc|Exemplens|5|"), rows(list));
	}

	@Test
	public void aTapOpensThePortraitAndFromThereTheScoreSheet() throws Exception {
		openList();
		tapRow(list, "Muster Hans");
		Activity portrait = started(main);
		assertEquals("Muster Hans|", texts(portrait.findViewById(R.id.centreTitle)));
		ImageView picture = (ImageView) portrait.findViewById(R.id.PortraitImage);
		// The portrait picture arrives after the screen opens, so the check waits for a drawable.
		FestivalStandIn.waitFor(() -> picture.getDrawable() != null);
		assertNotNull(picture.getDrawable());

		portrait.findViewById(R.id.rightBtn).performClick();
		Activity sheet = started(portrait);
		ListView rounds = (ListView) sheet.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(rounds).size() == 1);
		// One round: round 1 against Beispiel Ueli, "+" for a win, 10.00 points.
		assertEquals(Arrays.asList("1|Beispiel Ueli|+|10.00|"), rows(rounds));
	}

	@Test
	public void aPortraitWithMissingDetailsShowsTheOthers() throws Exception {
		openList();
		// Row 1001 loses its city and most details. The portrait must then leave out their labels
		// and never print "null".
		DatabaseHandler.getHelper()._dbWriter.execSQL("UPDATE Participant SET city = NULL, details_dayOfBirth = NULL,"
				+ " details_occupation = NULL, details_hobbies = NULL, details_homePage = NULL, details_type = NULL WHERE id = '1001'");
		tapRow(list, "Muster Hans");
		String html = shadowOf((WebView) started(main).findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		// The page is passed as the failure message, so a failed check shows the whole HTML.
		assertTrue(html, html.contains("ledig"));
		assertFalse(html, html.contains("Wohnort") || html.contains("Beruf") || html.contains("null"));
	}

	@Test
	public void theSearchFindsANameTypedWithItsAccents() throws Exception {
		// This test does not call openList, so it fills centre and list itself.
		rename("1004", "Probe Töni");
		centre = openRow(7);
		list = (ListView) centre.findViewById(R.id.listView);
		// The accented query "töni" must match the accented name.
		search(centre, "töni");
		assertEquals(Arrays.asList("P|", "Probe Töni|Testdorf|4|"), rows(list));
	}

	@Test
	public void theSearchFieldIsWatchedOnceWhateverTheDownloadsThatRefillTheList() throws Exception {
		openList();
		// Exactly one watcher, even though each download refills the list; a watcher added per
		// refill would filter several times per keystroke.
		assertEquals(1, shadowOf((EditText) centre.findViewById(R.id.inputSearch)).getWatchers().size());
	}

	@Test
	public void aClosedPortraitIsLetGo() throws Exception {
		centre = openRow(7);
		tapRow((ListView) centre.findViewById(R.id.listView), "Muster Hans");
		// Building the portrait from the started intent gives the test a controller with which to
		// drive it to destroy.
		ActivityController<Participant_Activity> portrait = Robolectric.buildActivity(Participant_Activity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		WeakReference<Participant_Activity> closed = new WeakReference<Participant_Activity>(portrait.get());
		portrait.pause().stop().destroy();
		// The controller's strong reference is dropped, since otherwise the activity could never
		// be collected.
		portrait = null;
		// Up to 20 passes of about 50 ms each: idle the main looper so posted tasks holding the
		// activity run, then collect garbage.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			System.gc();
			Thread.sleep(50);
		}
		// A null means nothing kept the destroyed portrait reachable.
		assertNull(closed.get());
	}
}
