package com.dorvovex.supertrumpf.service;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dorvovex.supertrumpf.TrumpfTestBase;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.FullGameInfo;
import com.dorvovex.supertrumpf.service.entities.Game;
import com.dorvovex.supertrumpf.service.persistence.DatabaseManager;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.supertrumpf.TrumpfServer;

public class CardDataTest extends TrumpfTestBase {

	@Test
	public void firstStartImportsShippedSetAndMergesBackendsNewerOne() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		await("newer set stored", () -> storedVersion() == 2);
		// the next start reads the merged set from the game's store, with no backend to ask
		TrumpfServer.stop();
		newProcess();
		Robolectric.buildActivity(HomeActivity.class).setup();
		FullGameInfo stored = GameDataProvider.getInstance().getFullGameInfo();
		assertEquals(Integer.valueOf(2), stored.getGame().getVersion());
		assertEquals(8, stored.getCurrentGameCardSet().getCards().size());
		AttributeValue doraMilk = null;
		for (AttributeValue value : stored.getAttributeValues()) {
			doraMilk = value.getId() == 42 ? value : doraMilk;
		}
		assertEquals("changed in version 2", "26", doraMilk.getValue());
	}

	private static int storedVersion() {
		DatabaseManager store = new DatabaseManager(RuntimeEnvironment.getApplication());
		try (Cursor game = store.selectAllFromTable(store.getReadableDatabase(), "Game")) {
			return game.moveToFirst() ? game.getInt(game.getColumnIndex(Game.VERSION)) : 0;
		} finally {
			store.close();
		}
	}
}
