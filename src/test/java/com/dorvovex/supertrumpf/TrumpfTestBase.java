/*
 * Base for the game's Robolectric tests. It resets shared state before each test, starts
 * TrumpfServer before and stops it after. The static helpers let tests wait on background work,
 * pick an attribute for a wanted round result, read the latest dialog and follow a started
 * activity. JUnit runs the two @Before methods in no set order, so neither may depend on the
 * other.
 */
package com.dorvovex.supertrumpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.dorvovex.supertrumpf.service.TrumpfServices;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.game.WinnerFinder;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.network.HttpLoader;
import com.dorvovex.supertrumpf.service.persistence.CacheManager;
import com.dorvovex.supertrumpf.service.persistence.UserPrefs;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;
import com.lorroria.esaf2013.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.supertrumpf.TrumpfServer;

/**
 * Each test starts as a new process of the app would: the game's singletons and connectivity
 * listeners (kept by Robolectric from test to test) are cleared, the backend stand-in runs on the
 * port of supertrumpf.properties, and the game's sounds are known to the player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TrumpfTestBase {

	@Before
	public void newProcess() throws Exception {
		// the asset paths of GameDataProvider are made from the properties when it is first loaded
		TrumpfProperties.getInstance().init(RuntimeEnvironment.getApplication());
		// Each listed class must declare a static field named _instance, which is set to null. A
		// renamed field makes every test fail here with NoSuchFieldException.
		for (Class<?> singleton : new Class<?>[] { TrumpfServices.class, GameDataProvider.class, CacheManager.class,
				UserPrefs.class, GameManager.class }) {
			Field instance = singleton.getDeclaredField("_instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// The list is cleared in place, so the static field keeps the same list object.
		Field connectivityListeners = HttpLoader.class.getDeclaredField("connectivityListeners");
		connectivityListeners.setAccessible(true);
		((List<?>) connectivityListeners.get(null)).clear();
		for (int sound : new int[] { R.raw.kuhglocken, R.raw.jodel }) {
			// MediaInfo(1000, 0) gives each sound a 1000 ms duration and no preparation delay. It
			// is keyed by the android.resource URI built from the package name and the resource
			// id.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ RuntimeEnvironment.getApplication().getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@Before
	public void startBackend() throws Exception {
		TrumpfServer.start(TrumpfServer.PORT);
	}

	@After
	public void stopBackend() {
		TrumpfServer.stop();
	}

	/** Runs the main looper and its clock, while the app's threads work, until the condition holds. */
	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Runs at most 1000 rounds of 200 ms looper time and 20 ms real sleep, so about 20 s of
		// wall time. The looper time lets delayed posts fire, and the sleep gives worker threads
		// time to run.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		// The condition is checked once more, so a test fails with its label instead of hanging.
		assertTrue("waited in vain: " + what, condition.getAsBoolean());
	}

	/**
	 * Waits for the card set of the first start: the shipped one merged with the backend's newer
	 * one, with the pictures of its cards loaded.
	 */
	protected static void awaitCardSet() throws InterruptedException {
		// A null full info keeps the wait going. Eight cards, each with an image cache path, mark
		// the set as ready.
		await("card set merged", () -> GameDataProvider.getInstance().getFullGameInfo() != null
				&& GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet().getCards().size() == 8
				&& GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet().getCards().stream()
						.allMatch(card -> card.getImage().getCachePath() != null));
	}

	/** An attribute of the own card that gives the round result wanted against the opponent's card. */
	protected static AttributeValue pick(Integer result) {
		// Looks up the opponent's card by id in the current set. If no card matches, theirs stays
		// null and is passed on as null.
		Integer theirsId = GameManager.getInstance().getCurrentStatus().getRemotePlayerState().getCurrentCardID();
		Card mine = GameManager.getInstance().getLocalPlayerCard(), theirs = null;
		for (Card card : GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet().getCards()) {
			theirs = card.getId().equals(theirsId) ? card : theirs;
		}
		// Returns the first attribute, in the own card's order, whose result without penalty
		// equals the wanted one. When none does, the test fails with AssertionError.
		for (AttributeValue value : mine.getAttributeValues()) {
			if (result.equals(WinnerFinder.getRoundResult(mine, theirs, value.getAttribute().getId(), false))) {
				return value;
			}
		}
		throw new AssertionError("no such attribute on " + mine);
	}

	/** The game over dialog, once it shows. */
	protected static AlertDialog gameOver() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so a still-showing loading dialog could be the
		// latest one. Such a dialog counts as no game over dialog.
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	/** The screen that the given one started last, created as Android creates it. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Idling first runs queued work, so a start posted to the looper is recorded.
		// getNextStartedActivity then removes that intent, so a later call sees the following
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building from the intent passes on its extras. setup runs create, start, post-create,
		// resume and visible in order.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
