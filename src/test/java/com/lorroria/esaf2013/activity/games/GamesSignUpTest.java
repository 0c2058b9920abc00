/*
 * Tests sign-up for the betting game. The first test walks the whole path: the live pairings on
 * row 10, the rules button to BetsOnFightsList_Activity, two bets, confirm, then sign-up with a
 * taken name and again with a new name and a king pick. It then checks the saved user, the open
 * bets on row 16 and the king on row 17. The second test points Common.WebserviceUrl_CreateUser at
 * an unreachable address, expects the failure dialog, restores the address, and checks that the
 * retry answers only after the click has returned. The third test checks when the done button is
 * enabled, by name length.
 */
package com.lorroria.esaf2013.activity.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.games.betting_game.BetsOnFightsList_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new user bets on two of the live pairings and signs up on the way: no name, a taken one, then
 * his own with a king; the bets go on and show under my bets, the king on the king's page.
 */
public class GamesSignUpTest extends GamesScreenTest {

	@Test
	public void newUserSignsUpWithAKingOnTheWayToHisTwoBets() throws Exception {
		ListView pairings = (ListView) openRow(10).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(pairings).size() == 3);
		View rules = main.findViewById(R.id.rightBtn);
		assertTrue(rules.isShown() && rules.isEnabled());
		tap(rules);
		BetsOnFightsList_Activity bets = started(main);
		ListView fights = (ListView) bets.findViewById(R.id.listView);
		// Each bet is placed with a button inside the matching row: a win for participant 1 in the
		// Beispiel Ueli pairing, and a tie in the Probe Toni one.
		shownRow(fights, "Beispiel Ueli").findViewById(R.id.btnParticipant1Bet).performClick();
		shownRow(fights, "Probe Toni").findViewById(R.id.btnTieBet).performClick();
		tap(bets.findViewById(R.id.rightBtn));
		// Confirming in the dialog makes the bets activity start sign-up, which the next line
		// builds.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn));

		GamesSignUp_Activity signUp = started(bets);
		View done = signUp.findViewById(R.id.rightBtn);
		// The done button is disabled while the name is empty.
		assertFalse(done.isEnabled());
		EditText name = (EditText) signUp.findViewById(R.id.nameEditText);
		name.setText("Muster Vreni");
		tap(done);
		// The progress bar going away marks the server's answer as handled; "Muster Vreni" is
		// answered as taken.
		FestivalStandIn.waitFor(() -> signUp.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		assertEquals("Benutzername vergeben / Der eingegebene Benutzername ist bereits vergeben. Bitte wählen Sie einen anderen.", lastDialog());
		name.setText("Neuling");
		tap(signUp.findViewById(R.id.kingsbet));
		// The king list is its own activity started by sign-up; tapping Testa Marc must carry the
		// choice back into the kingsbet view.
		tapRow((ListView) started(signUp).findViewById(R.id.listView), "Testa Marc");
		assertEquals("Mein Königstipp: Testa Marc|", texts(signUp.findViewById(R.id.kingsbet)));
		tap(done);

		// A successful sign-up must also close the bets activity that led to it.
		FestivalStandIn.waitFor(bets::isFinishing);
		assertEquals("Ihre Tipps wurden gespeichert. / Gratulation!", lastDialog());
		assertTrue(Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser).contains("\"Neuling\""));
		// The expected list starts with the "Offene Tipps" row, because rows drops only the
		// ListView's own header views.
		assertEquals("[Offene Tipps|, 2|Beispiel Ueli|Testa Marc|5|40%|25%|35%|, 4|Probe Toni|Vorlage Kurt|6|45%|30%|25%|]",
				rows((ListView) openRow(16).findViewById(R.id.listView)).toString());
		assertEquals("Testa Marc|", texts(openRow(17).findViewById(R.id.participantTitle)));
	}

	@Test
	public void doneSendsTheSignUpOffTheUIThreadAndAnUnreachableServerFailsIt() throws Exception {
		// The activity is built on its own here, so the static listener is set to a no-op before
		// it is built.
		GamesSignUp_Activity._listenerSignUp = signedUp -> {};
		GamesSignUp_Activity signUp = Robolectric.buildActivity(GamesSignUp_Activity.class).setup().visible().get();
		((EditText) signUp.findViewById(R.id.nameEditText)).setText("Schnell");
		View done = signUp.findViewById(R.id.rightBtn);
		View progress = signUp.findViewById(R.id.progressBar);
		// The real address is kept and put back in finally, so later tests use it even if the wait
		// fails.
		String server = Common.WebserviceUrl_CreateUser;
		// nothing listens on port 1
		Common.WebserviceUrl_CreateUser = "http://127.0.0.1:1/";
		try {
			tap(done);
			FestivalStandIn.waitFor(() -> progress.getVisibility() != View.VISIBLE);
		} finally {
			Common.WebserviceUrl_CreateUser = server;
		}
		assertEquals("Anmeldung fehlgeschlagen / Ihre Anmeldung konnte nicht bearbeitet werden. Bitte versuchen Sie es später noch einmal.", lastDialog());

		// performClick is used instead of tap because it does not idle the looper, so the checks
		// below see the state just after the click.
		done.performClick();
		// the click is over before the answer, which the UI thread takes later
		assertEquals(View.VISIBLE, progress.getVisibility());
		// No user may be stored before the answer is handled.
		assertNull(Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser));
		FestivalStandIn.waitFor(signUp::isFinishing);
		assertTrue(Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameUser).contains("\"Schnell\""));
	}

	@Test
	public void doneFollowsANameOf1To19Characters() {
		GamesSignUp_Activity signUp = Robolectric.buildActivity(GamesSignUp_Activity.class).setup().get();
		EditText name = (EditText) signUp.findViewById(R.id.nameEditText);
		View done = signUp.findViewById(R.id.rightBtn);
		((EditText) signUp.findViewById(R.id.placeEditText)).setText("Bern");
		// A place alone does not enable done. "Neunzehn Buchstaben" has 19 characters and enables
		// it, while "Zwanzig Buchstaben !" has 20 and does not; the button reacts right after
		// setText with no idle.
		assertFalse("a place alone", done.isEnabled());
		name.setText("A");
		assertTrue(done.isEnabled());
		name.setText("Neunzehn Buchstaben");
		assertTrue(done.isEnabled());
		name.setText("Zwanzig Buchstaben !");
		assertFalse(done.isEnabled());
		name.setText("");
		assertFalse(done.isEnabled());
	}
}
