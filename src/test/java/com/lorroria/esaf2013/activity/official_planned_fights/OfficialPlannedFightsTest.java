/*
 * Covers the official pairings: rounds in the centre view, arenas per round, pairings per arena,
 * each leading to the duel screen. openFirstRound prepares a device with an empty
 * OfficialPlannedFight table, waits for two rounds and opens the first round's arenas. It also
 * sets centre and rounds, which the tests read afterwards, so it must run first. Searches run on
 * all three levels and must list each fight once.
 */
package com.lorroria.esaf2013.activity.official_planned_fights;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;

import java.util.Arrays;

import org.junit.Test;

public class OfficialPlannedFightsTest extends ScreenTest {

	/**
	 * Set by openFirstRound and null until it has run.
	 */
	private View centre;
	private ListView rounds;

	/** The rounds of a device that has none yet, and the arenas of the first. */
	private Activity openFirstRound() throws Exception {
		// With the table emptied, the rounds can only come from the download, which the wait on
		// two rows covers.
		newDevice(DatabaseHandler.TABLE_OfficialPlannedFight);
		centre = openRow(8);
		rounds = (ListView) centre.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(rounds).size() == 2);
		assertEquals(Arrays.asList("1. Gang|", "2. Gang|"), rows(rounds));
		tapRow(rounds, "1. Gang");
		return started(main);
	}

	/**
	 * Text of the activity started from the given one, which is the duel after a pairing tap.
	 */
	private static String duel(Activity from) throws Exception {
		return texts(started(from).getWindow().getDecorView());
	}

	@Test
	public void roundsArenasAndPairingsLeadToTheDuel() throws Exception {
		Activity arenas = openFirstRound();
		ListView arenaList = (ListView) arenas.findViewById(R.id.listView);
		// Each arena row shows its number of fights: two on arena 1, one on arena 2.
		assertEquals(Arrays.asList("Platz 1|2|", "Platz 2|1|"), rows(arenaList));

		tapRow(arenaList, "Platz 2");
		Activity pairings = started(arenas);
		ListView pairingList = (ListView) pairings.findViewById(R.id.listView);
		assertEquals("Platz 2|", texts(pairings.findViewById(R.id.centreTitle)));
		assertEquals(Arrays.asList("3|Exempel Sepp|4|Probe Toni|"), rows(pairingList));

		tapRow(pairingList, "Probe Toni");
		assertEquals("Duell|3|Exempel Sepp|4|Probe Toni|", duel(pairings));
	}

	@Test
	public void eachSearchListsAFightOnceAndOpensItsDuel() throws Exception {
		Activity arenas = openFirstRound();
		// A search in the rounds centre replaces the round rows with matching fights under a
		// header per round.
		search(centre, "muster hans");
		assertEquals(Arrays.asList("Gang 1|", "1|Muster Hans|2|Beispiel Ueli|", "Gang 2|", "1|Muster Hans|3|Exempel Sepp|"),
				rows(rounds));
		tapRow(rounds, "Exempel Sepp");
		assertEquals("Duell|1|Muster Hans|3|Exempel Sepp|", duel(main));

		ListView arenaList = (ListView) arenas.findViewById(R.id.listView);
		search(arenas.getWindow().getDecorView(), "probe");
		assertEquals(Arrays.asList("Platz 2|", "3|Exempel Sepp|4|Probe Toni|"), rows(arenaList));
		tapRow(arenaList, "Probe Toni");
		assertEquals("Duell|3|Exempel Sepp|4|Probe Toni|", duel(arenas));

		// After the search shrank the arena list to one arena, deleteBtn must bring Platz 1 back
		// so it can be tapped.
		arenas.findViewById(R.id.deleteBtn).performClick();
		tapRow(arenaList, "Platz 1");
		Activity pairings = started(arenas);
		ListView pairingList = (ListView) pairings.findViewById(R.id.listView);
		search(pairings.getWindow().getDecorView(), "testa");
		assertEquals(Arrays.asList("5|Testa Marc|6|Vorlage Kurt|"), rows(pairingList));
		tapRow(pairingList, "Testa Marc");
		assertEquals("Duell|5|Testa Marc|6|Vorlage Kurt|", duel(pairings));
	}

	@Test
	public void eachSearchFindsAnAccentedNameTypedAsStored() throws Exception {
		// Stored back before the first opening, so all three levels show the accented name.
		Participant toni = DatabaseHandler.getHelper().getParticipant("1004");
		toni._name = "Probé Toni";
		DatabaseHandler.getHelper().addParticipant(toni);
		Activity arenas = openFirstRound();
		search(centre, "probé");
		assertEquals(Arrays.asList("Gang 1|", "3|Exempel Sepp|4|Probé Toni|", "Gang 2|", "4|Probé Toni|6|Vorlage Kurt|"),
				rows(rounds));

		ListView arenaList = (ListView) arenas.findViewById(R.id.listView);
		tapRow(arenaList, "Platz 2");
		Activity pairings = started(arenas);
		search(pairings.getWindow().getDecorView(), "probé");
		assertEquals(Arrays.asList("3|Exempel Sepp|4|Probé Toni|"), rows((ListView) pairings.findViewById(R.id.listView)));

		search(arenas.getWindow().getDecorView(), "probé");
		assertEquals(Arrays.asList("Platz 2|", "3|Exempel Sepp|4|Probé Toni|"), rows(arenaList));
	}
}
