/*
 * Drives the betting-game screens against FestivalStandIn through the inherited GamesScreenTest
 * helpers. Each test first writes what the device knows: entered games as a JSON map of fight id
 * to chosen outcome, the stored user and the Android ID. It then opens screens and waits with
 * FestivalStandIn.waitFor for the asynchronous downloads before asserting. Rows are compared as
 * pipe-joined texts of their views, so changing a row layout changes every expected string.
 * Preferences and the device ID must be set before the screen that reads them is opened.
 */
package com.lorroria.esaf2013.activity.games.betting_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.games.GamesScreenTest;
import com.lorroria.esaf2013.activity.participants.Duell_Activity;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * My bets [16]: in their sections after a pull of the live ticker, a tap opens the duel, the
 * header the bets. A bet from the duel of a device the server does not know.
 */
public class BettingGameTest extends GamesScreenTest {

	/**
	 * Seeds three entered games and loads the pairings first. It then pulls the list in the bets
	 * centre and expects six rows: a header for open, right and wrong bets, each followed by one
	 * fight.
	 */
	@Test
	public void myBetsAreOpenWonOrLostAfterAPullAndOpenTheDuel() throws Exception {
		// as setBet answered them: the winner of E-1-1, a tie of E-1-2 missed, E-2-2 to come
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames, "{\"E-1-1\":1,\"E-1-2\":1,\"E-2-2\":2}");
		// the live pairings, where the bets were placed, are on the device
		ListView pairings = (ListView) openRow(10).findViewById(R.id.listView);
		// Waiting for all three pairings means their download is stored, not just that the screen
		// opened, before the bets centre reads them.
		FestivalStandIn.waitFor(() -> rows(pairings).size() == 3);
		View centre = openRow(16);
		// The placeholder graphics must stay hidden here; the message ties that to the festival
		// being open.
		assertFalse("the festival is open", centre.findViewById(R.id.dummy_graphics).isShown());
		ListView list = (ListView) centre.findViewById(R.id.listView);
		// The pull triggers the live-ticker download; only after it does the list grow to its
		// three headers and three bets.
		pull(list);
		FestivalStandIn.waitFor(() -> rows(list).size() == 6);
		// The open fight shows only its three quota percentages, while decided fights also carry
		// each side's points and a mark per side.
		assertEquals(Arrays.asList("Offene Tipps|", "2|Beispiel Ueli|Testa Marc|5|40%|25%|35%|",
				"Richtige Tipps|", "1|Muster Hans|10.0|+ | o|2|Beispiel Ueli|8.75|55%|25%|20%|",
				"Falsche Tipps|", "3|Exempel Sepp|9.0|- | -|4|Probe Toni|9.0|35%|30%|35%|"), rows(list));

