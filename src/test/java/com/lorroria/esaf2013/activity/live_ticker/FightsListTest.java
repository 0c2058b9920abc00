/*
 * Checks the live-ticker screen on a device whose LiveTickerFight table starts empty, waiting for
 * its download each time. The list shows a header per arena with a history link, followed by that
 * arena's running fight. The duel, the arena history and its search are reached from there. The
 * helpers read the list's laid-out child views, so they only see rows that are currently rendered.
 */
package com.lorroria.esaf2013.activity.live_ticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;
import com.lorroria.esaf2013.adapter.BettingGameListAdapter;
import com.lorroria.esaf2013.adapter.listitem.BetsListItem;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FightsListTest extends ScreenTest {

	/**
	 * Expects two arena headers, one running fight under arena 1 and an empty row under arena 2,
	 * then follows the duel and arena 1's history.
	 */
	@Test
	public void runningFightsPerArenaOpenTheDuelAndTheArenaHistory() throws Exception {
		newDevice(DatabaseHandler.TABLE_LiveTickerFight);
		ListView fights = (ListView) openRow(11).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(fights).size() == 4);
		assertEquals(Arrays.asList("Platz 1|Verlauf|", "1|Muster Hans|0.00|3|Exempel Sepp|0.00|50%|30%|20%|", "Platz 2|Verlauf|", ""),
				rows(fights));
		tapRow(fights, "Muster Hans");
		// The duel shows '- | -' as its marks, since the fight is still running.
		assertEquals("Duell|1|Muster Hans|0.00|- | -|3|Exempel Sepp|0.00|50%|30%|20%|", texts(started(main).getWindow().getDecorView()));

		// This tap opens arena 1's history, as the title check below shows.
		tap(withText(fights, "Verlauf"));
		Activity history = started(main);
		ListView historyList = (ListView) history.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(historyList).size() == 3);
		assertEquals("Kampfverlauf Platz 1|", texts(history.findViewById(R.id.centreTitle)));
		assertEquals(3, rows(historyList).size());
		// Lower-case input matches 'Testa Marc', so the search ignores case.
		search(history.getWindow().getDecorView(), "testa");
		assertEquals(Arrays.asList("5|Testa Marc|8.50|o | +|6|Vorlage Kurt|9.75|60%|20%|20%|"), rows(historyList));
		tapRow(historyList, "Testa Marc");
		assertEquals("Duell|5|Testa Marc|8.50|o | +|6|Vorlage Kurt|9.75|60%|20%|20%|", texts(started(history).getWindow().getDecorView()));
	}

	/**
	 * Gives the second participant of E-2-1 a colour with no picture. The left picture must show
	 * and the right must stay empty in the ticker, the history and a bet row built directly
	 * through BettingGameListAdapter.
	 */
	@Test
	public void aRunningFightWithOnlyOnePantsPictureShowsThatOneInTheTickerTheHistoryAndTheBets() throws Exception {
		newDevice(DatabaseHandler.TABLE_LiveTickerFight);
		ListView first = (ListView) openRow(11).findViewById(R.id.listView);
		// The update runs only after the download has stored the fights; before that there is no
		// row to change.
		FestivalStandIn.waitFor(() -> rows(first).size() == 4);
		DatabaseHandler db = DatabaseHandler.getHelper();
		// a colour the app has no picture of
		db._dbWriter.execSQL("UPDATE LiveTickerFight SET participant2Farbe = 'gestreift' WHERE id = 'E-2-1'");
		// Opening again rebuilds the list from the changed database.
		ListView fights = (ListView) openRow(11).findViewById(R.id.listView);
		assertOnlyLeftPants(rowWith(fights, "Muster Hans"));

		tap(withText(fights, "Verlauf"));
		ListView history = (ListView) started(main).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(history).size() == 3);
		assertOnlyLeftPants(rowWith(history, "Exempel Sepp"));

		// One BetsListItem for the same fight, rendered by the adapter, so the bet row is checked
		// without opening the betting screens.
		ArrayList<EntryListItem> bet = new ArrayList<EntryListItem>(Arrays.asList(new BetsListItem(db.getLiveTickerFightFromId("E-2-1"))));
		assertOnlyLeftPants(new BettingGameListAdapter(main, bet).getView(0, null, fights));
	}

	/**
	 * Seeds two entered games on participant 1 and expects the history to colour the Beispiel Ueli
	 * row green and the Testa Marc row red.
	 */
	@Test
	public void theHistoryShowsWhetherABetOnAFinishedFightWasRight() throws Exception {
		newDevice(DatabaseHandler.TABLE_LiveTickerFight);
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames, "{\"E-1-1\":1,\"E-1-3\":1}");
		ListView fights = (ListView) openRow(11).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(fights).size() == 4);
		tap(withText(fights, "Verlauf"));
		ListView history = (ListView) started(main).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(history).size() == 3);
		// Colours are compared as the drawable resource the quota background was created from.
		assertEquals(R.drawable.quote_indicators_green_1, indicator(rowWith(history, "Beispiel Ueli")));
		assertEquals(R.drawable.quote_indicators_red_2, indicator(rowWith(history, "Testa Marc")));
	}

	/**
	 * Scans the list's current children in order and returns the first whose texts contain the
	 * given text. On no match it fails with all rows listed.
	 */
	private static View rowWith(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(list));
	}

	private static void assertOnlyLeftPants(View row) {
		// Only the left view has a drawable; an unknown colour must leave the right view empty.
		assertNotNull(((ImageView) row.findViewById(R.id.leftParticipantFarbe)).getDrawable());
		assertNull(((ImageView) row.findViewById(R.id.rightParticipantFarbe)).getDrawable());
	}

	private static int indicator(View row) {
		// Reads the resource id through the Robolectric shadow of the background drawable.
		return shadowOf(row.findViewById(R.id.quotaBackground).getBackground()).getCreatedFromResId();
	}

	/**
	 * Renames participant 1005 with an accent and searches the arena history typing the accent as
	 * stored. The search field must end up with exactly one watcher.
	 */
	@Test
	public void theArenaHistoryFindsANameTypedWithItsAccentsAndWatchesItsSearchOnce() throws Exception {
		newDevice(DatabaseHandler.TABLE_LiveTickerFight);
		rename("1005", "Testa Marc-André");
		ListView fights = (ListView) openRow(11).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(fights).size() == 4);
		tap(withText(fights, "Verlauf"));
		Activity history = started(main);
		ListView historyList = (ListView) history.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(historyList).size() == 3);
		// Lower case with the accent as stored.
		search(history.getWindow().getDecorView(), "andré");
		assertEquals(Arrays.asList("5|Testa Marc-André|8.50|o | +|6|Vorlage Kurt|9.75|60%|20%|20%|"), rows(historyList));
		assertEquals(1, shadowOf((EditText) history.findViewById(R.id.inputSearch)).getWatchers().size());
	}
}
