package com.dorvovex.supertrumpf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.dorvovex.supertrumpf.TrumpfTestBase;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.RoundResult;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.game.RemoteGameMaker;
import com.dorvovex.supertrumpf.ui.activities.GameOptionsActivity;
import com.dorvovex.supertrumpf.ui.activities.GamePlayActivity;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;
import com.dorvovex.supertrumpf.ui.activities.PatternInputActivity;
import com.dorvovex.supertrumpf.ui.activities.RoundOverActivity;
import com.lorroria.esaf2013.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Two clients that give the same pattern: this app, played through its screens, and a second device
 * of the same app, which is the app's RemoteGameMaker run by itself and always selects the first
 * attribute of its card.
 */
public class RemoteGameTest extends TrumpfTestBase {

	private RemoteGameMaker opponent = new RemoteGameMaker();
	private int opponentSelected;

	@Test
	public void twoClientsWithTheSamePatternPlayToTheEnd() throws Exception {
		GamePlayActivity play = meet();
		assertEquals("HEIDI", ((TextView) play.findViewById(R.id.remotePlayerName)).getText().toString());
		// this client starts; losing each of its rounds, it hands the turn to the other at once
		play.findViewById(R.id.card_stack_bg).performClick();
		while (gameOver() == null) {
			if (GameManager.getInstance().isLocalPlayersTurn()) {
				play.findViewById(pick(RoundResult.RESULT_REMOTE_PLAYER_WINS).getId()).performClick();
			}
			GamePlayActivity round = play;
			await("round over", () -> opponentPlays() && round.isFinishing());
			RoundOverActivity over = next(play, RoundOverActivity.class);
			await("next round or game over", () -> over.isFinishing() || gameOver() != null);
			play = gameOver() == null ? next(over, GamePlayActivity.class) : play;
		}
		opponentPlays();
		// both saw the same game end: the one's win is the other's loss
		String message = shadowOf(gameOver()).getMessage().toString();
		Integer opponentResult = opponent.getCurrentStatus().getGameResult();
		assertEquals(GameStatus.STATUS_GAME_OVER, opponent.getCurrentStatus().getGameStatus());
		assertEquals(message, opponentResult.equals(RoundResult.RESULT_DRAW) ? "Unentschieden!"
				: opponentResult.equals(RoundResult.RESULT_REMOTE_PLAYER_WINS) ? "Gratulation, Sie haben gewonnen!" : "Leider verloren.");
	}

	@Test
	public void doubleBackPressLeavesAndStopsTheGame() throws Exception {
		GamePlayActivity play = meet();
		play.onBackPressed();
		assertEquals("Nochmals zurück drücken, um das Spiel zu beenden.", ShadowToast.getTextOfLatestToast());
		play.onBackPressed();
		assertTrue(play.isFinishing());
		await("game stopped for the opponent", () -> opponentPlays()
				&& GameStatus.STATUS_GAME_OVER.equals(opponent.getCurrentStatus().getGameStatus()));
	}

	/** Registers, gives the pattern 1-5-9 on this client and the second, and returns the first round's screen. */
	private GamePlayActivity meet() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		awaitCardSet();
		home.findViewById(R.id.startGameButton).performClick();
		GameOptionsActivity options = next(home, GameOptionsActivity.class);
		options.findViewById(R.id.againstPlayer).performClick();
		((EditText) options.findViewById(R.id.playerName)).setText("Ueli");
		options.findViewById(R.id.startGameButton).performClick();
		await("registered", () -> shadowOf(options).peekNextStartedActivity() != null);
		PatternInputActivity pattern = next(options, PatternInputActivity.class);
		for (int button : new int[] { R.id.pattern_btn_1, R.id.pattern_btn_5, R.id.pattern_btn_9 }) {
			pattern.findViewById(button).performClick();
		}
		pattern.findViewById(R.id.startGameButton).performClick();
		await("game opened", () -> GameManager.getInstance().getCurrentStatus().getGameSessionID() != null);
		opponent.startGame("player-heidi", "Heidi", "1-5-9-", 1, 10, null, (id, error) -> {});
		await("players met", () -> opponentPlays() && shadowOf(pattern).peekNextStartedActivity() != null);
		return next(pattern, GamePlayActivity.class);
	}

	/** The second client updates its status and, on its turn, selects once per round; true when done. */
	private boolean opponentPlays() {
		try {
			CountDownLatch answered = new CountDownLatch(1);
			opponent.updateStatus((status, error) -> answered.countDown());
			answered.await(5, TimeUnit.SECONDS);
			GameStatus status = opponent.getCurrentStatus();
			if (GameStatus.STATUS_PLAY.equals(status.getGameStatus()) && opponent.isLocalPlayersTurn() && status.getCurrentRound() > opponentSelected) {
				opponentSelected = status.getCurrentRound();
				CountDownLatch selected = new CountDownLatch(1);
				opponent.selectAttribute(opponent.getLocalPlayerCard().getAttributeValues().get(0).getAttribute().getId(), (ok, error) -> selected.countDown());
				selected.await(5, TimeUnit.SECONDS);
			}
			return true;
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
