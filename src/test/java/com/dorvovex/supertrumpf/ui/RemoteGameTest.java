/*
 * Tests of network games between this app, driven through its screens, and opponent, a
 * RemoteGameMaker that runs inside the test and moves only when opponentPlays polls it. pattern
 * and meet take the app from home through registration and the pattern 1-5-9 to the first game
 * screen. The tests then play to the end, leave with two back presses, stop TrumpfServer in the
 * middle of a round, or arrive at an already full pattern so that the start is refused. Properties
 * changed through set are recorded in changed and put back by restoreProperties after each test,
 * so a shortened timeout does not carry over into the next test.
 */
package com.dorvovex.supertrumpf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvovex.supertrumpf.TrumpfTestBase;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.RoundResult;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.game.RemoteGameMaker;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.network.HttpLoader;
import com.dorvovex.supertrumpf.ui.activities.GameActivity;
import com.dorvovex.supertrumpf.ui.activities.GameOptionsActivity;
import com.dorvovex.supertrumpf.ui.activities.GamePlayActivity;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;
import com.dorvovex.supertrumpf.ui.activities.PatternInputActivity;
import com.dorvovex.supertrumpf.ui.activities.RoundOverActivity;
import com.lorroria.esaf2013.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.supertrumpf.TrumpfServer;

/**
 * Two clients that give the same pattern: this app, played through its screens, and a second device
 * of the same app, which is the app's RemoteGameMaker run by itself and always selects the first
 * attribute of its card.
 */
public class RemoteGameTest extends TrumpfTestBase {

	/**
	 * JUnit creates a new test instance for each test method, so every test gets a fresh second
	 * client.
	 */
	private RemoteGameMaker opponent = new RemoteGameMaker();
	/**
	 * The last round in which opponent selected an attribute. It is 0 before any selection, so
	 * opponent selects at most once per round.
	 */
	private int opponentSelected;
	// the properties a test changed, with their values from supertrumpf.properties
	private Map<String, String> changed = new HashMap<String, String>();

	@Test
	public void twoClientsWithTheSamePatternPlayToTheEnd() throws Exception {
		GamePlayActivity play = meet();
		// The opponent registered as Heidi, and the game screen shows the name in capitals.
		assertEquals("HEIDI", ((TextView) play.findViewById(R.id.remotePlayerName)).getText().toString());
		// this client starts; losing each of its rounds, it hands the turn to the other at once
		play.findViewById(R.id.card_stack_bg).performClick();
		while (gameOver() == null) {
			// This client clicks only on its own turn. It picks an attribute that makes the remote
			// player win, so the turn passes to the opponent.
			if (GameManager.getInstance().isLocalPlayersTurn()) {
				play.findViewById(pick(RoundResult.RESULT_REMOTE_PLAYER_WINS).getId()).performClick();
			}
			GamePlayActivity round = play;
			// opponentPlays is part of the condition, so the opponent updates its status and makes
			// its selections while the test waits for the round to end.
			await("round over", () -> opponentPlays() && round.isFinishing());
			RoundOverActivity over = next(play, RoundOverActivity.class);
			await("next round or game over", () -> over.isFinishing() || gameOver() != null);
			// When the game is over, play is left as it is and the loop ends on its next check.
			play = gameOver() == null ? next(over, GamePlayActivity.class) : play;
		}
		// One more update, so that opponent's status also holds the end of the game.
		opponentPlays();
		// both saw the same game end: the one's win is the other's loss
		String message = shadowOf(gameOver()).getMessage().toString();
		Integer opponentResult = opponent.getCurrentStatus().getGameResult();
		assertEquals(GameStatus.STATUS_GAME_OVER, opponent.getCurrentStatus().getGameStatus());
		// opponent's result is seen from its own side, where the remote player is this client. For
		// example, if opponent reports RESULT_REMOTE_PLAYER_WINS, this client must show
		// "Gratulation, Sie haben gewonnen!".
		assertEquals(message, opponentResult.equals(RoundResult.RESULT_DRAW) ? "Unentschieden!"
				: opponentResult.equals(RoundResult.RESULT_REMOTE_PLAYER_WINS) ? "Gratulation, Sie haben gewonnen!" : "Leider verloren.");
	}

