/*
 * Tests HighScoresActivity with TrumpfServer's high score list. It covers ranking and the marking
 * of the own row, an empty list when the server is down, and a batch handed to HighScoreAdapter
 * from another thread. Rows are built through the adapter's getView and read from there.
 */
package com.dorvovex.supertrumpf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovex.supertrumpf.TrumpfTestBase;
import com.dorvovex.supertrumpf.service.entities.PlayerState;
import com.dorvovex.supertrumpf.service.game.GameSettingsClient;
import com.dorvovex.supertrumpf.ui.activities.HighScoresActivity;
import com.dorvovex.supertrumpf.ui.adapter.HighScoreAdapter;
import com.lorroria.esaf2013.R;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.supertrumpf.TrumpfServer;

public class HighScoresTest extends TrumpfTestBase {

	@Test
	public void ranksPlayersAndMarksOwnRow() throws Exception {
		// Registration reports through its callback, and the latch holds the test until then, so
		// the screen opens with the player already registered.
		CountDownLatch registered = new CountDownLatch(1);
		GameSettingsClient.getInstance().registerPlayerWithBackend("Ueli", RuntimeEnvironment.getApplication(), (ok, error) -> registered.countDown());
		registered.await(10, TimeUnit.SECONDS);
		HighScoresActivity highScores = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
		ListView list = (ListView) highScores.findViewById(R.id.high_score_list);
		// Four rows: the server's three players plus the one just registered, who has score 0.
		await("high scores", () -> list.getAdapter().getCount() == 4);
		String[] ranked = { "1 Heidi 120", "2 Sepp 85", "3 Vreni 40", "4 Ueli 0" };
		for (int i = 0; i < ranked.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(ranked[i], text(row, R.id.rank_index) + " " + text(row, R.id.player_name) + " " + text(row, R.id.player_score));
			// Only the fourth row, the registered player's, must come from bg_blue;
			// getCreatedFromResId gives the resource its background was built from.
			assertEquals("own row marked", i == 3, shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.bg_blue);
		}
	}

	@Test
	public void failedLoadLeavesTheListEmpty() throws Exception {
		// With the server down the load fails. The screen must close its loading dialog, stay open
		// and show no rows.
		TrumpfServer.stop();
		HighScoresActivity highScores = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
		// The latest dialog is the loading dialog shown during setup, and it must be dismissed
		// after the failure.
		await("loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) highScores.findViewById(R.id.high_score_list)).getAdapter().getCount());
		assertFalse(highScores.isFinishing());
	}

	@Test
	public void batchFromTheLoaderThreadWaitsForTheUiThread() throws Exception {
		HighScoresActivity highScores = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
		ListView list = (ListView) highScores.findViewById(R.id.high_score_list);
		await("high scores", () -> list.getAdapter().getCount() == 3);
		PlayerState ueli = new PlayerState();
		ueli.setPlayerID("player-ueli");
		ueli.setName("Ueli");
		ueli.setOverallScore(0);
		// onHighScoresReceived is called from a plain thread, and join makes sure the call has
		// returned before the main looper runs.
		Thread loader = new Thread(() -> ((HighScoreAdapter) list.getAdapter()).onHighScoresReceived(Arrays.asList(ueli)));
		loader.start();
		loader.join();
		// the list is laid out anew before the UI thread takes the batch
		list.layout(0, 0, list.getWidth(), list.getHeight() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The count is read from the ListView rather than the adapter, so it shows the list took
		// the batch: 3 plus the added row gives 4.
		assertEquals(4, list.getCount());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
