/*
 * Reads the whole game content from the local SQLite database into one FullGameInfo and hands it
 * to GameDataProvider. A single method opens the database through DatabaseManager and walks six
 * tables one after another, with one cursor each. It builds an entity from every row, and each
 * later entity is given the partly filled FullGameInfo, so the table order decides what is already
 * loaded when a row is read. The result is published only when a Game row exists. Any exception
 * ends the load with a log entry, and nothing is published.
 */
package com.dorvovex.supertrumpf.service.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.Attribute;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.CardSet;
import com.dorvovex.supertrumpf.service.entities.Description;
import com.dorvovex.supertrumpf.service.entities.FullGameInfo;
import com.dorvovex.supertrumpf.service.entities.Game;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;

public class DatabaseLoader {
	private static final String TAG = "supertrumpf." + DatabaseLoader.class.getSimpleName();

	/**
	 * Only used to open the database, once for each call to loadGameInfoFromDataBase.
	 */
	private Context context;

	public DatabaseLoader(Context context) {
		this.context = context;
	}

	public void loadGameInfoFromDataBase() {
		Log.i(TAG, "Starting to load GameInfo from database...");

		DatabaseManager dm = null;
		try {
			// Filled completely before it is handed on, so a failure part way through means the
			// provider is never called with partial data.
			FullGameInfo fullGameInfo = new FullGameInfo();

			dm = new DatabaseManager(context);

			SQLiteDatabase db = dm.getReadableDatabase();

			// Descriptions come first and are built from the cursor alone; the tables after this
			// one also receive fullGameInfo with everything loaded so far.
			Cursor cursor = dm.selectAllFromTable(db, new Description().getTableName());
			while (cursor.moveToNext()) {
				Description description = new Description(cursor);
				fullGameInfo.getDescriptions().add(description);
			}
			Log.d(TAG, "Loaded Descriptions from database #" + fullGameInfo.getDescriptions().size());
			cursor.close();

			cursor = dm.selectAllFromTable(db, new Attribute().getTableName());
			while (cursor.moveToNext()) {
				Attribute attribute = new Attribute(cursor, fullGameInfo);
				fullGameInfo.getAttributes().add(attribute);
			}
			Log.d(TAG, "Loaded Attribute from database #" + fullGameInfo.getAttributes().size());
			cursor.close();

			cursor = dm.selectAllFromTable(db, new AttributeValue().getTableName());
			while (cursor.moveToNext()) {
				AttributeValue attributeValue = new AttributeValue(cursor, fullGameInfo);
				fullGameInfo.getAttributeValues().add(attributeValue);
			}
			Log.d(TAG, "Loaded AttributeValues from database #" + fullGameInfo.getAttributeValues().size());
			cursor.close();

			cursor = dm.selectAllFromTable(db, new Card().getTableName());
			while (cursor.moveToNext()) {
				Card card = new Card(cursor, fullGameInfo);
				fullGameInfo.getCards().add(card);
			}
			Log.d(TAG, "Loaded Card from database #" + fullGameInfo.getCards().size());
			cursor.close();

			cursor = dm.selectAllFromTable(db, new CardSet().getTableName());
			while (cursor.moveToNext()) {
				CardSet cardSet = new CardSet(cursor, fullGameInfo);
				fullGameInfo.getCardSets().add(cardSet);
			}
			Log.d(TAG, "Loaded CardSet from database #" + fullGameInfo.getCardSets().size());
			cursor.close();

			// Only the first Game row is read; any further rows are ignored.
			cursor = dm.selectAllFromTable(db, new Game().getTableName());
			if (cursor.moveToFirst()) {
				Game game = new Game(cursor, fullGameInfo);
				fullGameInfo.setGame(game);
				Log.d(TAG, "Loaded Game from database with ID " + fullGameInfo.getGame().getId());
			}
			cursor.close();

			// Without a Game row the loaded lists are dropped and GameDataProvider is not called.
			if (fullGameInfo.getGame() != null) {
				Log.i(TAG, "Loaded Game from database with content version " + fullGameInfo.getGame().getVersion());
				// Daten einem Provider zur Verfügung stellen
				GameDataProvider.getInstance().setFullGameInfo(fullGameInfo);
			} else
				Log.i(TAG, "No Game found in database!");
			
		} catch (Exception e) {
			Log.e(TAG, "Error while loading from database: " + e.getMessage(), e);
		} finally {
			// Closes the helper and with it the database opened above, on success and on failure
			// alike.
			if (dm != null)
				dm.close();
		}
	}

}