	@Test
	public void doubleBackPressLeavesAndStopsTheGame() throws Exception {
		GamePlayActivity play = meet();
		// The first back press only warns with a toast; the second one finishes the screen.
		play.onBackPressed();
		assertEquals("Nochmals zurück drücken, um das Spiel zu beenden.", ShadowToast.getTextOfLatestToast());
		play.onBackPressed();
		assertTrue(play.isFinishing());
		// The opponent must then reach STATUS_GAME_OVER through its own status updates.
		await("game stopped for the opponent", () -> opponentPlays()
				&& GameStatus.STATUS_GAME_OVER.equals(opponent.getCurrentStatus().getGameStatus()));
	}

	@Test
	public void timeoutOnItsWayToTheLeftScreenIsDropped() throws Exception {
		set("select.attribute.timeout", "1000");
		GamePlayActivity play = meet();
		// the selection times out while the screen is busy, and the player leaves before it is told
		Thread.sleep(2500);
		play.onBackPressed();
		play.onBackPressed();
		// Idling delivers whatever the timeout posted after the screen began to finish. The screen
		// must still be finishing afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(play.isFinishing());
	}

	@Test
	public void newGameCountsTheConnectionTimeoutFromItsStart() throws Exception {
		// the last game screen saw a connection ten minutes ago
		Field lastConnectionOk = GameActivity.class.getDeclaredField("lastConnectionOk");
		lastConnectionOk.setAccessible(true);
		lastConnectionOk.set(null, System.currentTimeMillis() - 600000L);
		GamePlayActivity play = meet();
		CountDownLatch failed = new CountDownLatch(1);
		// This listener counts the first failed connection, which must come within 10 s after the
		// server is stopped.
		HttpLoader.addConnectivityListener(new HttpLoader.ConnectivityListener() {
			public void onConnectionAvailable() {}

			public void onConnectionFailed() {
				failed.countDown();
			}
		});
		// With TrumpfServer stopped, the selection's request cannot succeed.
		TrumpfServer.stop();
		play.findViewById(R.id.card_stack_bg).performClick();
		play.findViewById(pick(RoundResult.RESULT_REMOTE_PLAYER_WINS).getId()).performClick();
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		// A failed connection alone does not close the game screen.
		assertFalse(play.isFinishing());
		// the player gives up, so the selection's retries end and reach no later game
		play.onBackPressed();
		play.onBackPressed();
		// This listener is registered only after the player has left. Two failures from now on
		// would mean the selection was retried for a game that was already left.
		CountDownLatch retried = new CountDownLatch(2);
		HttpLoader.addConnectivityListener(new HttpLoader.ConnectivityListener() {
			public void onConnectionAvailable() {}

			public void onConnectionFailed() {
				retried.countDown();
			}
		});
		// Five passes of one second of looper time, each with a short real pause, give any
		// scheduled retry time to run.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			Thread.sleep(100);
		}
		assertFalse("selection retried after leaving", retried.await(1, TimeUnit.SECONDS));
	}

	@Test
	public void waitTimeoutEndsTheStartPolling() throws Exception {
		// Heidi and Sepp already play 1-5-9, so this client's start with it is refused again and again
		RemoteGameMaker sepp = new RemoteGameMaker();
		opponent.startGame("player-heidi", "Heidi", "1-5-9-", 1, 10, null, (id, error) -> {});
		await("Heidi waits", () -> opponent.getCurrentStatus().getGameSessionID() != null);
		sepp.startGame("player-sepp", "Sepp", "1-5-9-", 1, 10, null, (id, error) -> {});
		await("Sepp joined", () -> sepp.getCurrentStatus().getGameSessionID() != null);
		set("wait.players.timeout", "2000");
		PatternInputActivity pattern = pattern();
		pattern.findViewById(R.id.startGameButton).performClick();
		// The waiting dialog closes once the wait timeout gives up.
		await("waiting given up", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The toast count is taken now. Ten steps of 300 ms of looper time must add no toast,
		// which shows the polling has stopped.
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Thread.sleep(100);
		}
		assertEquals("no more refusals shown", toasts, ShadowToast.shownToastCount());
	}

	@After
	public void restoreProperties() {
		// Writes back the values from before the test, as recorded by set.
		TrumpfProperties.getInstance().putAll(changed);
	}

	private void set(String key, String value) {
		// putIfAbsent keeps the first recorded value, so a key set twice in one test is still
		// restored to its value from before the test.
		changed.putIfAbsent(key, TrumpfProperties.getInstance().getProperty(key));
		TrumpfProperties.getInstance().setProperty(key, value);
	}

	/** Registers, gives the pattern 1-5-9 on this client and the second, and returns the first round's screen. */
	private GamePlayActivity meet() throws Exception {
		PatternInputActivity pattern = pattern();
		pattern.findViewById(R.id.startGameButton).performClick();
		// The app's session id shows that its start has reached the server before the opponent
		// joins with the same pattern.
		await("game opened", () -> GameManager.getInstance().getCurrentStatus().getGameSessionID() != null);
		opponent.startGame("player-heidi", "Heidi", "1-5-9-", 1, 10, null, (id, error) -> {});
		// Polls until the opponent has updated and the pattern screen has started the game screen.
		await("players met", () -> opponentPlays() && shadowOf(pattern).peekNextStartedActivity() != null);
		return next(pattern, GamePlayActivity.class);
	}

	/** Registers this client for a game against a player and returns its pattern screen with 1-5-9 chosen. */
	private PatternInputActivity pattern() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		awaitCardSet();
		home.findViewById(R.id.startGameButton).performClick();
		GameOptionsActivity options = next(home, GameOptionsActivity.class);
		options.findViewById(R.id.againstPlayer).performClick();
		((EditText) options.findViewById(R.id.playerName)).setText("Ueli");
		options.findViewById(R.id.startGameButton).performClick();
		await("registered", () -> shadowOf(options).peekNextStartedActivity() != null);
		PatternInputActivity pattern = next(options, PatternInputActivity.class);
		// Buttons 1, 5 and 9 give this client the same pattern that the opponent sends as
		// "1-5-9-".
		for (int button : new int[] { R.id.pattern_btn_1, R.id.pattern_btn_5, R.id.pattern_btn_9 }) {
			pattern.findViewById(button).performClick();
		}
		return pattern;
	}

	/** The second client updates its status and, on its turn, selects once per round; true when done. */
	private boolean opponentPlays() {
		try {
			CountDownLatch answered = new CountDownLatch(1);
			opponent.updateStatus((status, error) -> answered.countDown());
			// Waits up to 5 s for the update's callback. The result of the wait is not checked, so
			// a slow answer leaves the previous status in place.
			answered.await(5, TimeUnit.SECONDS);
			GameStatus status = opponent.getCurrentStatus();
			// Opponent selects only while playing, on its own turn, and in a round later than its
			// last selection. For example, in round 3 with opponentSelected at 2 it selects and
			// opponentSelected becomes 3, so further polls in round 3 do nothing.
			if (GameStatus.STATUS_PLAY.equals(status.getGameStatus()) && opponent.isLocalPlayersTurn() && status.getCurrentRound() > opponentSelected) {
				opponentSelected = status.getCurrentRound();
				CountDownLatch selected = new CountDownLatch(1);
				// The first attribute of its current card is always chosen.
				opponent.selectAttribute(opponent.getLocalPlayerCard().getAttributeValues().get(0).getAttribute().getId(), (ok, error) -> selected.countDown());
				selected.await(5, TimeUnit.SECONDS);
			}
			// Always true after a normal run, so the method can sit inside await conditions joined
			// with &&.
			return true;
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
