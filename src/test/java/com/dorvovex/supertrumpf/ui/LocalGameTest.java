/*
 * Robolectric tests of a game against the computer, run through GameManager's shared instance. The
 * first test plays through the screens: home, then options with a player name, then game-play and
 * round-over screens in turn until the game-over dialog appears, and finally the player's row in
 * the high-score list. The second test starts a one-round game directly through GameManager and
 * leaves the round-over screen with two back presses. It then checks that no game-over dialog
 * follows. pick and gameOver come from TrumpfTestBase and are used in both tests.
 */
package com.dorvovex.supertrumpf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovex.supertrumpf.TrumpfTestBase;
import com.dorvovex.supertrumpf.service.entities.RoundResult;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.ui.activities.GameOptionsActivity;
import com.dorvovex.supertrumpf.ui.activities.GamePlayActivity;
import com.dorvovex.supertrumpf.ui.activities.HighScoresActivity;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;
import com.dorvovex.supertrumpf.ui.activities.RoundOverActivity;
import com.lorroria.esaf2013.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocalGameTest extends TrumpfTestBase {

	@Test
	public void playsAgainstTheComputerToItsEndAndSendsTheScore() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		awaitCardSet();
		home.findViewById(R.id.startGameButton).performClick();
		GameOptionsActivity options = next(home, GameOptionsActivity.class);
		((EditText) options.findViewById(R.id.playerName)).setText("Ueli");
		options.findViewById(R.id.startGameButton).performClick();
		// The options screen starts the game screen only after a later step, so the test polls
		// until a started activity is recorded and only then takes it with next.
		await("game started", () -> shadowOf(options).peekNextStartedActivity() != null);
		GamePlayActivity play = next(options, GamePlayActivity.class);
		// Tapping the card stack comes before any attribute is chosen.
		play.findViewById(R.id.card_stack_bg).performClick();
		// the player starts and, always picking a winning attribute, keeps the turn to the end
		RoundOverActivity over = null;
		while (gameOver() == null) {
			// pick is asked for an attribute with which the local player wins the round, and that
			// attribute's view is clicked on the current screen. Because the player wins every
			// round, the player keeps the turn.
			play.findViewById(pick(RoundResult.RESULT_LOCAL_PLAYER_WINS).getId()).performClick();
			// round is a final copy for the lambda, because play is reassigned on every pass of
			// the loop.
			GamePlayActivity round = play;
			await("round over", () -> round.isFinishing());
			// over keeps the last round-over screen, because the game-over dialog's button later
			// leads from that screen back to home.
			RoundOverActivity shown = over = next(play, RoundOverActivity.class);
			assertEquals("Sie gewinnen diese Runde!", ((TextView) shown.findViewById(R.id.game_msg_banner)).getText().toString());
			// After a round, either the round-over screen finishes and opens the next game screen,
			// or the game-over dialog is shown instead.
			await("next round or game over", () -> shown.isFinishing() || gameOver() != null);
			// When the game is over, play is left as it is and the loop ends on its next check.
			play = gameOver() == null ? next(shown, GamePlayActivity.class) : play;
		}
		assertEquals("Gratulation, Sie haben gewonnen!", shadowOf(gameOver()).getMessage().toString());
		// The score is taken from GameManager's state so that it can be compared with the text of
		// the high-score row.
		int score = GameManager.getInstance().getCurrentStatus().getLocalPlayerState().getScore();

		gameOver().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		home = next(over, HomeActivity.class);
		home.findViewById(R.id.highScoresButton).performClick();
		ListView list = (ListView) next(home, HighScoresActivity.class).findViewById(R.id.high_score_list);
		// The list fills after a fetch, so the test waits for four rows. If Ueli is not among
		// them, the loop falls through to the AssertionError.
		await("high scores", () -> list.getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.player_name)).getText().toString().equals("Ueli")) {
				assertEquals(String.valueOf(score), ((TextView) row.findViewById(R.id.player_score)).getText().toString());
				return;
			}
		}
		throw new AssertionError("no high score of Ueli");
	}

	@Test
	public void leavingDuringTheLastRoundsEndShowsNoGameOver() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		awaitCardSet();
		// Set up without screens: a fixed player id and a single round, so that the first round is
		// also the last. The start callback asks for a status update and ignores its result.
		GameManager.getInstance().setLocalPlayerID("player-ueli");
		GameManager.getInstance().setMaxRounds(1);
		GameManager.getInstance().startLocalGame((id, error) -> GameManager.getInstance().updateStatus((status, code) -> {}));
		GamePlayActivity play = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
		play.findViewById(R.id.card_stack_bg).performClick();
		play.findViewById(pick(RoundResult.RESULT_LOCAL_PLAYER_WINS).getId()).performClick();
		await("round over", () -> play.isFinishing());
		RoundOverActivity over = next(play, RoundOverActivity.class);
		// Two back presses leave the round-over screen while the end of the game is still ahead.
		over.onBackPressed();
		over.onBackPressed();
		// Four seconds of main-looper time give a delayed game-over dialog its chance to appear;
		// none may appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(gameOver());
	}
}
