/*
 * Opens the app's SQLite file through Android's SQLiteOpenHelper, creates the six entity tables on
 * first use, and offers small wrappers for writing and reading entities. Each write method takes
 * the table name, column values and id filter from the DatabaseEntity itself. Write errors are
 * logged, and the method returns 0 instead of throwing. synchroniseItem pairs update and insert
 * into an upsert. The query methods hand back cursors that the caller must close, as
 * DatabaseLoader does for every table.
 */
package com.dorvovex.supertrumpf.service.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.Attribute;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.CardSet;
import com.dorvovex.supertrumpf.service.entities.DatabaseEntity;
import com.dorvovex.supertrumpf.service.entities.Description;
import com.dorvovex.supertrumpf.service.entities.Game;

import java.util.List;

public class DatabaseManager extends SQLiteOpenHelper {
	private static final String TAG = "supertrumpf." + DatabaseManager.class.getSimpleName();

	/**
	 * Passed to SQLiteOpenHelper; raising it would make the helper call onUpgrade, which migrates
	 * nothing.
	 */
	public static final int DB_VERSION = 1;
	private static final String DB_NAME = "Supertrumpf.sqlite";

	/**
	 * Only used in log text, for example "Supertrumpf.sqlite (Version 1)".
	 */
	private String databaseDescription = DB_NAME + " (Version " + DB_VERSION + ")";

	public DatabaseManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If one create statement fails, the statements after it are skipped, and the exception is
		// logged rather than leaving this method.
		try {
			Log.i(TAG, "Creating tables for database " + databaseDescription);

			DatabaseEntity entity = new Game();
			db.execSQL(entity.getCreateTableStatment());

			entity = new CardSet();
			db.execSQL(entity.getCreateTableStatment());

			entity = new Card();
			db.execSQL(entity.getCreateTableStatment());

			entity = new Attribute();
			db.execSQL(entity.getCreateTableStatment());

			entity = new AttributeValue();
			db.execSQL(entity.getCreateTableStatment());

			entity = new Description();
			db.execSQL(entity.getCreateTableStatment());

			Log.i(TAG, "Done creating tables for database " + databaseDescription);
		} catch (Exception e) {
			Log.e(TAG, "Error in onCreate creating databases: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Es gibt nur eine Schema-Version, daher ist nichts zu migrieren.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

	/**
	 * Updates the row matching the entity's id and inserts only when no row was changed. Because
	 * update also returns 0 on an error, an error there leads to an insert attempt too.
	 */
	public void synchroniseItem(SQLiteDatabase dbReadWrite, DatabaseEntity databaseEntity) throws SQLException {
		long result = update(dbReadWrite, databaseEntity);

		if (result == 0) {
			insert(dbReadWrite, databaseEntity);
		}
		
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which gives -1 when the insert fails; 0
	 * comes back only when an exception is thrown.
	 */
	public long insert(SQLiteDatabase dbReadWrite, DatabaseEntity databaseEntity) {
		try {
			return dbReadWrite.insert(databaseEntity.getTableName(), null, databaseEntity.getContentValues());
		} catch (Exception e) {
			Log.e(TAG, "Error inserting " + " into table " + databaseEntity.getTableName(), e);
			return 0;
		}
	}

	/**
	 * Returns the number of rows changed, matched by the entity's id where clause and arguments; 0
	 * means no matching row or an error.
	 */
	public int update(SQLiteDatabase dbReadWrite, DatabaseEntity databaseEntity) {
		try {
			return dbReadWrite.update(databaseEntity.getTableName(), databaseEntity.getContentValues(), databaseEntity.getWhereContentForID(), databaseEntity.getWhereArgsForID());
		} catch (Exception e) {
			Log.e(TAG, "Error updating table " + databaseEntity.getTableName(), e);
			return 0;
		}
	}

	/**
	 * The ids are written into the SQL text rather than passed as arguments: a list holding 4 and
	 * 7 gives the where clause "<id column> IN (4, 7)".
	 */
	public int deleteWithWhere(SQLiteDatabase dbReadWrite, DatabaseEntity databaseEntity, List<Integer> idList) {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < idList.size(); i++) {
				sb.append(String.valueOf(idList.get(i)));
				// Adds a separator after every id but the last.
				if (i < idList.size() - 1)
					sb.append(", ");
			}
			String where = databaseEntity.getIdColumnName() + " IN (" + sb.toString() + ")";			
			
			
			return dbReadWrite.delete(databaseEntity.getTableName(), where, null);
		} catch (Exception e) {
			Log.e(TAG, "Error deleting from table " + databaseEntity.getTableName(), e);
			return 0;
		}
	}

	/**
	 * Führt SELECT * FROM ... aus und liefert das cursor Object zurück.
	 */
	public Cursor selectAllFromTable(SQLiteDatabase dbRead, String tableName) {
		// Null columns and a null selection return every column of every row.
		return query(dbRead, tableName, null, null, null);
	}	
	

	/**
	 * Führt eine Abfrage auf die Tabelle aus und liefert das cursor Object zurück.
	 * Optional mit Spaltenauswahl und WHERE.
	 */
	public Cursor query(SQLiteDatabase dbRead, String tableName, String[] columns, String selection, String[] selectionArgs) {
		return query(dbRead, tableName, columns, selection, selectionArgs, null);
	}
	
	/**
	 * Führt eine Abfrage auf die Tabelle aus und liefert das cursor Object zurück.
	 * Optional mit Spaltenauswahl, WHERE und ORDER BY.
	 */	
	public Cursor query(SQLiteDatabase dbRead, String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		// Group by and having are not used, and a null orderBy leaves the row order to SQLite.
		return dbRead.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
	}	
}
