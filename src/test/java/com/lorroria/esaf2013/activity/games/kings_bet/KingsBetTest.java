/*
 * Exercises the king's-bet page through GamesScreenTest helpers: a pick goes from the portrait tap
 * through a selection list to a row tap, and through sign-up when asked. The pick is stored as a
 * participant id in preferences and shown on the page, and the second tab lists the crowd's kings
 * from a download. Server answers are steered by the device ID and FestivalServer.closeKingsBet.
 * The closed flag is reset in a finally block, so later tests see an open bet.
 */
package com.lorroria.esaf2013.activity.games.kings_bet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.games.GamesScreenTest;
import com.lorroria.esaf2013.activity.games.GamesSignUp_Activity;
import com.lorroria.esaf2013.activity.participants.ScoreboardWithArrowList_Activity;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;

import java.util.Arrays;

import org.junit.Test;

import standin.festival.FestivalServer;

/**
 * King's bet [17]: the king picked by a tap on the portrait (signing up on the way) shows on the
 * page, the crowd's kings are ranked in the second tab, a tap there opens the score sheet.
 */
public class KingsBetTest extends GamesScreenTest {

	/**
	 * The pick launches sign-up; only after the name is sent does the page title show the chosen
	 * king.
	 */
	@Test
	public void pickedKingShowsAndTheCrowdsKingsAreRanked() throws Exception {
		View page = openRow(17);
		pickKing(page, "Testa Marc");
		GamesSignUp_Activity signUp = started(main);
		((EditText) signUp.findViewById(R.id.nameEditText)).setText("Königsmacher");
		tap(signUp.findViewById(R.id.rightBtn));
		// Waits for the title, which changes only once sign-up and the send have finished.
		FestivalStandIn.waitFor(() -> texts(page.findViewById(R.id.participantTitle)).equals("Testa Marc|"));

		// The stored id is Testa Marc's participant id, the same one the score sheet receives
		// below.
		assertEquals("1005", Common.getStringValueFromPreferences(Common.kPreferencesKeyKingsBetParticipantId));
		assertEquals("Testa Marc|", texts(page.findViewById(R.id.participantTitle)));
		ImageView portrait = (ImageView) page.findViewById(R.id.kingImage);
		// The portrait loads separately from the title, so its drawable is awaited on its own.
		FestivalStandIn.waitFor(() -> portrait.getDrawable() != null);
		assertNotNull(portrait.getDrawable());

		tap(main.findViewById(R.id.secondTab));
		ListView crowd = (ListView) Main_Activity.appCentre.findViewById(R.id.listView);
		// More than one row means the crowd download arrived; the exact list is compared next.
		FestivalStandIn.waitFor(() -> rows(crowd).size() > 1);
		// Each row ends with the celebrity tippers for that king, one bullet per line.
		assertEquals(Arrays.asList("1|Muster Hans|Beispielwil|2 Tipps|Folgende Promitipper haben ebenfalls auf Muster Hans getippt:\n"
				+ " \u2022 Moderatorin Erika Beispiel\n \u2022 Sänger Max Muster|", "5|Testa Marc|Exemplens|2 Tipps|Folgende Promitipper "
				+ "haben ebenfalls auf Testa Marc getippt:\n \u2022 Skifahrerin Anna Probe|"), rows(crowd));
		// Tapping a king opens the score sheet with the Participant as a serializable extra.
		tapRow(crowd, "Testa Marc");
		Intent scoreSheet = shadowOf(main).getNextStartedActivity();
		assertEquals(ScoreboardWithArrowList_Activity.class.getName(), scoreSheet.getComponent().getClassName());
		assertEquals("1005", ((Participant) scoreSheet.getSerializableExtra("Participant"))._id);
	}

	/**
	 * An unknown device loses its stored user on picking. With the user restored and the server
	 * set to closed, the next pick stores the closed flag and hides the detail text, and the
	 * portrait then opens nothing.
	 */
	@Test
	public void closedKingsBetAndUnknownDeviceAreAnswered() throws Exception {
		String user = "{\"username\":\"Vergessen\"}";
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser, user);
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "unbekanntes-geraet");
		View page = openRow(17);
		pickKing(page, "Testa Marc");
		// Waiting for the user preference to clear shows that the unknown-device answer was
		// handled.
		FestivalStandIn.waitFor(() -> Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser) == null);
		assertEquals("Benutzer nicht mehr gültig / Ihr Benutzername ist nicht mehr gültig. Bitte melden Sie sich neu an.", lastDialog());
		assertNull(Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser));

		// Restores the user the first part cleared, so the second pick is sent the same way.
		Common.setStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser, user);
		// The closed state is static on the server and shared by all tests; finally resets it even
		// if the wait fails.
		FestivalServer.closeKingsBet(true);
		try {
			pickKing(page, "Testa Marc");
			FestivalStandIn.waitFor(() -> Common.getBooleanValueFromPreferences(Common.kPreferencesKeyKingsBetClosed));
		} finally {
			FestivalServer.closeKingsBet(false);
		}
		assertEquals("Königstipp geschlossen / Der Königstipp wurde geschlossen und kann nicht mehr geändert werden.", lastDialog());
		// INVISIBLE, not GONE: the detail text is hidden but keeps its space in the layout.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.detailText).getVisibility());
		tap(page.findViewById(R.id.kingImage));
		// No intent was started, so the portrait tap is ignored once the bet is closed.
		assertNull("a closed king's bet opens no selection", shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Gives Muster Hans a city with an umlaut and searches both the king selection and the crowd's
	 * tab with the same prefix. The crowd's search field must hold exactly one text watcher after
	 * the download.
	 */
	@Test
	public void aKingsPlaceWithAnUmlautIsFoundAndTheCrowdsSearchListensOnce() throws Exception {
		// Muster Hans, tipped by the crowd, comes from Münsingen
		Participant hans = DatabaseHandler.getHelper().getParticipant("1001");
		hans._city = "Münsingen";
		// Written back before the page opens, so both lists read the new city.
		DatabaseHandler.getHelper().addParticipant(hans);
		View page = openRow(17);
		tap(page.findViewById(R.id.kingImage));
		Activity selection = started(main);
		search(selection.getWindow().getDecorView(), "Mün");
		// The matching row keeps its letter header above it.
		assertEquals(Arrays.asList("M|", "Muster Hans|1|"), rows((ListView) selection.findViewById(R.id.listView)));

		tap(main.findViewById(R.id.secondTab));
		ListView crowd = (ListView) Main_Activity.appCentre.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(crowd).size() > 1);
		// One watcher after the download shows the download does not register a second listener on
		// inputSearch.
		assertEquals("one search listener after the download", 1,
				shadowOf((EditText) crowd.findViewById(R.id.inputSearch)).getWatchers().size());
		search(Main_Activity.appCentre, "Mün");
		assertEquals(Arrays.asList("1|Muster Hans|Münsingen|2 Tipps|Folgende Promitipper haben ebenfalls auf Muster Hans getippt:\n"
				+ " \u2022 Moderatorin Erika Beispiel\n \u2022 Sänger Max Muster|"), rows(crowd));
	}

	/**
	 * Taps the portrait, then the named row in the list it starts; on a closed bet the portrait
	 * starts nothing, so this helper only suits an open one.
	 */
	private void pickKing(View page, String name) throws Exception {
		tap(page.findViewById(R.id.kingImage));
		tapRow((ListView) started(main).findViewById(R.id.listView), name);
	}
}
