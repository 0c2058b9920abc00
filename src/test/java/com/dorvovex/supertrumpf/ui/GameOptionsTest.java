/*
 * Drives GameOptionsActivity against TrumpfServer. A start click registers the typed name, then
 * opens GamePlayActivity or, against a player, PatternInputActivity. A name the server reports as
 * taken shows a toast and starts nothing. In the first test, UserPrefs keeps the name and the
 * player id across both screens.
 */
package com.dorvovex.supertrumpf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorvovex.supertrumpf.TrumpfTestBase;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.persistence.UserPrefs;
import com.dorvovex.supertrumpf.ui.activities.GameOptionsActivity;
import com.dorvovex.supertrumpf.ui.activities.GamePlayActivity;
import com.dorvovex.supertrumpf.ui.activities.PatternInputActivity;
import com.lorroria.esaf2013.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GameOptionsTest extends TrumpfTestBase {

	@Test
	public void registersTheNameStartsWithTheOptionsAndRenames() throws Exception {
		UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
		GameOptionsActivity options = Robolectric.buildActivity(GameOptionsActivity.class).setup().get();
		awaitCardSet();
		// Sets the game length, which is read back from GameManager's status once the game screen
		// is open.
		options.findViewById(R.id.rounds20).performClick();
		((EditText) options.findViewById(R.id.playerName)).setText("Ueli");
		options.findViewById(R.id.startGameButton).performClick();
		// peekNextStartedActivity leaves the intent in place, so next can still take it.
		await("registered and started", () -> shadowOf(options).peekNextStartedActivity() != null);
		next(options, GamePlayActivity.class);
		assertEquals(Integer.valueOf(20), GameManager.getInstance().getCurrentStatus().getMaxRounds());
		assertEquals("Ueli", prefs.getPlayerName());
		// The id from the first registration, which renaming must keep.
		String playerId = prefs.getPlayerUUID();

		GameOptionsActivity again = Robolectric.buildActivity(GameOptionsActivity.class).setup().get();
		EditText name = (EditText) again.findViewById(R.id.playerName);
		assertEquals("Ueli", name.getText().toString());
		again.findViewById(R.id.againstPlayer).performClick();
		// Choosing a player as opponent disables the hard level.
		assertFalse(again.findViewById(R.id.levelHard).isEnabled());
		name.setText("Ueli Zaugg");
		again.findViewById(R.id.startGameButton).performClick();
		await("renamed", () -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, PatternInputActivity.class);
		assertEquals("Ueli Zaugg", prefs.getPlayerName());
		// The UUID is unchanged, so the second start updated the existing registration instead of
		// creating a new one.
		assertEquals(playerId, prefs.getPlayerUUID());
	}

	@Test
	public void takenNameIsRefused() throws Exception {
		GameOptionsActivity options = Robolectric.buildActivity(GameOptionsActivity.class).setup().get();
		((EditText) options.findViewById(R.id.playerName)).setText("Heidi");
		options.findViewById(R.id.startGameButton).performClick();
		// The wait ends at the first toast of any text; the next line checks that it is the
		// refusal.
		await("answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Dieser Name ist bereits vergeben.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(options).getNextStartedActivity());
		// No player id is stored when registration is refused.
		assertNull(UserPrefs.getInstance(options).getPlayerUUID());
	}
}
