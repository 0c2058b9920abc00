/*
 * Checks how card sets move from TrumpfServer's JSON updates and images into the game's SQLite
 * store, and back out through GameDataProvider. Tests either call the persistence and network
 * classes directly or start HomeActivity and poll the store. count and storedVersion open their
 * own DatabaseManager for each read and close it afterwards.
 */
package com.dorvovex.supertrumpf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dorvovex.supertrumpf.TrumpfTestBase;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.CacheEntity;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.DatabaseEntity;
import com.dorvovex.supertrumpf.service.entities.Description;
import com.dorvovex.supertrumpf.service.entities.FullGameInfo;
import com.dorvovex.supertrumpf.service.entities.Game;
import com.dorvovex.supertrumpf.service.entities.Image;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.network.HttpLoader;
import com.dorvovex.supertrumpf.service.network.ImageLoader;
import com.dorvovex.supertrumpf.service.persistence.DatabaseManager;
import com.dorvovex.supertrumpf.service.persistence.JsonDatabaseSyncer;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.supertrumpf.TrumpfServer;

public class CardDataTest extends TrumpfTestBase {

	@Test
	public void firstStartImportsShippedSetAndMergesBackendsNewerOne() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Polls the Game table until its version reaches 2; storedVersion gives 0 while the table
		// is empty.
		await("newer set stored", () -> storedVersion() == 2);
		// the next start reads the merged set from the game's store, with no backend to ask
		TrumpfServer.stop();
		// Clears the in-memory singletons by hand while the database file stays. The second
		// HomeActivity therefore has only the store to read.
		newProcess();
		Robolectric.buildActivity(HomeActivity.class).setup();
		FullGameInfo stored = GameDataProvider.getInstance().getFullGameInfo();
		assertEquals(Integer.valueOf(2), stored.getGame().getVersion());
		assertEquals(8, stored.getCurrentGameCardSet().getCards().size());
		AttributeValue doraMilk = null;
		for (AttributeValue value : stored.getAttributeValues()) {
			// Keeps the value with id 42, the one the assertion message says version 2 changed.
			doraMilk = value.getId() == 42 ? value : doraMilk;
		}
		assertEquals("changed in version 2", "26", doraMilk.getValue());
	}

	@Test
	public void eachUpdateDeletesOnlyTheIdsItLists() throws Exception {
		JsonDatabaseSyncer syncer = new JsonDatabaseSyncer(RuntimeEnvironment.getApplication());
		// The JSON uses unquoted keys and single quotes, which org.json's parser accepts. The
		// first update deletes card 77 and adds card 78, with description 3, to set 9 of game 5.
		assertTrue(syncer.applyJsonUpdate("{id:5,version:1,cardSets:[{cardSetID:9,cards_deleted:[77],"
				+ "cards:[{cardID:78,weight:1,description:[{descriptionID:3,languageCode:'de',text:'Kuh'}]}]}]}", null));
		// card 77 comes back; both cards drop description 3
		assertTrue(syncer.applyJsonUpdate("{id:5,version:2,cardSets:[{cardSetID:9,"
				+ "cards:[{cardID:77,weight:1,description_deleted:[3]},{cardID:78,weight:1,description_deleted:[3]}]}]}", null));
		// Exactly one row shows that 77 came back without a duplicate. Zero rows for id 3 show
		// that the deletions listed under the cards reached the Description table.
		assertEquals(1, count(new Card(), 77));
		assertEquals(0, count(new Description(), 3));
	}

	@Test
	public void updateThatCannotBeStoredIsNotReportedAsStored() {
		// the store cannot be opened: a folder stands where its file belongs
		RuntimeEnvironment.getApplication().getDatabasePath("Supertrumpf.sqlite").mkdirs();
		assertFalse(new JsonDatabaseSyncer(RuntimeEnvironment.getApplication()).applyJsonUpdate("{id:5,version:1}", null));
	}

	@Test
	public void pictureIsLoadedAgainAfterAListenerFailed() {
		// run() is called directly, so each load finishes on the test thread before the next line.
		TrumpfServices.getInstance().startServices(RuntimeEnvironment.getApplication());
		new ImageLoader(101, CacheEntity.EntityType.THUMB_RES, image -> {
			throw new IllegalStateException("listener failed");
		}).run();
		List<Image> loaded = new ArrayList<Image>();
		new ImageLoader(101, CacheEntity.EntityType.THUMB_RES, loaded::add).run();
		assertEquals(1, loaded.size());
	}

	@Test
	public void missingPicturesLeaveTheConnectionsFree() throws Exception {
		TrumpfServices.getInstance().startServices(RuntimeEnvironment.getApplication());
		HttpLoader loader = new HttpLoader();
		String thumbs = TrumpfProperties.getInstance().getImageThumbUrl();
		// Three calls for picture 999, which the server lacks, come before one for 101. Bytes for
		// 101 within the 30 s bound show that the failed calls gave their connections back.
		FutureTask<byte[]> calls = new FutureTask<byte[]>(() -> {
			for (int i = 0; i < 3; i++) {
				loader.executeImageCall(thumbs + "999");
			}
			return loader.executeImageCall(thumbs + "101");
		});
		Thread thread = new Thread(calls);
		// A daemon thread does not keep the JVM alive if the calls hang past the timeout.
		thread.setDaemon(true);
		thread.start();
		// get throws TimeoutException after 30 s, so the test fails instead of blocking.
		assertNotNull(calls.get(30, TimeUnit.SECONDS));
	}

	private static int count(DatabaseEntity entity, int id) {
		DatabaseManager store = new DatabaseManager(RuntimeEnvironment.getApplication());
		// try-with-resources closes the cursor before the finally block closes the store.
		try (Cursor rows = store.query(store.getReadableDatabase(), entity.getTableName(), null, entity.getIdColumnName() + " = ?",
				new String[] { String.valueOf(id) })) {
			return rows.getCount();
		} finally {
			store.close();
		}
	}

	private static int storedVersion() {
		DatabaseManager store = new DatabaseManager(RuntimeEnvironment.getApplication());
		try (Cursor game = store.selectAllFromTable(store.getReadableDatabase(), "Game")) {
			// An empty Game table gives 0; otherwise the version column of the first row is
			// returned.
			return game.moveToFirst() ? game.getInt(game.getColumnIndex(Game.VERSION)) : 0;
		} finally {
			store.close();
		}
	}
}