		// Tapping a bet row starts the duel with the PlannedFight as a serializable extra;
		// getNextStartedActivity consumes that intent, so the next check sees only the header
		// button's start.
		tapRow(list, "Testa Marc");
		Intent duel = shadowOf(main).getNextStartedActivity();
		assertEquals(Duell_Activity.class.getName(), duel.getComponent().getClassName());
		assertEquals("E-2-2", ((PlannedFight) duel.getSerializableExtra("PlannedFight"))._id);
		tap(centre.findViewById(R.id.showTipps));
		assertEquals(BetsOnFightsList_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Seeds a known user and an empty entered-games map, and pulls only the ticker. It expects
	 * just the fights not yet started to be offered, then places one bet and checks it lands in
	 * the map.
	 */
	@Test
	public void downloadedFightsLeaveOutStartedOnesAndTheBetJoinsAnEmptyStoreOffTheUIThread() throws Exception {
		// a user the server knows, with an empty store of entered games
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "beispiel-geraet-2");
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser, "{\"username\":\"Probe Ruedi\"}");
		// An empty JSON object rather than a missing key, so the bet must be added into an
		// existing empty map; the last assertion expects exactly one entry.
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames, "{}");
		// the live ticker with the started E-2-1 is on the device, the pairings are not
		View centre = openRow(16);
		pull((ListView) centre.findViewById(R.id.listView));
		// Waits on the database rather than the list: four undeleted ticker fights means the
		// pull's download has been stored.
		FestivalStandIn.waitFor(() -> DatabaseHandler.getHelper().getAllUndeletedLiveTickerFights().size() == 4);
		tap(centre.findViewById(R.id.showTipps));
		BetsOnFightsList_Activity bets = started(main);
		ListView fights = (ListView) bets.findViewById(R.id.listView);
		// Four stored ticker fights yield only two offered rows, so fights already under way are
		// left out.
		FestivalStandIn.waitFor(() -> rows(fights).size() == 2);
		assertEquals(Arrays.asList("2|Beispiel Ueli|Testa Marc|5|40%|25%|35%|1|X|2|", "4|Probe Toni|Vorlage Kurt|6|45%|30%|25%|1|X|2|"),
				rows(fights));

		// Chooses participant 2 on the Probe Toni row, which is why the stored value below is 2.
		shownRow(fights, "Probe Toni").findViewById(R.id.btnParticipant2Bet).performClick();
		tap(bets.findViewById(R.id.rightBtn));
		// The assertion right after this click relies on the processing box being shown by the
		// click itself, before any answer arrives.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		// the click is over with the processing box, before the answer
		assertEquals(main.getString(R.string.processing), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The bet list finishes once the answer is handled, so the preference is read only after
		// that.
		FestivalStandIn.waitFor(bets::isFinishing);
		// The single entry is the Probe Toni fight with the second participant chosen, added to
		// the empty map.
		assertEquals("{\"E-2-3\":2}", Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames));
	}

	/**
	 * Creates a user with an umlaut in the place under another device ID and restores the default
	 * ID. It then searches the ranking with a partial prefix that contains the umlaut.
	 */
	@Test
	public void theRankingsSearchFindsAPlaceWithAnUmlaut() throws Exception {
		// a user of another device, from Zürich
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "zuercher-geraet");
		// Sent directly through the webservice call while the other ID is set, so the ranking
		// holds a row this device did not make.
		Common.SendHttpPost(Common.WebserviceUrl_CreateUser, Common.createUser("Ruedi", "Zürich"));
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, FestivalStandIn.DEVICE_ID);
		openRow(16);
		// the ranking's tab is shown disabled; its listener opens the ranking all the same
		tap(main.findViewById(R.id.secondTab));
		// The ranking is read from the static Main_Activity.appCentre, not from a started
		// activity.
		ListView ranking = (ListView) Main_Activity.appCentre.findViewById(R.id.listView);
		// Waits until the downloaded ranking holds the new user, otherwise the search would filter
		// an older list.
		FestivalStandIn.waitFor(() -> rows(ranking).toString().contains("Zürich"));
		search(Main_Activity.appCentre, "Zür");
		// Exactly one match for the prefix, shown with rank 3 and no points.
		assertEquals(Arrays.asList("3|Ruedi|Zürich|0 Punkt|"), rows(ranking));
	}

	@Test
	public void betOfADeviceTheServerDoesNotKnowResetsTheStoredUser() throws Exception {
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser, "{\"username\":\"Vergessen\"}");
		// Stored so the test can show the reset clears this key as well as the user.
		Common.setStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId, "1005");
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "unbekanntes-geraet");
		ListView pairings = (ListView) openRow(10).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(pairings).size() == 3);
		// Here the bet list is reached through the duel: pairing row, the duel's right button,
		// then tippBtn in its dialog.
		tapRow(pairings, "Probe Toni");
		Activity duel = started(main);
		tap(duel.findViewById(R.id.rightBtn));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tippBtn));
		BetsOnFightsList_Activity bets = started(duel);
		shownRow((ListView) bets.findViewById(R.id.listView), "Probe Toni").findViewById(R.id.btnParticipant2Bet).performClick();
		tap(bets.findViewById(R.id.rightBtn));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn));
		// The cleared user preference marks that the server's answer has been handled.
		FestivalStandIn.waitFor(() -> Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser) == null);

		assertEquals("Benutzer nicht mehr gültig / Ihr Benutzername ist nicht mehr gültig. Bitte melden Sie sich neu an.", lastDialog());
		assertNull(Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser));
		// The reset removes the king's-bet participant along with the user.
		assertNull(Common.getStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId));
		// the "processing" box shown before closes itself after 2 s
		AlertDialog processing = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		assertEquals(main.getString(R.string.processing), shadowOf(processing).getTitle().toString());
		// Waits for the box to close by itself rather than closing it here.
		FestivalStandIn.waitFor(() -> !processing.isShowing());
		assertFalse(processing.isShowing());
	}
}
