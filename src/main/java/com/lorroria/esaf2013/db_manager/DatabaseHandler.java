/*
 * Keeps the app's local SQLite store: news, entertainment and festival plan feeds, participants,
 * planned, official and live ticker fights, rounds, rankings and ranking lists, scoreboards, bet
 * counts, game ranks, quotas and the user's favourite participants. A single shared instance is
 * created lazily; it opens a writer handle and a reader handle at construction, and on first open
 * the framework calls onCreate, which builds every table and then its index. Each add method
 * writes one object with INSERT OR REPLACE, binding values in the exact column order of the
 * matching CREATE TABLE statement. Most read methods map cursor columns back to fields by
 * position, so a table definition, its insert and its readers must always change together. A
 * separate path can overwrite the database file with a copy of a bundled asset.
 */
package com.lorroria.esaf2013.db_manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.activity.participants.FilterCountryNames;
import com.lorroria.esaf2013.db_manager.tables.EntertainmentPlanFeedEntry;
import com.lorroria.esaf2013.db_manager.tables.FestivalPlanFeedEntry;
import com.lorroria.esaf2013.db_manager.tables.Game;
import com.lorroria.esaf2013.db_manager.tables.GameRank;
import com.lorroria.esaf2013.db_manager.tables.KingsBet;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.NewsFeedEntry;
import com.lorroria.esaf2013.db_manager.tables.OfficialPlannedFight;
import com.lorroria.esaf2013.db_manager.tables.Pairing;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;
import com.lorroria.esaf2013.db_manager.tables.Quota;
import com.lorroria.esaf2013.db_manager.tables.Ranking;
import com.lorroria.esaf2013.db_manager.tables.RankingList;
import com.lorroria.esaf2013.db_manager.tables.Round;
import com.lorroria.esaf2013.db_manager.tables.Scoreboard;
import com.lorroria.esaf2013.objectclass.ArenaPlannedFights;
import com.lorroria.esaf2013.objectclass.ParticipantWithBets;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An SQLiteOpenHelper that normally lives for the whole process through the static instance field.
 * The add and delete methods, onCreate and onUpgrade are synchronized on the instance. The read
 * methods are not synchronized and share the two handles opened in the constructor.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;

	// Database Name
	public static final String DATABASE_NAME = "db_ESAF_2013";

	// Tables Names
	public static final String TABLE_NewsFeedEntry = "NewsFeedEntry";
	public static final String TABLE_EntertainmentPlanFeedEntry = "EntertainmentPlanFeedEntry";
	public static final String TABLE_KingsBet = "KingsBet";
	public static final String TABLE_Quota = "Quota";
	public static final String TABLE_FestivalPlanFeedEntry = "FestivalPlanFeedEntry";
	public static final String TABLE_Game = "Game";
	public static final String TABLE_GameRank = "GameRank";
	public static final String TABLE_LiveTickerFight = "LiveTickerFight";
	public static final String TABLE_Pairing = "Pairing";
	public static final String TABLE_OfficialPlannedFight = "OfficialPlannedFight";
	public static final String TABLE_Participant = "Participant";
	public static final String TABLE_PlannedFight = "PlannedFight";
	public static final String TABLE_Ranking = "Ranking";
	public static final String TABLE_RankingList = "RankingList";
	public static final String TABLE_Round = "Round";
	public static final String TABLE_Scoreboard = "Scoreboard";
	/**
	 * This table holds only participant ids. addFavParticipant writes to it, getAllFavParticipant
	 * reads it, and DeleteFromTableFavParticipant removes from it.
	 */
	public static final String Table_FavParticipant = "FavParticipant";

	// NewsFeedEntry
	private static final String KEY_Feed = "feed";
	/**
	 * A column name shared by many tables, where it is usually the primary key.
	 * getAllParticipantsWithBets looks this name up in the cursor, so renaming it changes that
	 * lookup too.
	 */
	private static final String KEY_Id = "id";
	private static final String KEY_PublicationDate = "publicationDate";
	private static final String KEY_Text = "text";
	private static final String KEY_Title = "title";
	private static final String KEY_Language = "language";

	// KingsBet
	private static final String KEY_Bets = "bets";
	private static final String KEY_Deleted = "deleted";
	private static final String KEY_ParticipantId = "participantId";

	// Quota
	private static final String KEY_FK_LiveTickerFightId = "fk_LiveTickerFightId";
	private static final String KEY_FK_PlannedFightId = "fk_PlannedFightId";
	private static final String KEY_Tie = "tie";
	private static final String KEY_Participant1 = "participant1";
	private static final String KEY_Participant2 = "participant2";

	// Game
	private static final String KEY_Closed = "closed";
	private static final String KEY_Name = "name";

	// GameRank
	private static final String KEY_Points = "points";
	private static final String KEY_Rank = "rank";
	private static final String KEY_UserId = "userId";
	private static final String KEY_UserName = "userName";
	private static final String KEY_City = "city";

	// LiveTickerFight
	private static final String KEY_EndTime = "endTime";
	/**
	 * Filled from String.valueOf of the fight's update time and parsed back with the shared
	 * formatter field. A stored "null" text therefore fails to parse on read.
	 */
	private static final String Key_DateUpdated = "dateupdated";
	private static final String KEY_IsTopFight = "isTopFight";
	private static final String KEY_Participant1Id = "participant1Id";
	private static final String KEY_Participant1IsAdditional = "participant1IsAdditional";
	/**
	 * The insert fills this column from the fight's _participant1Pants field, and the readers copy
	 * it back into that field. The participant 2 column works the same way.
	 */
	private static final String KEY_Participant1Farbe = "participant1Farbe";
	private static final String KEY_Participant1Score = "participant1Score";
	private static final String KEY_Participant2Id = "participant2Id";
	private static final String KEY_Participant2IsAdditional = "participant2IsAdditional";
	private static final String KEY_Participant2Farbe = "participant2Farbe";
	private static final String KEY_Participant2Score = "participant2Score";
	private static final String KEY_Round = "round";
	private static final String KEY_SortKey = "sortKey";
	private static final String KEY_Status = "status";
	private static final String KEY_Winner = "winner";

	// OfficialPlannedFight
	private static final String KEY_Participant1Round = "participant1Round";
	private static final String KEY_Participant2Round = "participant2Round";

	// Participant
	private static final String KEY_AssociationShort = "associationShort";
	private static final String KEY_Canton = "canton";
	private static final String KEY_DetailsAssociation = "details_association";
	private static final String KEY_DetailsBiggestSuccess = "details_biggestSuccess";
	private static final String KEY_DetailsClub = "details_club";
	private static final String KEY_DetailsDayOfBirth = "details_dayOfBirth";
	private static final String KEY_DetailsEidgTrophies = "details_eidgTrophies";
	private static final String KEY_DetailsFavoriteMoves = "details_favoriteMoves";
	private static final String KEY_DetailsHeight = "details_height";
	private static final String KEY_DetailsHobbies = "details_hobbies";
	private static final String KEY_DetailsHomePage = "details_homePage";
	private static final String KEY_DetailsMaritalStatus = "details_maritalStatus";
	private static final String KEY_DetailsOccupation = "details_occupation";
	private static final String KEY_DetailsParentAssociation = "details_parentAssociation";
	private static final String KEY_DetailsStatus = "details_status";
	private static final String KEY_DetailsTrophies = "details_trophies";
	private static final String KEY_DetailsType = "details_type";
	private static final String KEY_DetailsWeight = "details_weight";
	private static final String KEY_Extra = "extra";
	private static final String KEY_ExtraShort = "extraShort";
	private static final String KEY_Number = "number";
	private static final String KEY_PortraitUrl = "portraitUrl";
	private static final String KEY_Professional = "professional";
	private static final String KEY_Trophies = "trophies";
	private static final String KEY_Type = "type";

	// Ranking
	private static final String KEY_GotTrophy = "gotTrophy";
	private static final String KEY_Position = "position";
	private static final String KEY_PositionDetails = "position_details";
	private static final String KEY_Results = "results";
	private static final String KEY_Score = "score";
	/**
	 * The key that getRankingsForRankingListId filters Ranking rows by. Together with
	 * participantId it forms that table's uniqueness key.
	 */
	private static final String KEY_FK_Id = "fk_id";

	// Round-Liste
	private static final String KEY_IsAdditional = "isAdditional";
	private static final String KEY_OpponentId = "opponentId";
	private static final String KEY_Result = "result";
	/**
	 * Part of the Round table's uniqueness key and the primary sort order in getRounds.
	 */
	private static final String KEY_Gang = "gang";

	// Indexes
	private static final String INDEX_NewsFeedEntry = "NewsFeedEntryIndex";
	/**
	 * The index names are fixed, and the CREATE INDEX statements that use them lack IF NOT EXISTS.
	 * createIndexesOnTables can therefore succeed only once per database file.
	 */
	private static final String INDEX_EntertainmentPlanEntry = "EntertainmentPlanFeedEntryIndex";
	private static final String INDEX_KingsBet = "KingsBetIndex";
	private static final String INDEX_Quota = "QuotaIndex";
	private static final String INDEX_FestivalPlanEntry = "FestivalPlanFeedEntryIndex";
	private static final String INDEX_Game = "GameIndex";
	private static final String INDEX_GameRank = "GameRankIndex";
	private static final String INDEX_LiveTickerFight = "LiveTickerFightIndex";
	private static final String INDEX_Pairing = "PairingIndex";
	private static final String INDEX_OfficialPlannedFight = "OfficialPlannedFightIndex";
	private static final String INDEX_Participant = "ParticipantIndex";
	private static final String INDEX_PlannedFight = "PlannedFightIndex";
	private static final String INDEX_Ranking = "RankingIndex";
	private static final String INDEX_RankingList = "RankingListIndex";
	private static final String INDEX_Round = "RoundIndex";
	private static final String INDEX_Scoreboard = "ScoreboardIndex";

	/**
	 * Unlike the other column names, these are instance fields. Every use is inside an instance
	 * method or an instance initializer, so the SQL produced is the same as it would be with
	 * static constants.
	 */
	private final String KEY_Arena = "arena";
	private final String KEY_Association = "association";
	/**
	 * Stays empty until the one-argument constructor builds it from the package name.
	 * checkDataBase, copyDataBase and openDataBase prepend it to DATABASE_NAME, so they depend on
	 * that constructor having run. For example, package x.y gives /data/data/x.y/databases/ and
	 * the file path /data/data/x.y/databases/db_ESAF_2013.
	 */
	private static String DB_PATH = "";

	/**
	 * Creates the single shared instance from Main_Activity.mMainContext on the first call and
	 * returns the same object afterwards. The method is synchronized on the class, so two threads
	 * passing the null check together cannot build two helpers. The context must already be set,
	 * and because the constructor opens the database, the first call may run onCreate and build
	 * the whole schema.
	 */
	public static synchronized DatabaseHandler getHelper() {
		if (instance == null) {
			instance = new DatabaseHandler(Main_Activity.mMainContext);
		}
		return instance;
	}

	/**
	 * Only getHelper writes this field. A helper made by calling a constructor directly is a
	 * separate object with its own handles.
	 */
	private static DatabaseHandler instance = null;

	/**
	 * Both handles are opened once by the one-argument constructor and reused by every query.
	 * Writes go through _dbWriter, and most reads go through _dbReader. Both stay null when the
	 * four-argument constructor is used.
	 */
	public SQLiteDatabase _dbWriter = null, _dbReader = null;

	/**
	 * Sets DB_PATH first, then requests the writable handle. On a new file, that request runs
	 * onCreate before the readable handle is asked for. Instance field initializers such as
	 * statusOrder and formatter have already run at this point, because they execute right after
	 * the super call.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		DB_PATH = "/data/data/"
				+ context.getApplicationContext().getPackageName()
				+ "/databases/";
		_dbWriter = this.getWritableDatabase();
		_dbReader = this.getReadableDatabase();

	}

	/**
	 * Ignores its name, factory and version arguments and always passes DATABASE_NAME and
	 * DATABASE_VERSION. It neither sets DB_PATH nor opens _dbWriter and _dbReader, so queries need
	 * the other constructor or getHelper.
	 */
	public DatabaseHandler(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The framework calls this once, when the file has no schema version yet. Tables are created
	 * before indexes because each CREATE INDEX needs its table to exist.
	 */
	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		createTablesInDatabase(db);
		createIndexesOnTables(db);
	}

	/**
	 * The order of the table statements does not matter, because no table declares a foreign key
	 * to another. Every statement uses IF NOT EXISTS, so an existing table is skipped rather than
	 * failing.
	 */
	private void createTablesInDatabase(SQLiteDatabase db) {

		// Create tables
		db.execSQL(createEntertainmentPlanFeedEntryTableQuery());
		db.execSQL(createFestivalPlanFeedEntryTableQuery());
		db.execSQL(createGameTableQuery());
		db.execSQL(createGameRankTableQuery());
		db.execSQL(createKingsBetTableQuery());
		db.execSQL(createLiveTickerFightTableQuery());
		db.execSQL(createNewsTableQuery());
		db.execSQL(createOfficialPlannedFightTableQuery());
		db.execSQL(createPairingTableQuery());
		db.execSQL(createParticipantTableQuery());
		db.execSQL(createPlannedFightTableQuery());
		db.execSQL(createQuotaTableQuery());
		db.execSQL(createRankingTableQuery());
		db.execSQL(createRankingListTableQuery());
		db.execSQL(createRoundTableQuery());
		db.execSQL(createScoreboardTableQuery());
		db.execSQL(createMetaDataTableQuery());
		// Table to store the favorite participants of a person
		db.execSQL(createFavParticipantTable());
		// Adds one locale row every time this method runs. Since onCreate runs once per file, one
		// insert happens per new database.
		db.execSQL("INSERT INTO android_metadata VALUES ('en_US')");
	}

	/**
	 * IF NOT EXISTS lets this statement succeed even when a table named android_metadata is
	 * already present in the file.
	 */
	private String createMetaDataTableQuery() {
		return "CREATE TABLE IF NOT EXISTS android_metadata( locale  TEXT DEFAULT 'en_US' )";

	}

	/**
	 * Indexes are created in the same order as the tables. Because none of these statements uses
	 * IF NOT EXISTS, a second call on the same file throws at the first index that already exists.
	 */
	private void createIndexesOnTables(SQLiteDatabase db) {
		db.execSQL(createEntertainmentPlanFeedEntryTableIndexQuery());
		db.execSQL(createFestivalPlanFeedEntryTableIndexQuery());
		db.execSQL(createGameTableIndexQuery());
		db.execSQL(createGameRankTableIndexQuery());
		db.execSQL(createKingsBetTableIndexQuery());
		db.execSQL(createLiveTickerFightTableIndexQuery());
		db.execSQL(createNewsTableIndexQuery());
		db.execSQL(createOfficialPlannedFightTableIndexQuery());
		db.execSQL(createPairingTableIndexQuery());
		db.execSQL(createParticipantTableIndexQuery());
		db.execSQL(createPlannedFightTableIndexQuery());
		db.execSQL(createQuotaTableIndexQuery());
		db.execSQL(createRankingTableIndexQuery());
		db.execSQL(createRankingListTableIndexQuery());
		db.execSQL(createRoundTableIndexQuery());
		db.execSQL(createScoreboardTableIndexQuery());
	}

	/**
	 * Indexes id, which is already the primary key of the news table. The other feed and pairing
	 * tables follow the same pattern.
	 */
	private String createNewsTableIndexQuery() {

		return "CREATE INDEX " + INDEX_NewsFeedEntry + " ON "
				+ TABLE_NewsFeedEntry + " ( " + KEY_Id + " ) ";
	}

	private String createEntertainmentPlanFeedEntryTableIndexQuery() {
		return "CREATE INDEX " + INDEX_EntertainmentPlanEntry + " ON "
				+ TABLE_EntertainmentPlanFeedEntry + " ( " + KEY_Id + " ) ";
	}

	/**
	 * Indexes the bet count column, which getAllUndeletedKingsBet and getAllParticipantsWithBets
	 * sort by.
	 */
	private String createKingsBetTableIndexQuery() {
		return "CREATE INDEX " + INDEX_KingsBet + " ON " + TABLE_KingsBet
				+ " ( " + KEY_Bets + " ) ";
	}

	/**
	 * Covers the same two columns as the Quota table's UNIQUE constraint. Each quota lookup
	 * filters on one of them.
	 */
	private String createQuotaTableIndexQuery() {
		return "CREATE INDEX " + INDEX_Quota + " ON " + TABLE_Quota + " ( "
				+ KEY_FK_LiveTickerFightId + ", " + KEY_FK_PlannedFightId
				+ " ) ";
	}

	private String createFestivalPlanFeedEntryTableIndexQuery() {
		return "CREATE INDEX " + INDEX_FestivalPlanEntry + " ON "
				+ TABLE_FestivalPlanFeedEntry + " ( " + KEY_Id + " ) ";
	}

	private String createGameTableIndexQuery() {
		return "CREATE INDEX " + INDEX_Game + " ON " + TABLE_Game + " ( "
				+ KEY_Id + ", " + KEY_Name + " ) ";
	}

	/**
	 * Covers userId, the primary key that getOwnGameRank filters on, followed by userName.
	 */
	private String createGameRankTableIndexQuery() {
		return "CREATE INDEX " + INDEX_GameRank + " ON " + TABLE_GameRank
				+ " ( " + KEY_UserId + ", " + KEY_UserName + " ) ";
	}

	/**
	 * Covers arena, id and round of the live ticker table. The arena list queries filter and sort
	 * by arena.
	 */
	private String createLiveTickerFightTableIndexQuery() {
		return "CREATE INDEX " + INDEX_LiveTickerFight + " ON "
				+ TABLE_LiveTickerFight + " ( " + KEY_Arena + ", " + KEY_Id
				+ ", " + KEY_Round + " ) ";
	}

	private String createPairingTableIndexQuery() {
		return "CREATE INDEX " + INDEX_Pairing + " ON " + TABLE_Pairing + " ( "
				+ KEY_Id + " ) ";
	}

	private String createOfficialPlannedFightTableIndexQuery() {
		// Covers the columns that the official planned fight queries filter and sort by: arena,
		// id, round and sortKey.
		return "CREATE INDEX " + INDEX_OfficialPlannedFight + " ON "
				+ TABLE_OfficialPlannedFight + " ( " + KEY_Arena + ", " + KEY_Id
				+ ", " + KEY_Round + ", " + KEY_SortKey + " ) ";
	}

	private String createParticipantTableIndexQuery() {
		return "CREATE INDEX " + INDEX_Participant + " ON " + TABLE_Participant
				+ " ( " + KEY_Id + ", " + KEY_Name + " ) ";
	}

	private String createPlannedFightTableIndexQuery() {
		return "CREATE INDEX " + INDEX_PlannedFight + " ON "
				+ TABLE_PlannedFight + " ( " + KEY_Id + ", " + KEY_Arena + ", "
				+ KEY_Round + ", " + KEY_SortKey + " ) ";
	}

	/**
	 * The same column pair as the Ranking table's UNIQUE constraint. getRankingsForRankingListId
	 * filters on fk_id, the first column.
	 */
	private String createRankingTableIndexQuery() {
		return "CREATE INDEX " + INDEX_Ranking + " ON " + TABLE_Ranking + " ( "
				+ KEY_FK_Id + ", " + KEY_ParticipantId + " ) ";
	}

	private String createRankingListTableIndexQuery() {
		return "CREATE INDEX " + INDEX_RankingList + " ON " + TABLE_RankingList
				+ " ( " + KEY_Id + ", " + KEY_Round + ", " + KEY_Title + " ) ";
	}

	/**
	 * Indexes participantId first, which is the column getRounds filters on. The uniqueness key of
	 * the table uses gang rather than round.
	 */
	private String createRoundTableIndexQuery() {
		return "CREATE INDEX " + INDEX_Round + " ON " + TABLE_Round + " ( "
				+ KEY_ParticipantId + ", " + KEY_OpponentId + ", " + KEY_Round
				+ " ) ";
	}

	private String createScoreboardTableIndexQuery() {
		return "CREATE INDEX " + INDEX_Scoreboard + " ON " + TABLE_Scoreboard
				+ " ( " + KEY_ParticipantId + " ) ";
	}

	/**
	 * The column order fixes the six placeholders in addNews and the positions read in
	 * getAllNewsFeedItems: feed 0, id 1, publicationDate 2, text 3, title 4, language 5. A second
	 * entry with the same id replaces the stored one.
	 */
	private String createNewsTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NewsFeedEntry + "("
				+ KEY_Feed + " VARCHAR, " + KEY_Id
				+ " VARCHAR NOT NULL PRIMARY KEY, " + KEY_PublicationDate
				+ " DATE, " + KEY_Text + " VARCHAR, " + KEY_Title
				+ " VARCHAR, " + KEY_Language
				+ " VARCHAR, UNIQUE (id))";
	}

	/**
	 * Same columns and order as the news table. addEntertainmentPlanFeedEntry and
	 * getAllEntertainmentPlanFeedItems rely on these positions.
	 */
	private String createEntertainmentPlanFeedEntryTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_EntertainmentPlanFeedEntry
				+ "(" + KEY_Feed + " VARCHAR, " + KEY_Id
				+ " VARCHAR NOT NULL PRIMARY KEY, " + KEY_PublicationDate
				+ " DATE, " + KEY_Text + " VARCHAR, " + KEY_Title
				+ " VARCHAR, " + KEY_Language
				+ " VARCHAR, UNIQUE (id))";
	}

	/**
	 * The column order is bets 0, deleted 1, text 2, participantId 3, which matches addKingsBet
	 * and getAllUndeletedKingsBet. participantId is the key, so adding a bet row for a participant
	 * who already has one replaces the old row.
	 */
	private String createKingsBetTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_KingsBet + "("
				+ KEY_Bets + " INTEGER, " + KEY_Deleted
				+ " BOOLEAN DEFAULT 0, " + KEY_Text + " VARCHAR, "
				+ KEY_ParticipantId + " VARCHAR NOT NULL PRIMARY KEY, UNIQUE ("
				+ KEY_ParticipantId + "))";
	}

	/**
	 * No primary key: rows are unique by the pair of fight ids, and INSERT OR REPLACE in addQuota
	 * collides on that pair. SQLite treats NULLs as distinct inside a UNIQUE constraint, so a row
	 * with either id NULL never collides, and repeating that insert adds another row. The column
	 * order is live fight id 0, planned fight id 1, tie 2, participant1 3, participant2 4.
	 */
	private String createQuotaTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_Quota + "("
				+ KEY_FK_LiveTickerFightId + " VARCHAR NULL,"
				+ KEY_FK_PlannedFightId + " VARCHAR NULL," + KEY_Tie
				+ " FLOAT," + KEY_Participant1 + " FLOAT," + KEY_Participant2
				+ " FLOAT," + "UNIQUE (" + KEY_FK_LiveTickerFightId + ", "
				+ KEY_FK_PlannedFightId + "))";
	}

	/**
	 * Same shape as the news table. The declared date type does not change how the text written by
	 * addFestivalPlanFeedEntry is read back.
	 */
	private String createFestivalPlanFeedEntryTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_FestivalPlanFeedEntry
				+ "(" + KEY_Feed + " VARCHAR," + KEY_Id
				+ " VARCHAR NOT NULL PRIMARY KEY," + KEY_PublicationDate
				+ " DATE," + KEY_Text + " VARCHAR," + KEY_Title + " VARCHAR,"
				+ KEY_Language + " VARCHAR," + "UNIQUE (" + KEY_Id + ")"
				+ ")";
	}

	/**
	 * An INTEGER primary key makes id SQLite's row id. The order id 0, closed 1, deleted 2, name 3
	 * is the order addGame binds in.
	 */
	private String createGameTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_Game + "(" + KEY_Id
				+ " INTEGER PRIMARY KEY NOT NULL," + KEY_Closed
				+ " BOOLEAN DEFAULT 0, " + KEY_Deleted + " BOOLEAN DEFAULT 0, "
				+ KEY_Name + " TEXT," + "UNIQUE (" + KEY_Id + ")" + ")";
	}

	/**
	 * userId is the key, so each add for a user replaces that user's earlier row. getOwnGameRank
	 * and getAllGameRanks read by position: city 0, deleted 1, points 2, rank 3, userId 4,
	 * userName 5.
	 */
	private String createGameRankTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_GameRank + "(" + KEY_City
				+ " TEXT," + KEY_Deleted + " BOOLEAN DEFAULT 0, " + KEY_Points
				+ " INTEGER," + KEY_Rank + " INTEGER," + KEY_UserId
				+ " VARCHAR NOT NULL PRIMARY KEY," + KEY_UserName + " VARCHAR,"
				+ "UNIQUE (" + KEY_UserId + ")" + ")";
	}

	/**
	 * Eighteen columns, read by position in the insert and in every live ticker reader: arena 0,
	 * deleted 1, endTime 2, dateupdated 3, id 4, isTopFight 5, participant1Id 6,
	 * participant1IsAdditional 7, participant1Farbe 8, participant1Score 9, participant2Id 10,
	 * participant2IsAdditional 11, participant2Farbe 12, participant2Score 13, round 14, sortKey
	 * 15, status 16, winner 17. Since id is the primary key, a matching id alone already causes
	 * replacement.
	 */
	private String createLiveTickerFightTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_LiveTickerFight + "("
				+ KEY_Arena + " INTEGER," + KEY_Deleted + " INTEGER,"
				+ KEY_EndTime + " DATE," + Key_DateUpdated + " DATE,"
				+ KEY_Id + " VARCHAR NOT NULL PRIMARY KEY," + KEY_IsTopFight
				+ " INTEGER," + KEY_Participant1Id + " VARCHAR NOT NULL,"
				+ KEY_Participant1IsAdditional + " INTEGER,"
				+ KEY_Participant1Farbe + " VARCHAR," + KEY_Participant1Score
				+ " FLOAT," + KEY_Participant2Id + " VARCHAR NOT NULL,"
				+ KEY_Participant2IsAdditional + " INTEGER,"
				+ KEY_Participant2Farbe + " VARCHAR," + KEY_Participant2Score
				+ " FLOAT," + KEY_Round + " INTEGER," + KEY_SortKey + " INTEGER,"
				+ KEY_Status + " VARCHAR," + KEY_Winner + " INTEGER," + "UNIQUE ("
				+ KEY_Id + ", " + KEY_Participant1Id + ", "
				+ KEY_Participant2Id + ")" + ")";
	}

	/**
	 * id is the primary key, so a later pairing with the same id replaces the earlier one. The
	 * column order is deleted 0, id 1, participant1Id 2, participant2Id 3.
	 */
	private String createPairingTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_Pairing + "("
				+ KEY_Deleted + " BOOLEAN DEFAULT 0, " + KEY_Id
				+ " VARCHAR NOT NULL PRIMARY KEY," + KEY_Participant1Id
				+ " VARCHAR NOT NULL," + KEY_Participant2Id + " VARCHAR NOT NULL,"
				+ "UNIQUE (" + KEY_Id + ", " + KEY_Participant1Id + ", "
				+ KEY_Participant2Id + ")" + ")";
	}

	/**
	 * Twelve columns: arena 0, deleted 1, id 2, isTopFight 3, participant1Id 4,
	 * participant1IsAdditional 5, participant1Round 6, participant2Id 7, participant2IsAdditional
	 * 8, participant2Round 9, round 10, sortKey 11. Every official fight reader maps cursor
	 * positions to fields in this order.
	 */
	private String createOfficialPlannedFightTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_OfficialPlannedFight + "("
				+ KEY_Arena + " INTEGER," + KEY_Deleted + " BOOLEAN DEFAULT 0, "
				+ KEY_Id + " VARCHAR NOT NULL PRIMARY KEY," + KEY_IsTopFight
				+ " BOOLEAN DEFAULT 0, " + KEY_Participant1Id
				+ " VARCHAR NOT NULL," + KEY_Participant1IsAdditional
				+ " BOOLEAN DEFAULT 0, " + KEY_Participant1Round + " INTEGER,"
				+ KEY_Participant2Id + " VARCHAR NOT NULL,"
				+ KEY_Participant2IsAdditional + " BOOLEAN DEFAULT 0, "
				+ KEY_Participant2Round + " INTEGER," + KEY_Round + " INTEGER,"
				+ KEY_SortKey + " INTEGER," + "UNIQUE (" + KEY_Id + ", "
				+ KEY_Participant1Id + ", " + KEY_Participant2Id + ")" + ")";
	}

	/**
	 * Thirty-one columns, in the order addParticipant binds them and getParticipant,
	 * getAllParticipant and getAllParticipantsNotInFavorites read them. Note that city sits at 6
	 * between the details fields, then id 23, name 24, professional 27, status 28 and type 30.
	 * name uses Android's LOCALIZED collation for comparisons on that column.
	 */
	private String createParticipantTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_Participant + "("
				+ KEY_Association + " VARCHAR," + KEY_AssociationShort + " VARCHAR,"
				+ KEY_Canton + " VARCHAR," + KEY_Deleted + " BOOLEAN DEFAULT 0, "
				+ KEY_DetailsAssociation + " VARCHAR," + KEY_DetailsBiggestSuccess
				+ " VARCHAR," + KEY_City + " VARCHAR," + KEY_DetailsClub
				+ " VARCHAR," + KEY_DetailsDayOfBirth + " VARCHAR,"
				+ KEY_DetailsEidgTrophies + " INTEGER,"
				+ KEY_DetailsFavoriteMoves + " VARCHAR," + KEY_DetailsHeight
				+ " INTEGER," + KEY_DetailsHobbies + " VARCHAR,"
				+ KEY_DetailsHomePage + " VARCHAR," + KEY_DetailsMaritalStatus
				+ " VARCHAR," + KEY_DetailsOccupation + " VARCHAR,"
				+ KEY_DetailsParentAssociation + " VARCHAR," + KEY_DetailsStatus
				+ " VARCHAR," + KEY_DetailsTrophies + " INTEGER,"
				+ KEY_DetailsType + " VARCHAR," + KEY_DetailsWeight + " INTEGER,"
				+ KEY_Extra + " VARCHAR NULL," + KEY_ExtraShort + " VARCHAR NULL,"
				+ KEY_Id + " VARCHAR NOT NULL PRIMARY KEY," + KEY_Name
				+ " VARCHAR NULL COLLATE LOCALIZED," + KEY_Number + " INTEGER,"
				+ KEY_PortraitUrl + " VARCHAR NULL," + KEY_Professional
				+ " BOOLEAN DEFAULT 0, " + KEY_Status + " VARCHAR," + KEY_Trophies
				+ " INTEGER," + KEY_Type + " VARCHAR," + "UNIQUE (" + KEY_Id + ", "
				+ KEY_Name + ")" + ")";
	}

	/**
	 * Same columns and order as the official planned fight table. The same twelve-position mapping
	 * therefore applies to addPlannedFight and to every PlannedFight reader.
	 */
	private String createPlannedFightTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_PlannedFight + "("
				+ KEY_Arena + " INTEGER," + KEY_Deleted + " BOOLEAN DEFAULT 0, "
				+ KEY_Id + " VARCHAR NOT NULL PRIMARY KEY," + KEY_IsTopFight
				+ " BOOLEAN DEFAULT 0, " + KEY_Participant1Id
				+ " VARCHAR NOT NULL," + KEY_Participant1IsAdditional
				+ " BOOLEAN DEFAULT 0, " + KEY_Participant1Round + " INTEGER,"
				+ KEY_Participant2Id + " VARCHAR NOT NULL,"
				+ KEY_Participant2IsAdditional + " BOOLEAN DEFAULT 0, "
				+ KEY_Participant2Round + " INTEGER," + KEY_Round + " INTEGER,"
				+ KEY_SortKey + " INTEGER," + "UNIQUE (" + KEY_Id + ", "
				+ KEY_Participant1Id + ", " + KEY_Participant2Id + ")" + ")";
	}

	/**
	 * No primary key: a row is identified by the pair of fk_id and participantId, which INSERT OR
	 * REPLACE in addRanking collides on. The column order is deleted 0, gotTrophy 1, participantId
	 * 2, position 3, position_details 4, results 5, score 6, fk_id 7.
	 */
	private String createRankingTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_Ranking + "("
				+ KEY_Deleted + " BOOLEAN DEFAULT 0, " + KEY_GotTrophy
				+ " BOOLEAN DEFAULT 0, " + KEY_ParticipantId
				+ " VARCHAR NOT NULL," + KEY_Position + " INTEGER,"
				+ KEY_PositionDetails + " VARCHAR," + KEY_Results + " VARCHAR,"
				+ KEY_Score + " FLOAT," + KEY_FK_Id + " VARCHAR NOT NULL, "
				+ "UNIQUE (" + KEY_FK_Id + ", " + KEY_ParticipantId + ")" + ")";
	}

	/**
	 * The column order is deleted 0, id 1, round 2, title 3. Both RankingList readers use these
	 * positions, and id decides replacement.
	 */
	private String createRankingListTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_RankingList + "("
				+ KEY_Deleted + " BOOLEAN DEFAULT 0, " + KEY_Id
				+ " VARCHAR NOT NULL PRIMARY KEY," + KEY_Round + " INTEGER,"
				+ KEY_Title + " VARCHAR," + "UNIQUE (" + KEY_Id + ")" + ")";
	}

	/**
	 * Rows are identified by participant, opponent and gang, not by round number. If opponentId is
	 * NULL, the UNIQUE constraint never matches and each insert adds a row. The column order is
	 * participantId 0, deleted 1, isAdditional 2, opponentId 3, result 4, round 5, score 6, gang
	 * 7.
	 */
	private String createRoundTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_Round + "("
				+ KEY_ParticipantId + " VARCHAR NOT NULL," + KEY_Deleted
				+ " BOOLEAN DEFAULT 0, " + KEY_IsAdditional
				+ " BOOLEAN DEFAULT 0, " + KEY_OpponentId + " VARCHAR,"
				+ KEY_Result + " VARCHAR," + KEY_Round + " INTEGER," + KEY_Score
				+ " FLOAT," + KEY_Gang + " INTEGER," + "UNIQUE ("
				+ KEY_ParticipantId + ", " + KEY_OpponentId + ", " + KEY_Gang
				+ ")" + ")";
	}

	/**
	 * One row per participant, in the order deleted 0, participantId 1, results 2, score 3.
	 * addScoreboard binds in this order and getScoreboard reads in it.
	 */
	private String createScoreboardTableQuery() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_Scoreboard + "("
				+ KEY_Deleted + " BOOLEAN DEFAULT 0, " + KEY_ParticipantId
				+ " VARCHAR PRIMARY KEY," + KEY_Results + " VARCHAR,"
				+ KEY_Score + " FLOAT," + "UNIQUE (" + KEY_ParticipantId + ")"
				+ ")";
	}

	// Table for storing fav Participant of the user
	private String createFavParticipantTable() {
		// A single column, so addFavParticipant binds one value and getAllFavParticipant reads
		// column 0. Marking the same participant twice leaves one row.
		return "CREATE TABLE IF NOT EXISTS " + Table_FavParticipant + "("
				+ KEY_ParticipantId + " VARCHAR PRIMARY KEY, "
				+ "UNIQUE (" + KEY_ParticipantId + ")"
				+ ")";
	}

	/**
	 * Only writes a warning to the log. The tables and rows already in the file are left
	 * untouched.
	 */
	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Lorroria", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which destroys existing data.");
	}

	/**
	 * Deletes every row because no WHERE clause is given; the table and its index stay. TableName
	 * goes straight into the delete call, so it has to be one of the table name constants above.
	 */
	public synchronized void DeleteAllFromTable(String TableName) {
		_dbWriter.delete(TableName, null, null);
	}

	/**
	 * The id is bound as a parameter; '==' is SQLite's equality operator. An id that is not stored
	 * deletes nothing and raises no error.
	 */
	public synchronized void DeleteFromTableFavParticipant(String id) {
		String query = "DELETE FROM " + Table_FavParticipant + " WHERE  " + KEY_ParticipantId + " == ?";
		System.out.println("Query is " + query);
		_dbWriter.execSQL(query, new Object[] { String.valueOf(id) });
	}

/*********************Insert Queries starts here***********************************/
	public synchronized void addNews(NewsFeedEntry newsEntry) {
		// Placeholders follow the news table's column order. An entry whose id is already stored
		// replaces the old row. A failing statement is swallowed, so the caller gets no sign that
		// nothing was written.
		String insertNewsEntry = "INSERT OR REPLACE INTO " + TABLE_NewsFeedEntry + " VALUES( ?, ?, ?, ?, ?, ? )";
		Object[] newsEntryObject = { newsEntry._feed, newsEntry._id, newsEntry._pubDate, newsEntry._text,
				newsEntry._title, newsEntry._language
		};
		try {
			_dbWriter.execSQL(insertNewsEntry, newsEntryObject);
		} catch (SQLException e) {
			return;
		}
	}

	public synchronized void addFavParticipant(String participantID) {
		// One placeholder for the table's only column. Because of the table's uniqueness, adding
		// an id that is already a favourite leaves a single row.
		String insertFavParticipant = "INSERT OR REPLACE INTO " + Table_FavParticipant + " VALUES( ?)";
		Object[] favParticipantObject = { participantID };
		try {
			_dbWriter.execSQL(insertFavParticipant, favParticipantObject);
		} catch (SQLException e) {
			return;
		}
	}

	// Quota Table
	public synchronized void addQuota(Quota quota) {
		// Binds both fight ids and the three values in table order. A SQLException is dropped and
		// the method returns without telling the caller.
		String insertQuota = "INSERT OR REPLACE INTO " + TABLE_Quota + " VALUES( ?, ?, ?, ?, ?)";
		Object[] quotaQuery = { quota._fkLiveTickerFightId, quota._fkPlannedFightId, quota._tie, quota._participant1,
				quota._participant2
		};
		try {
			_dbWriter.execSQL(insertQuota, quotaQuery);
		} catch (SQLException e) {
			return;
		}
	}

	// KingsBet Table
	public synchronized void addKingsBet(KingsBet kingsbet) {
		// The boolean becomes 0 or 1 so that it matches the BOOLEAN DEFAULT 0 column. Readers turn
		// it back by comparing the stored text with "0".
		int k_deleted = 0;
		if (kingsbet._deleted) {
			k_deleted = 1;
		}
		String insertKingsBetQuery = "INSERT OR REPLACE INTO " + TABLE_KingsBet + " VALUES( ?, ?, ?, ? )";
		Object[] kingsBet = { kingsbet._bets, k_deleted, kingsbet._text, kingsbet._participantId
		};
		try {
			_dbWriter.execSQL(insertKingsBetQuery, kingsBet);
		} catch (SQLException e) {
			return;
		}
	}

	// Entertainment Plan Feed Entry
	public synchronized void addEntertainmentPlanFeedEntry(EntertainmentPlanFeedEntry entertainmentEntry) {
		// Same six-column layout and replace-by-id behaviour as addNews, applied to the
		// entertainment feed table.
		String insertEntertainmentFeedQuery = "INSERT OR REPLACE INTO " + TABLE_EntertainmentPlanFeedEntry + " VALUES( ?, ?, ?, ?, ?, ? )";
		Object[] entertainmentObject = { entertainmentEntry._feed, entertainmentEntry._id,
				entertainmentEntry._pubDate, entertainmentEntry._text, entertainmentEntry._title, entertainmentEntry._language
		};
		try {
			_dbWriter.execSQL(insertEntertainmentFeedQuery, entertainmentObject);
		} catch (SQLException e) {
			return;
		}
	}

	/**
	 * Checks for an existing database file and, only when none opens, creates it and copies the
	 * bundled asset into it. Copy failures are logged and not rethrown.
	 */
	public void createDataBase() throws IOException {

		// checkDataBase needs DB_PATH to be set, so the one-argument constructor has to have run
		// before this call.
		boolean dbExist = checkDataBase();
		Common.showLog("db exists " + dbExist);
		if (!dbExist) {

			// Opening through the helper creates the file and its directory if they are missing.
			// copyDataBase then overwrites that file.
			getReadableDatabase();
			Common.showLog("in else code - copyDatabase");
			try {
				copyDataBase();

			} catch (IOException e) {

				Common.showLog("Error copying database " + e.toString());

			}
		}
	}

	/**
	 * Reads the asset named DATABASE_NAME plus ".sqlite" from the main activity's context. It
	 * writes the bytes to DB_PATH plus DATABASE_NAME, replacing the file's current contents.
	 */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = Main_Activity.mMainContext.getAssets().open(
				DATABASE_NAME + ".sqlite");

		Common.showLog("myInput " + myInput.toString());

		String outFileName = DB_PATH + DATABASE_NAME;

		OutputStream myOutput = new FileOutputStream(outFileName);
		Common.showLog("myOutput " + myInput.toString());
		// transfer bytes from the inputfile to the outputfile
		Common.showLog("copying databse  " + myInput.toString() + " to "
				+ myOutput.toString());
		
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the asset, which ends the loop. Each pass copies up to
		// 1024 bytes, so a 2500-byte asset takes at least three passes, for example 1024, 1024 and
		// 452.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Returns true when the file at DB_PATH plus DATABASE_NAME opens read-only. An
	 * SQLiteException, such as one for a missing file, gives false. A handle that did open is
	 * closed at once.
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}

	/**
	 * Opens another read-write handle on the same path and stores it in myDataBase, separate from
	 * _dbWriter and _dbReader. Throws when the file cannot be opened.
	 */
	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DATABASE_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	public SQLiteDatabase myDataBase = null;

	// FestivalPlanFeedEntry
	public synchronized void addFestivalPlanFeedEntry(FestivalPlanFeedEntry festivalPlanFeedEntry) {
		// Same six-column layout as addNews. A SQLException is swallowed and the method returns.
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_FestivalPlanFeedEntry + " VALUES( ?, ?, ?, ?, ?, ? )";
		Object[] festivalObject = { festivalPlanFeedEntry._feed, festivalPlanFeedEntry._id,
				festivalPlanFeedEntry._pubDate, festivalPlanFeedEntry._text, festivalPlanFeedEntry._title,
				festivalPlanFeedEntry._language
		};
		try {
			_dbWriter.execSQL(insertQuery, festivalObject);
		} catch (SQLException e) {
			return;
		}
	}

	// Game
	public synchronized void addGame(Game game) {
		// Only _closed is turned into 0 or 1 here; _deleted is bound as the object holds it. The
		// values follow the Game table's column order: id, closed, deleted, name.
		int g_closed = 0;
		if (game._closed) {
			g_closed = 1;
		}
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_Game + " VALUES( ?, ?, ?, ? )";
		Object[] gameObject = { game._id, g_closed, game._deleted,
				game._name
		};
		try {
			_dbWriter.execSQL(insertQuery, gameObject);
		} catch (SQLException e) {
			return;
		}
	}

	// GameRank
	public synchronized void addGameRank(GameRank gameRank) {
		// deleted becomes 0 or 1 before binding. The values follow the GameRank column order:
		// city, deleted, points, rank, userId, userName.
		int g_deleted = 0;
		if (gameRank._deleted) {
			g_deleted = 1;
		}
		gameRank._username.replace("'", "''");
		String userCity = gameRank._city.replace("'", "''");
		System.out.println("userCity is " + userCity);
		// Values go in as bound parameters, so a quote inside a user or city name is stored
		// exactly as it was typed.
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_GameRank + " VALUES( ?, ?, ?, ?, ?, ? )";
		Object[] gameRankObject = { gameRank._city, g_deleted, gameRank._points,
				gameRank._rank, gameRank._userId, gameRank._username

		};
		try {
			_dbWriter.execSQL(insertQuery, gameRankObject);
		} catch (SQLException e) {
			return;

		}
	}

	// LiveTickerFight
	public synchronized void addLiveTickerFight(LiveTickerFight liveTickerFight) {

		// Each of the four flags is normalised to 0 or 1 before binding.
		int ltf_deleted, ltf_isTopFight, ltf_participant2IsAdditional, ltf_participant1IsAdditional;
		if (liveTickerFight._deleted == false) {
			ltf_deleted = 0;
		} else {
			ltf_deleted = 1;
		}

		// Any non-zero value counts as set: an _isTopFight of 2 is stored as 1, and 0 stays 0. The
		// two additional flags below follow the same rule.
		if (liveTickerFight._isTopFight == 0) {
			ltf_isTopFight = 0;
		} else {
			ltf_isTopFight = 1;
		}
		if (liveTickerFight._participant1IsAdditional == 0) {
			ltf_participant1IsAdditional = 0;
		} else {
			ltf_participant1IsAdditional = 1;
		}

		if (liveTickerFight._participant2IsAdditional == 0) {
			ltf_participant2IsAdditional = 0;
		} else {
			ltf_participant2IsAdditional = 1;
		}
		// A missing end time is bound as SQL NULL, which the readers check before parsing. A
		// present one is stored as the text from Date.toString.
		String endTime = null;
		if (liveTickerFight._endTime != null) {
			endTime = liveTickerFight._endTime.toString();
		}
		// Text values are stored in their string form, a missing one as 'null'
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_LiveTickerFight
				+ " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
		Object[] liveTickerFightQuery = { liveTickerFight._arena, ltf_deleted, endTime,
				String.valueOf(liveTickerFight._dateUpdated), String.valueOf(liveTickerFight._id), ltf_isTopFight,
				String.valueOf(liveTickerFight._participant1Id), ltf_participant1IsAdditional,
				String.valueOf(liveTickerFight._participant1Pants), liveTickerFight._participant1Score,
				String.valueOf(liveTickerFight._participant2Id), ltf_participant2IsAdditional,
				String.valueOf(liveTickerFight._participant2Pants), liveTickerFight._participant2Score,
				liveTickerFight._round, liveTickerFight._sortKey, String.valueOf(liveTickerFight._status),
				liveTickerFight._winner
		};

		// Unlike the other add methods, this call has no catch block, so a SQLException here
		// reaches the caller.
		_dbWriter.execSQL(insertQuery, liveTickerFightQuery);
	}

	// OfficialPlannedFight
	public synchronized void addOfficialPlannedFight(OfficialPlannedFight officialPlannedFight) {
		// The four boolean fields become 0 or 1 for the BOOLEAN columns. Readers restore them as
		// true for any stored text other than "0".
		int opf_deleted, opf_isTopFight, opf_participant1IsAdditional, opf_participant2IsAdditional;

		if (officialPlannedFight._deleted == false) {
			opf_deleted = 0;
		} else {
			opf_deleted = 1;
		}

		if (officialPlannedFight._isTopFight == false) {
			opf_isTopFight = 0;
		} else {
			opf_isTopFight = 1;
		}

		if (officialPlannedFight._participant1IsAdditional == false) {
			opf_participant1IsAdditional = 0;
		} else {
			opf_participant1IsAdditional = 1;
		}

		if (officialPlannedFight._participant2IsAdditional == false) {
			opf_participant2IsAdditional = 0;
		} else {
			opf_participant2IsAdditional = 1;
		}

		// Twelve placeholders in the OfficialPlannedFight column order. A fight with an id already
		// present replaces the stored row.
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_OfficialPlannedFight + " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
		Object[] officialPlannedFightQuery = { officialPlannedFight._arena, opf_deleted,
				officialPlannedFight._id, opf_isTopFight, officialPlannedFight._participant1Id,
				opf_participant1IsAdditional, officialPlannedFight._participant1Round,
				officialPlannedFight._participant2Id, opf_participant2IsAdditional,
				officialPlannedFight._participant2Round, officialPlannedFight._round,
				officialPlannedFight._sortKey

		};
		try {
			_dbWriter.execSQL(insertQuery, officialPlannedFightQuery);
		} catch (SQLException e) {
			return;

		}
	}

	// Pairing
	public synchronized void addPairing(Pairing pairing) {
		// The deleted flag becomes 0 or 1. The remaining values are bound in the Pairing column
		// order: deleted, id, participant1Id, participant2Id.
		int p_deleted = 0;
		if (pairing._deleted) {
			p_deleted = 1;
		}
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_Pairing + " VALUES(  ?, ?, ?, ? )";
		Object[] pairingQuery = { p_deleted, pairing._id, pairing._participant1Id,
				pairing._participant2Id
		};
		try {
			_dbWriter.execSQL(insertQuery, pairingQuery);
		} catch (SQLException e) {
			return;

		}
	}

	// Participant
	public synchronized void addParticipant(Participant participant) {
		// Only deleted and professional are converted to 0 or 1. The integer and text fields are
		// bound as they are.
		int p_deleted, p_professional;

		if (participant._deleted == false) {
			p_deleted = 0;
		} else {
			p_deleted = 1;
		}

		if (participant._professional) {
			p_professional = 1;
		} else {
			p_professional = 0;
		}

		// Thirty-one placeholders. The object array must list fields in the table's column order,
		// with _city right after _details_biggestSuccess; if the order slips, values land in the
		// wrong columns without any error.
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_Participant + " VALUES(  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
		Object[] participantQuery = { participant._association, participant._associationShort,
				participant._canton, p_deleted, participant._details_association,
				participant._details_biggestSuccess, participant._city, participant._details_club,
				participant._details_dayOfBirth, participant._details_eidgTrophies,
				participant._details_favoriteMoves, participant._details_height,
				participant._details_hobbies, participant._details_homepage,
				participant._details_maritalStatus, participant._details_occupation,
				participant._details_parentAssociation, participant._details_status,
				participant._details_trophies, participant._details_type, participant._details_weight,
				participant._extra, participant._extraShort, participant._id, participant._name,
				participant._number, participant._portraitUrl, p_professional, participant._status,
				participant._trophies, participant._type
		};
		try {
			_dbWriter.execSQL(insertQuery, participantQuery);
		} catch (SQLException e) {
			return;

		}
	}

	// PlannedFight
	public synchronized void addPlannedFight(PlannedFight plannedFight) {
		// Same four flag conversions as addOfficialPlannedFight, written into the PlannedFight
		// table, which has the same twelve-column layout.
		int pf_deleted, pf_isTopFight, pf_participant1IsAdditional, pf_participant2IsAdditional;
		if (plannedFight._deleted == false) {
			pf_deleted = 0;
		} else {
			pf_deleted = 1;
		}
		if (plannedFight._isTopFight == false) {
			pf_isTopFight = 0;
		} else {
			pf_isTopFight = 1;
		}
		if (plannedFight._participant1IsAdditional == false) {
			pf_participant1IsAdditional = 0;
		} else {
			pf_participant1IsAdditional = 1;
		}
		if (plannedFight._participant2IsAdditional == false) {
			pf_participant2IsAdditional = 0;
		} else {
			pf_participant2IsAdditional = 1;
		}

		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_PlannedFight + " VALUES(  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
		Object[] plannedFightQuery = { plannedFight._arena, pf_deleted, plannedFight._id,
				pf_isTopFight, plannedFight._participant1Id, pf_participant1IsAdditional,
				plannedFight._participant1Round, plannedFight._participant2Id,
				pf_participant2IsAdditional, plannedFight._participant2Round, plannedFight._round,
				plannedFight._sortKey

		};
		try {
			_dbWriter.execSQL(insertQuery, plannedFightQuery);
		} catch (SQLException e) {
			return;

		}
	}

	// Ranking
	public synchronized void addRanking(Ranking ranking) {
		// deleted and gotTrophy become 0 or 1. A second ranking with the same fk_id and
		// participantId replaces the first.
		int r_deleted, r_gotTrophy;
		if (ranking._deleted == false) {
			r_deleted = 0;
		} else {
			r_deleted = 1;
		}
		if (ranking._gotTrophy) {
			r_gotTrophy = 1;
		} else {
			r_gotTrophy = 0;
		}

		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_Ranking + " VALUES(  ?, ?, ?, ?, ?, ?, ?, ? )";
		Object[] rankingQuery = { r_deleted, r_gotTrophy, ranking._participantId, ranking._position,
				ranking._position_details, ranking._results, ranking._score,
				ranking._fKId
		};
		try {
			_dbWriter.execSQL(insertQuery, rankingQuery);
		} catch (SQLException e) {
			return;

		}
	}

	// Ranking List
	public synchronized void addRankingList(RankingList rankingList) {
		// The deleted flag becomes 0 or 1. The id decides whether an existing list row is
		// replaced.
		int r_deleted = 0;
		if (rankingList._deleted) {
			r_deleted = 1;
		}
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_RankingList + " VALUES( ?, ?, ?, ? )";
		Object[] rankingListQuery = { r_deleted, rankingList._id, rankingList._round,
				rankingList._title
		};
		try {

			_dbWriter.execSQL(insertQuery, rankingListQuery);
		} catch (SQLException e) {
			return;

		}
	}

	// Round
	public synchronized void addRound(Round round) {
		// deleted and isAdditional become 0 or 1. isAdditional matters because getRounds sorts by
		// it within each gang.
		int r_deleted, r_isAdditional;
		if (round._deleted == false) {
			r_deleted = 0;
		} else {
			r_deleted = 1;
		}
		if (round._isAdditional) {
			r_isAdditional = 1;
		} else {
			r_isAdditional = 0;
		}

		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_Round + " VALUES( ?, ?, ?, ?, ?, ?, ?, ? )";
		Object[] roundQuery = { round._participantId, r_deleted, r_isAdditional, round._opponentId,
				round._result, round._round, round._score, round._gang
		};
		try {

			_dbWriter.execSQL(insertQuery, roundQuery);
		} catch (SQLException e) {
			// Of the add methods, only this one prints the failure message before returning.
			System.out.println("Database doesn't exist" + e.getMessage());
			return;

		}
	}

	// Scoreboard
	public synchronized void addScoreboard(Scoreboard scoreboard) {
		// The deleted flag becomes 0 or 1. participantId is the key, so there is one scoreboard
		// row per participant.
		int s_deleted = 0;
		if (scoreboard._deleted) {
			s_deleted = 1;
		}
		String insertQuery = "INSERT OR REPLACE INTO " + TABLE_Scoreboard + " VALUES( ?, ?, ?, ? )";
		Object[] scoreboardQuery = { s_deleted, scoreboard._participantId, scoreboard._results,
				scoreboard._score
		};
		try {
			_dbWriter.execSQL(insertQuery, scoreboardQuery);
		} catch (SQLException e) {
			return;

		}
	}

/*********************Insert Queries ends here***********************************/

/*********************Getting ArrayList Values from Queris starts here***********************************/
	public ArrayList<String> getAllFavParticipant(){
		// Reads through the writer handle and returns ids in the order SQLite yields them. The
		// result is an empty list when nothing is marked as a favourite.
		ArrayList<String> favParticipant = new ArrayList<String>();
		String selectQuery = "SELECT * FROM " + Table_FavParticipant;

		Cursor cursor = _dbWriter.rawQuery(selectQuery, null);

		// moveToFirst returns false on an empty result, so the do-while body never runs for a
		// table with no rows.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String itemID = cursor.getString(0);
					favParticipant.add(itemID);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return favParticipant;
	}

	/**
	 * The same query and mapping as getAllUndeletedOfficialPlannedFight, but it runs on the writer
	 * handle. The order is sortKey ascending and, for equal keys, round descending. For example,
	 * sortKeys 1, 1, 2 with rounds 3, 5, 1 come out as (1,5), (1,3), (2,1).
	 */
	public List<OfficialPlannedFight> getAllOfficialPlannedFight() {
		List<OfficialPlannedFight> officialPlannedFightList = new ArrayList<OfficialPlannedFight>();
		String selectQuery = "SELECT * FROM " + TABLE_OfficialPlannedFight
				+ " WHERE " + KEY_Deleted + " == 0"
				+ " ORDER BY " + KEY_SortKey + " ASC, " + KEY_Round + " DESC";
		Cursor cursor = _dbWriter.rawQuery(selectQuery, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					OfficialPlannedFight fight = new OfficialPlannedFight();
					// Numbers are read as text and then parsed. A NULL arena, round or sortKey
					// makes Integer.parseInt throw NumberFormatException, which ends the whole
					// read.
					fight._arena = Integer.parseInt(cursor.getString(0));
					// Any stored text other than "0" reads as true.
					fight._deleted = !cursor.getString(1).equals("0");
					fight._id = cursor.getString(2);
					fight._isTopFight = !cursor.getString(3).equals("0");
					fight._participant1Id = cursor.getString(4);
					fight._participant1IsAdditional = !cursor.getString(5).equals("0");
					fight._participant1Round = Integer.parseInt(cursor.getString(6));
					fight._participant2Id = cursor.getString(7);
					fight._participant2IsAdditional = !cursor.getString(8).equals("0");
					fight._participant2Round = Integer.parseInt(cursor.getString(9));
					fight._round = Integer.parseInt(cursor.getString(10));
					fight._sortKey = Integer.parseInt(cursor.getString(11));

					officialPlannedFightList.add(fight);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return officialPlannedFightList;
	}

	/**
	 * Finds the name column by its name, so this lookup does not depend on column position.
	 * Returns null when no undeleted participant has the id.
	 */
	public String getParticipantName(String participantId) {
		String Name = null;
		Cursor c = _dbReader.rawQuery("SELECT * FROM " + TABLE_Participant + " WHERE "
				+ KEY_Id + " = ? AND " + KEY_Deleted + " == 0",
				new String[] { String.valueOf(participantId) });
		if (c.moveToFirst()) {
			Name = c.getString(c.getColumnIndex("name"));
		}
		c.close();
		return Name;
	}

	/**
	 * A participant value of 1 selects the first side's id and score columns; any other value
	 * selects the second side. Returns the score of the first matching row, or 0.0 when the id
	 * appears on that side in no undeleted fight.
	 */
	public double getParticipantScore(int participant, String id) {
		double score = 0.0;
		String scoreField, idField;
		if (participant == 1) {
			scoreField = KEY_Participant1Score;
			idField = KEY_Participant1Id;
		} else {
			scoreField = KEY_Participant2Score;
			idField = KEY_Participant2Id;
		}
		String selectQuery = "SELECT " + scoreField + "  FROM " + TABLE_LiveTickerFight + " WHERE " + idField + " = ? AND " + KEY_Deleted + " == 0";
		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				score = cursor.getDouble(cursor.getColumnIndex(scoreField));
			}
			cursor.close();
		}
		return score;
	}

	/**
	 * Never returns null. If no undeleted row has this userId, the fresh GameRank comes back with
	 * default field values. userId is the primary key, so the loop sees at most one row.
	 */
	public GameRank getOwnGameRank(String androidId) {

		String selectQuery = "SELECT * FROM " + TABLE_GameRank + " WHERE "
				+ KEY_Deleted + " == 0 AND " + KEY_UserId + " == ?";
		GameRank gamerank = new GameRank();
		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(androidId) });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {

					gamerank._city = cursor.getString(0);
					gamerank._deleted = !cursor.getString(1).equals("0");
					gamerank._points = Integer.parseInt(cursor.getString(2));
					gamerank._rank = Integer.parseInt(cursor.getString(3));
					gamerank._userId = cursor.getString(4);
					gamerank._username = cursor.getString(5);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return gamerank;
	}

	/**
	 * Sorted by rank ascending and, within equal ranks, by user name.
	 */
	public ArrayList<GameRank> getAllGameRanks() {
		ArrayList<GameRank> allRanks = new ArrayList<GameRank>();
		String selectQuery = "SELECT * FROM " + TABLE_GameRank + " WHERE "
				+ KEY_Deleted + " == 0 ORDER BY " + KEY_Rank + " ASC, "
				+ KEY_UserName + " ASC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					GameRank gamerank = new GameRank();
					gamerank._city = cursor.getString(0);
					gamerank._deleted = !cursor.getString(1).equals("0");
					gamerank._points = Integer.parseInt(cursor.getString(2));
					gamerank._rank = Integer.parseInt(cursor.getString(3));
					gamerank._userId = cursor.getString(4);
					gamerank._username = cursor.getString(5);

					allRanks.add(gamerank);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return allRanks;
	}

	/**
	 * Returns finished fights, those with status 'beendet', where the id sits on side
	 * participantNumber and that side's additional flag equals isAdditional. A participantNumber
	 * of 1 selects the first side; any other value selects the second. For example, isAdditional 0
	 * keeps only fights where that side is stored with flag 0.
	 */
	public ArrayList<LiveTickerFight> liveTickerFightsAsParticipant(String participantId, int participantNumber, int isAdditional) {

		String idField, isAdditionalField;

		ArrayList<LiveTickerFight> liveFightsList = new ArrayList<LiveTickerFight>();
		if (participantNumber == 1) {
			idField = KEY_Participant1Id;
			isAdditionalField = KEY_Participant1IsAdditional;
		} else {
			idField = KEY_Participant2Id;
			isAdditionalField = KEY_Participant2IsAdditional;
		}

		// The id is bound as a parameter, while isAdditional is concatenated into the SQL as a
		// number.
		String selectQuery = "SELECT * FROM " + TABLE_LiveTickerFight + " WHERE "
				+ idField + " = ? AND "
				+ isAdditionalField + " == " + isAdditional + " AND "
				+ KEY_Deleted + " == 0 AND " + KEY_Status + " == 'beendet'";

		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(participantId) });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					LiveTickerFight liveFights = new LiveTickerFight();
					Date endTime = null, updatedTime = null;
					// Parsing stops at the first failure. If endTime fails, updatedTime is never
					// tried and stays null; if only dateupdated fails, endTime keeps its parsed
					// value. A stored "null" text fails to parse.
					try {
						if (cursor.getString(2) != null) {
							endTime = formatter.parse(cursor.getString(2));
						}

						updatedTime = formatter.parse(cursor.getString(3));
					} catch (ParseException e) {
						Log.e("DATE", "Parsing Date failed", e);
					}

					// Positions follow the 18-column LiveTickerFight layout. The integer flags
					// keep their stored 0 or 1, and the scores are parsed from their text form.
					liveFights._arena = Integer.parseInt(cursor.getString(0));
					liveFights._deleted = !cursor.getString(1).equals("0");
					liveFights._endTime = endTime;
					liveFights._dateUpdated = updatedTime;
					liveFights._id = cursor.getString(4);
					liveFights._isTopFight = Integer.parseInt(cursor.getString(5));
					liveFights._participant1Id = cursor.getString(6);
					liveFights._participant1IsAdditional = Integer.parseInt(cursor.getString(7));
					liveFights._participant1Pants = cursor.getString(8);
					liveFights._participant1Score = Double.parseDouble(cursor.getString(9));
					liveFights._participant2Id = cursor.getString(10);
					liveFights._participant2IsAdditional = Integer.parseInt(cursor.getString(11));
					liveFights._participant2Pants = cursor.getString(12);
					liveFights._participant2Score = Double.parseDouble(cursor.getString(13));
					liveFights._round = Integer.parseInt(cursor.getString(14));
					liveFights._sortKey = Integer.parseInt(cursor.getString(15));
					liveFights._status = cursor.getString(16);
					liveFights._winner = Integer.parseInt(cursor.getString(17));

					liveFightsList.add(liveFights);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return liveFightsList;
	}

	/**
	 * Same as the three-argument form but without the filter on the additional flag, so fights
	 * with either flag are returned.
	 */
	public ArrayList<LiveTickerFight> liveTickerFightsAsParticipant(String participantId, int participantNumber) {

		String idField;
		ArrayList<LiveTickerFight> liveFightsList = new ArrayList<LiveTickerFight>();
		if (participantNumber == 1) {
			idField = KEY_Participant1Id;
		} else {
			idField = KEY_Participant2Id;
		}

		String selectQuery = "SELECT * FROM " + TABLE_LiveTickerFight + " WHERE "
				+ idField + " = ? AND "
				+ KEY_Deleted + " == 0 AND " + KEY_Status + " == 'beendet'";


		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(participantId) });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					LiveTickerFight liveFights = new LiveTickerFight();
					Date endTime = null, updatedTime = null;
					try {
						if (cursor.getString(2) != null) {
							endTime = formatter.parse(cursor.getString(2));
						}

						updatedTime = formatter.parse(cursor.getString(3));
					} catch (ParseException e) {
						Log.e("DATE", "Parsing Date failed", e);
					}

					liveFights._arena = Integer.parseInt(cursor.getString(0));
					liveFights._deleted = !cursor.getString(1).equals("0");
					liveFights._endTime = endTime;
					liveFights._dateUpdated = updatedTime;
					liveFights._id = cursor.getString(4);
					liveFights._isTopFight = Integer.parseInt(cursor.getString(5));
					liveFights._participant1Id = cursor.getString(6);
					liveFights._participant1IsAdditional = Integer.parseInt(cursor.getString(7));
					liveFights._participant1Pants = cursor.getString(8);
					liveFights._participant1Score = Double.parseDouble(cursor.getString(9));
					liveFights._participant2Id = cursor.getString(10);
					liveFights._participant2IsAdditional = Integer.parseInt(cursor.getString(11));
					liveFights._participant2Pants = cursor.getString(12);
					liveFights._participant2Score = Double.parseDouble(cursor.getString(13));
					liveFights._round = Integer.parseInt(cursor.getString(14));
					liveFights._sortKey = Integer.parseInt(cursor.getString(15));
					liveFights._status = cursor.getString(16);
					liveFights._winner = Integer.parseInt(cursor.getString(17));

					liveFightsList.add(liveFights);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return liveFightsList;
	}

	/**
	 * Returns one participant's undeleted rounds, ordered by gang and, within a gang, by
	 * isAdditional: rows stored with 0 come before rows with 1.
	 */
	public ArrayList<Round> getRounds(String participantId) {
		ArrayList<Round> roundList = new ArrayList<Round>();

		String selectQuery = "SELECT * FROM " + TABLE_Round + " WHERE "
				+ KEY_ParticipantId + " == ? AND "
				+ KEY_Deleted + " == 0 ORDER BY " + KEY_Gang + " ASC, "
				+ KEY_IsAdditional + " ASC ";


		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(participantId) });
		if (cursor.moveToFirst()) {
			do {
				Round round = new Round();
				round._participantId = cursor.getString(0);
				// Boolean.parseBoolean returns true only for the text "true". Only rows with
				// deleted 0 are selected, so every returned round gets false.
				round._deleted = Boolean.parseBoolean(cursor.getString(1));
				round._isAdditional = !cursor.getString(2).equals("0");
				round._opponentId = cursor.getString(3);
				round._result = cursor.getString(4);
				round._round = Integer.parseInt(cursor.getString(5));
				// Read with getDouble, so a NULL score gives 0.0 rather than an exception, unlike
				// the columns passed through parseInt.
				round._score = cursor.getDouble(6);
				round._gang = Integer.parseInt(cursor.getString(7));
				roundList.add(round);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return roundList;
	}

	/**
	 * Does not filter on deleted. participantId is the key, so at most one row is read; with none,
	 * a Scoreboard with default fields is returned.
	 */
	public Scoreboard getScoreboard(String participantId) {

		String selectQuery = "SELECT * FROM " + TABLE_Scoreboard + " WHERE "
				+ KEY_ParticipantId + " == ?";

		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(participantId) });

		Scoreboard scoreboard = new Scoreboard();
		if (cursor.moveToFirst()) {
			do {
				scoreboard._deleted = !cursor.getString(0).equals("0");
				scoreboard._participantId = cursor.getString(1);
				scoreboard._results = cursor.getString(2);
				scoreboard._score = cursor.getDouble(3);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return scoreboard;
	}

	/**
	 * Undeleted ranking lists, with the highest round first.
	 */
	public ArrayList<RankingList> getAllUndeletedRankingList() {
		ArrayList<RankingList> rankingList = new ArrayList<RankingList>();

		String selectQuery = "SELECT * FROM " + TABLE_RankingList + " WHERE "
				+ KEY_Deleted + " == 0 ORDER BY " + KEY_Round + " DESC";


		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				RankingList rList = new RankingList();
				rList._deleted = !cursor.getString(0).equals("0");
				rList._id = cursor.getString(1);
				rList._round = Integer.parseInt(cursor.getString(2));
				rList._title = cursor.getString(3);

				rankingList.add(rList);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return rankingList;
	}

	/**
	 * Joins bet rows to undeleted participants by participant id, so participants without a bet
	 * row are left out. GROUP BY keeps one row per participant id. The result is sorted by bet
	 * count descending, then by name.
	 */
	public ArrayList<ParticipantWithBets> getAllParticipantsWithBets() {

		ArrayList<ParticipantWithBets> participantwithBets = new ArrayList<ParticipantWithBets>();

		String selectQuery = "SELECT "
				+ TABLE_KingsBet + "." + KEY_Bets + ", " + TABLE_KingsBet + "." + KEY_Text + ", "

				+ TABLE_Participant + "." + KEY_Canton + ", " + TABLE_Participant + "." + KEY_City + ", "
				+ TABLE_Participant + "." + KEY_Extra + ", " + TABLE_Participant + "." + KEY_Association + ", "
				+ TABLE_Participant + "." + KEY_Id + ", " + TABLE_Participant + "." + KEY_Name + ", "
				+ TABLE_Participant + "." + KEY_Number + ", " + TABLE_Participant + "." + KEY_PortraitUrl + ", "
				+ TABLE_Participant + "." + KEY_Status + ", " + TABLE_Participant + "." + KEY_Trophies + ", "
				+ TABLE_Participant + "." + KEY_Type

				+ " FROM "
				+ TABLE_KingsBet + ", " + TABLE_Participant

				+ " WHERE " + TABLE_Participant + "." + KEY_Id + " == " + TABLE_KingsBet + "." + KEY_ParticipantId + " AND "
				+ TABLE_Participant + "." + KEY_Deleted + " == 0"
				+ " GROUP BY " + TABLE_Participant + "." + KEY_Id
				+ " ORDER BY " + TABLE_KingsBet + "." + KEY_Bets + " DESC, "
				+ TABLE_Participant + "." + KEY_Name + " ASC";


		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				ParticipantWithBets pwb = new ParticipantWithBets();

				// Columns are found by their bare names, which works because the select list names
				// each column once.
				pwb._bets = cursor.getInt(cursor.getColumnIndex(KEY_Bets));
				pwb._text = cursor.getString(cursor.getColumnIndex(KEY_Text));

				pwb._canton = cursor.getString(cursor.getColumnIndex(KEY_Canton));
				pwb._city = cursor.getString(cursor.getColumnIndex(KEY_City));
				pwb._extra = cursor.getString(cursor.getColumnIndex(KEY_Extra));
				pwb._association = cursor.getString(cursor.getColumnIndex(KEY_Association));
				pwb._id = cursor.getString(cursor.getColumnIndex(KEY_Id));
				pwb._name = cursor.getString(cursor.getColumnIndex(KEY_Name));
				pwb._number = cursor.getInt(cursor.getColumnIndex(KEY_Number));
				pwb._portraitUrl = cursor.getString(cursor.getColumnIndex(KEY_PortraitUrl));
				pwb._status = cursor.getString(cursor.getColumnIndex(KEY_Status));
				pwb._trophies = cursor.getInt(cursor.getColumnIndex(KEY_Trophies));
				pwb._type = cursor.getString(cursor.getColumnIndex(KEY_Type));

				participantwithBets.add(pwb);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return participantwithBets;
	}

	/**
	 * Undeleted bet rows, highest bet count first. The bet count and participant id are read by
	 * position from the KingsBet layout.
	 */
	public ArrayList<KingsBet> getAllUndeletedKingsBet() {
		ArrayList<KingsBet> kingsbet = new ArrayList<KingsBet>();

		String selectQuery = "SELECT * FROM " + TABLE_KingsBet + " WHERE "
				+ KEY_Deleted + " == 0 ORDER BY " + KEY_Bets + " DESC";


		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				KingsBet kBets = new KingsBet();
				kBets._bets = cursor.getInt(0);
				kBets._deleted = !cursor.getString(1).equals("0");
				kBets._text = cursor.getString(2);
				kBets._participantId = cursor.getString(3);

				kingsbet.add(kBets);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return kingsbet;
	}

	/**
	 * Keeps undeleted lists whose title contains 'schluss'. SQLite's LIKE ignores case for ASCII
	 * letters, so a capitalised form matches as well.
	 */
	public ArrayList<RankingList> getFinalRankingList() {
		ArrayList<RankingList> rankingList = new ArrayList<RankingList>();

		String selectQuery = "SELECT * FROM " + TABLE_RankingList + " WHERE "
				+ KEY_Deleted + " == 0 AND " + KEY_Title
				+ " LIKE '%schluss%' ORDER BY " + KEY_Round + " DESC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				RankingList rList = new RankingList(!cursor.getString(0).equals("0"),
						cursor.getString(1), Integer.parseInt(cursor.getString(2)),
						cursor.getString(3));

				rankingList.add(rList);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return rankingList;
	}

	/**
	 * Reads position 9 before 8 here. Mapping is by column position, so the order of the
	 * assignments does not change the result.
	 */
	public ArrayList<OfficialPlannedFight> getAllUndeletedOfficialPlannedFight() {
		ArrayList<OfficialPlannedFight> officialPlannedFight = new ArrayList<OfficialPlannedFight>();
		String selectQuery = "SELECT * FROM " + TABLE_OfficialPlannedFight + " WHERE "
				+ KEY_Deleted + " == 0 ORDER BY " + KEY_SortKey + " ASC, " + KEY_Round + " DESC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				OfficialPlannedFight oFight = new OfficialPlannedFight();

				oFight._arena = Integer.parseInt(cursor.getString(0));
				oFight._deleted = !cursor.getString(1).equals("0");
				oFight._id = cursor.getString(2);
				oFight._isTopFight = !cursor.getString(3).equals("0");
				oFight._participant1Id = cursor.getString(4);
				oFight._participant1IsAdditional = !cursor.getString(5).equals("0");
				oFight._participant1Round = Integer.parseInt(cursor.getString(6));
				oFight._participant2Id = cursor.getString(7);
				oFight._participant2Round = Integer.parseInt(cursor.getString(9));
				oFight._participant2IsAdditional = !cursor.getString(8).equals("0");
				oFight._round = Integer.parseInt(cursor.getString(10));
				oFight._sortKey = Integer.parseInt(cursor.getString(11));

				officialPlannedFight.add(oFight);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return officialPlannedFight;
	}

	/**
	 * Every undeleted live ticker fight, in no stated order. Arena 0 is included here, unlike the
	 * arena queries.
	 */
	public ArrayList<LiveTickerFight> getAllUndeletedLiveTickerFights() {
		ArrayList<LiveTickerFight> liveTickerFightList = new ArrayList<LiveTickerFight>();

		String selectQuery = "SELECT * FROM " + TABLE_LiveTickerFight + " WHERE "
				+ KEY_Deleted + " == 0";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				Date endTime = null, updatedTime = null;
				try {
					if (cursor.getString(2) != null) {
						endTime = formatter.parse(cursor.getString(2));
					}

					updatedTime = formatter.parse(cursor.getString(3));
				} catch (ParseException e) {
					Log.e("DATE", "Parsing Date failed", e);
				}

				LiveTickerFight liveFights = new LiveTickerFight();
				liveFights._arena = Integer.parseInt(cursor.getString(0));
				liveFights._deleted = !cursor.getString(1).equals("0");
				liveFights._endTime = endTime;
				liveFights._dateUpdated = updatedTime;
				liveFights._id = cursor.getString(4);
				liveFights._isTopFight = Integer.parseInt(cursor.getString(5));
				liveFights._participant1Id = cursor.getString(6);
				liveFights._participant1IsAdditional = Integer.parseInt(cursor.getString(7));
				liveFights._participant1Pants = cursor.getString(8);
				liveFights._participant1Score = Double.parseDouble(cursor.getString(9));
				liveFights._participant2Id = cursor.getString(10);
				liveFights._participant2IsAdditional = Integer.parseInt(cursor.getString(11));
				liveFights._participant2Pants = cursor.getString(12);
				liveFights._participant2Score = Double.parseDouble(cursor.getString(13));
				liveFights._round = Integer.parseInt(cursor.getString(14));
				liveFights._sortKey = Integer.parseInt(cursor.getString(15));
				liveFights._status = cursor.getString(16);
				liveFights._winner = Integer.parseInt(cursor.getString(17));

				liveTickerFightList.add(liveFights);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return liveTickerFightList;
	}

	/**
	 * Runs one query per id, in the order of Ids. Ids with no undeleted row add nothing, an id
	 * listed twice adds its fight twice, and an empty list runs no query.
	 */
	public ArrayList<PlannedFight> getAllUndeletedPlannedFight(ArrayList<String> Ids) {

		ArrayList<PlannedFight> plannedFightList = new ArrayList<PlannedFight>();

		for (String id : Ids) {

			String selectQuery = "SELECT * FROM " + TABLE_PlannedFight + " WHERE "
					+ KEY_Deleted + " == 0 AND " + KEY_Id + " == ?";

			Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor.moveToFirst()) {
				do {

					PlannedFight pFight = new PlannedFight();

					pFight._arena = Integer.parseInt(cursor.getString(0));
					pFight._deleted = !cursor.getString(1).equals("0");
					pFight._id = cursor.getString(2);
					pFight._isTopFight = !cursor.getString(3).equals("0");
					pFight._participant1Id = cursor.getString(4);
					pFight._participant1IsAdditional = !cursor.getString(5).equals("0");
					pFight._participant1Round = Integer.parseInt(cursor.getString(6));
					pFight._participant2Id = cursor.getString(7);
					pFight._participant2IsAdditional = !cursor.getString(8).equals("0");
					pFight._participant2Round = Integer.parseInt(cursor.getString(9));
					pFight._round = Integer.parseInt(cursor.getString(10));
					pFight._sortKey = Integer.parseInt(cursor.getString(11));

					plannedFightList.add(pFight);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return plannedFightList;
	}

	/**
	 * One query per id, as in getAllUndeletedPlannedFight. The results keep the order of Ids, and
	 * each cursor is closed before the next query.
	 */
	public ArrayList<LiveTickerFight> getAllUndeletedLiveTickerFights(ArrayList<String> Ids) {

		ArrayList<LiveTickerFight> liveTickerFightList = new ArrayList<LiveTickerFight>();

		for (String id : Ids) {

			String selectQuery = "SELECT * FROM " + TABLE_LiveTickerFight + " WHERE "
					+ KEY_Deleted + " == 0 AND " + KEY_Id + " == ?";

			Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor.moveToFirst()) {
				do {
					Date endTime = null, updatedTime = null;
					try {
						if (cursor.getString(2) != null) {
							endTime = formatter.parse(cursor.getString(2));
						}

						updatedTime = formatter.parse(cursor.getString(3));
					} catch (ParseException e) {
						Log.e("DATE", "Parsing Date failed", e);
					}

					LiveTickerFight liveFights = new LiveTickerFight();
					liveFights._arena = Integer.parseInt(cursor.getString(0));
					liveFights._deleted = !cursor.getString(1).equals("0");
					liveFights._endTime = endTime;
					liveFights._dateUpdated = updatedTime;
					liveFights._id = cursor.getString(4);
					liveFights._isTopFight = Integer.parseInt(cursor.getString(5));
					liveFights._participant1Id = cursor.getString(6);
					liveFights._participant1IsAdditional = Integer.parseInt(cursor.getString(7));
					liveFights._participant1Pants = cursor.getString(8);
					liveFights._participant1Score = Double.parseDouble(cursor.getString(9));
					liveFights._participant2Id = cursor.getString(10);
					liveFights._participant2IsAdditional = Integer.parseInt(cursor.getString(11));
					liveFights._participant2Pants = cursor.getString(12);
					liveFights._participant2Score = Double.parseDouble(cursor.getString(13));
					liveFights._round = Integer.parseInt(cursor.getString(14));
					liveFights._sortKey = Integer.parseInt(cursor.getString(15));
					liveFights._status = cursor.getString(16);
					liveFights._winner = Integer.parseInt(cursor.getString(17));

					liveTickerFightList.add(liveFights);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return liveTickerFightList;
	}

	/**
	 * Fights on one arena, ordered by the statusOrder rank and then by endTime descending. Arena 0
	 * gives an empty list because of the arena != 0 condition. The arena and the status text are
	 * put into the SQL directly.
	 */
	public ArrayList<LiveTickerFight> getLiveTickerFightArenaAndDeletedPredicateForArenaList(int arena) {
		ArrayList<LiveTickerFight> liveTickerFightList = new ArrayList<LiveTickerFight>();

		String selectQuery = "SELECT * FROM " + TABLE_LiveTickerFight + " WHERE "
				+ KEY_Deleted + " == 0 AND " + KEY_Arena + " == " + arena + " AND "
				+ KEY_Arena + " != 0 " + " ORDER BY " + KEY_Arena + " ASC, " + statusOrder + ", " + KEY_EndTime + " DESC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				LiveTickerFight liveFights = new LiveTickerFight();
				Date endTime = null, updatedTime = null;
				try {
					if (cursor.getString(2) != null) {
						endTime = formatter.parse(cursor.getString(2));
					}

					updatedTime = formatter.parse(cursor.getString(3));
				} catch (ParseException e) {
					Log.e("DATE", "Parsing Date failed", e);
				}

				liveFights._arena = Integer.parseInt(cursor.getString(0));
				liveFights._deleted = !cursor.getString(1).equals("0");
				liveFights._endTime = endTime;
				liveFights._dateUpdated = updatedTime;
				liveFights._id = cursor.getString(4);
				liveFights._isTopFight = Integer.parseInt(cursor.getString(5));
				liveFights._participant1Id = cursor.getString(6);
				liveFights._participant1IsAdditional = Integer.parseInt(cursor.getString(7));
				liveFights._participant1Pants = cursor.getString(8);
				liveFights._participant1Score = Double.parseDouble(cursor.getString(9));
				liveFights._participant2Id = cursor.getString(10);
				liveFights._participant2IsAdditional = Integer.parseInt(cursor.getString(11));
				liveFights._participant2Pants = cursor.getString(12);
				liveFights._participant2Score = Double.parseDouble(cursor.getString(13));
				liveFights._round = Integer.parseInt(cursor.getString(14));
				liveFights._sortKey = Integer.parseInt(cursor.getString(15));
				liveFights._status = cursor.getString(16);
				liveFights._winner = Integer.parseInt(cursor.getString(17));

				liveTickerFightList.add(liveFights);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return liveTickerFightList;
	}

	/**
	 * Returns an empty LiveTickerFight, not null, when no undeleted fight with that id is on a
	 * non-zero arena.
	 */
	public LiveTickerFight getLiveTickerFightFromId(String Id) {
		LiveTickerFight liveFights = new LiveTickerFight();
		String selectQuery = "SELECT * FROM " + TABLE_LiveTickerFight + " WHERE "
				+ KEY_Deleted + " == 0 AND " + KEY_Arena + " != 0 AND "
				+ KEY_Id + " = ? ORDER BY " + KEY_SortKey + " ASC ";

		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(Id) });

		if (cursor.moveToFirst()) {
			do {
				Date endTime = null, updatedTime = null;
				try {
					if (cursor.getString(2) != null) {
						endTime = formatter.parse(cursor.getString(2));
					}

					updatedTime = formatter.parse(cursor.getString(3));
				} catch (ParseException e) {
					Log.e("DATE", "Parsing Date failed", e);
				}


				liveFights._arena = Integer.parseInt(cursor.getString(0));
				liveFights._deleted = !cursor.getString(1).equals("0");
				liveFights._endTime = endTime;
				liveFights._dateUpdated = updatedTime;
				liveFights._id = cursor.getString(4);
				liveFights._isTopFight = Integer.parseInt(cursor.getString(5));
				liveFights._participant1Id = cursor.getString(6);
				liveFights._participant1IsAdditional = Integer.parseInt(cursor.getString(7));
				liveFights._participant1Pants = cursor.getString(8);
				liveFights._participant1Score = Double.parseDouble(cursor.getString(9));
				liveFights._participant2Id = cursor.getString(10);
				liveFights._participant2IsAdditional = Integer.parseInt(cursor.getString(11));
				liveFights._participant2Pants = cursor.getString(12);
				liveFights._participant2Score = Double.parseDouble(cursor.getString(13));
				liveFights._round = Integer.parseInt(cursor.getString(14));
				liveFights._sortKey = Integer.parseInt(cursor.getString(15));
				liveFights._status = cursor.getString(16);
				liveFights._winner = Integer.parseInt(cursor.getString(17));

			} while (cursor.moveToNext());
		}
		cursor.close();
		return liveFights;
	}

	public ArrayList<LiveTickerFight> getLiveTickerFightArenaDeletedAndEndTimePredicate(int arena) {
		ArrayList<LiveTickerFight> liveTickerFightList = new ArrayList<LiveTickerFight>();
		Date now = new Date();

		// Millisecond arithmetic on the device clock; the cutoff below is fixed once per call.
		long ONE_MINUTE_IN_MILLIS = 60000;// millisecs

		long curTimeInMs = now.getTime();
		// 30 * 60000 = 1,800,000 ms, so the cutoff is the current time minus 30 minutes. Only
		// fights with status 'gestartet' whose parsed endTime is at or after that moment are kept.
		Date afterSubtracting30min = new Date(curTimeInMs - (30 * ONE_MINUTE_IN_MILLIS));

		// The SQL selects the arena's 'gestartet' fights. The 30-minute window is then applied in
		// Java on the parsed endTime.
		String selectQuery = "SELECT * FROM " + TABLE_LiveTickerFight + " WHERE "
				+ "(" + KEY_Deleted + " == 0 AND " + KEY_Arena + " == " + arena + " AND "
				+ KEY_Arena + " != 0" + ") AND ("
				+ "(" + KEY_Status + " == 'gestartet'" + ")) ORDER BY " + KEY_Arena + " ASC, " + statusOrder
				+ ", " + KEY_EndTime + " DESC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);
		// This count covers every 'gestartet' row on the arena, before the time filter removes
		// any.
		System.out.println("Count 30min " + cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				LiveTickerFight liveFights = new LiveTickerFight();

				Date endTime = null, updatedTime = null;
				try {
					if (cursor.getString(2) != null) {
						endTime = formatter.parse(cursor.getString(2));
					}

					updatedTime = formatter.parse(cursor.getString(3));
				} catch (ParseException e) {
					Log.e("DATE", "Parsing Date failed", e);
				}

				liveFights._arena = Integer.parseInt(cursor.getString(0));
				liveFights._deleted = !cursor.getString(1).equals("0");
				liveFights._endTime = endTime;
				liveFights._dateUpdated = updatedTime;
				liveFights._id = cursor.getString(4);
				liveFights._isTopFight = Integer.parseInt(cursor.getString(5));
				liveFights._participant1Id = cursor.getString(6);
				liveFights._participant1IsAdditional = Integer.parseInt(cursor.getString(7));
				liveFights._participant1Pants = cursor.getString(8);
				liveFights._participant1Score = Double.parseDouble(cursor.getString(9));
				liveFights._participant2Id = cursor.getString(10);
				liveFights._participant2IsAdditional = Integer.parseInt(cursor.getString(11));
				liveFights._participant2Pants = cursor.getString(12);
				liveFights._participant2Score = Double.parseDouble(cursor.getString(13));
				liveFights._round = Integer.parseInt(cursor.getString(14));
				liveFights._sortKey = Integer.parseInt(cursor.getString(15));
				liveFights._status = cursor.getString(16);
				liveFights._winner = Integer.parseInt(cursor.getString(17));

				// For example, at 12:00 the cutoff is 11:30. An endTime of 11:45 or exactly 11:30
				// is kept, 11:15 is dropped, and a NULL or unparseable endTime is dropped too.
				if (endTime != null && !endTime.before(afterSubtracting30min))
					liveTickerFightList.add(liveFights);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return liveTickerFightList;
	}

	/**
	 * Sorted by score descending, then position ascending, then position_details as text.
	 */
	public ArrayList<Ranking> getRankingsForRankingListId(String fkId) {
		ArrayList<Ranking> ranking = new ArrayList<Ranking>();

		String selectQuery = "SELECT * FROM " + TABLE_Ranking + " WHERE "
				+ KEY_FK_Id + " == ? AND " + KEY_Deleted + " == 0"
				+ " ORDER BY " + KEY_Score + " DESC , " + KEY_Position + " ASC, "
				+ KEY_PositionDetails + " ASC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(fkId) });

		if (cursor.moveToFirst()) {
			do {

				Ranking r = new Ranking();
				r._deleted = !cursor.getString(0).equals("0");
				r._gotTrophy = !cursor.getString(1).equals("0");
				r._participantId = cursor.getString(2);
				r._position = Integer.parseInt(cursor.getString(3));
				r._position_details = cursor.getString(4);
				r._results = cursor.getString(5);
				// The score is parsed from its text form, so a NULL score throws
				// NumberFormatException and ends the read.
				r._score = Double.parseDouble(cursor.getString(6));
				r._fKId = cursor.getString(7);
				ranking.add(r);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ranking;
	}

	/**
	 * Round and arena are concatenated into the SQL as numbers. The fights of that round and arena
	 * are sorted by sortKey.
	 */
	public ArrayList<OfficialPlannedFight> getOfficialPlannedFightsForArenaAndRound(int arena, int round) {
		ArrayList<OfficialPlannedFight> offPlannedFight = new ArrayList<OfficialPlannedFight>();

		String selectQuery = "SELECT * FROM " + TABLE_OfficialPlannedFight + " WHERE "
				+ KEY_Round + " = " + round + " AND " + KEY_Arena + " = " + arena + " AND "
				+ KEY_Deleted + " == 0 ORDER BY " + KEY_SortKey + " ASC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				OfficialPlannedFight oFight = new OfficialPlannedFight();

				oFight._arena = Integer.parseInt(cursor.getString(0));
				oFight._deleted = !cursor.getString(1).equals("0");
				oFight._id = cursor.getString(2);
				oFight._isTopFight = !cursor.getString(3).equals("0");
				oFight._participant1Id = cursor.getString(4);
				oFight._participant1IsAdditional = !cursor.getString(5).equals("0");
				oFight._participant1Round = Integer.parseInt(cursor.getString(6));
				oFight._participant2Id = cursor.getString(7);
				oFight._participant2Round = Integer.parseInt(cursor.getString(9));
				oFight._participant2IsAdditional = !cursor.getString(8).equals("0");
				oFight._round = Integer.parseInt(cursor.getString(10));
				oFight._sortKey = Integer.parseInt(cursor.getString(11));

				offPlannedFight.add(oFight);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return offPlannedFight;
	}

	/**
	 * Like getAllUndeletedOfficialPlannedFight but sorted only by sortKey, so the order among
	 * equal keys is left to SQLite.
	 */
	public ArrayList<OfficialPlannedFight> getAllOfficialPlannedFights() {
		ArrayList<OfficialPlannedFight> offPlannedFight = new ArrayList<OfficialPlannedFight>();

		String selectQuery = "SELECT * FROM " + TABLE_OfficialPlannedFight + " WHERE "
				+ KEY_Deleted + " == 0 ORDER BY " + KEY_SortKey + " ASC";
		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				OfficialPlannedFight oFight = new OfficialPlannedFight();

				oFight._arena = Integer.parseInt(cursor.getString(0));
				oFight._deleted = !cursor.getString(1).equals("0");
				oFight._id = cursor.getString(2);
				oFight._isTopFight = !cursor.getString(3).equals("0");
				oFight._participant1Id = cursor.getString(4);
				oFight._participant1IsAdditional = !cursor.getString(5).equals("0");
				oFight._participant1Round = Integer.parseInt(cursor.getString(6));
				oFight._participant2Id = cursor.getString(7);
				oFight._participant2Round = Integer.parseInt(cursor.getString(9));
				oFight._participant2IsAdditional = !cursor.getString(8).equals("0");
				oFight._round = Integer.parseInt(cursor.getString(10));
				oFight._sortKey = Integer.parseInt(cursor.getString(11));

				offPlannedFight.add(oFight);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return offPlannedFight;
	}

	/**
	 * If several rows matched, the last one read would win. id is the primary key, so there is at
	 * most one, and with none a default OfficialPlannedFight is returned.
	 */
	public OfficialPlannedFight getOfficialPlannedFightForId(String fId) {
		OfficialPlannedFight oFight = new OfficialPlannedFight();
		String selectQuery = "SELECT * FROM " + TABLE_OfficialPlannedFight + " WHERE "
				+ KEY_Deleted + " == 0 AND " + KEY_Id + " == ? ORDER BY " + KEY_SortKey + " ASC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(fId) });

		if (cursor.moveToFirst()) {
			do {
				oFight._arena = Integer.parseInt(cursor.getString(0));
				oFight._deleted = !cursor.getString(1).equals("0");
				oFight._id = cursor.getString(2);
				oFight._isTopFight = !cursor.getString(3).equals("0");
				oFight._participant1Id = cursor.getString(4);
				oFight._participant1IsAdditional = !cursor.getString(5).equals("0");
				oFight._participant1Round = Integer.parseInt(cursor.getString(6));
				oFight._participant2Id = cursor.getString(7);
				oFight._participant2Round = Integer.parseInt(cursor.getString(9));
				oFight._participant2IsAdditional = !cursor.getString(8).equals("0");
				oFight._round = Integer.parseInt(cursor.getString(10));
				oFight._sortKey = Integer.parseInt(cursor.getString(11));

			} while (cursor.moveToNext());
		}
		cursor.close();
		return oFight;
	}

	/**
	 * Counts undeleted fights per arena for one round. For example, round 2 with three fights on
	 * arena 1 and one on arena 4 yields (1, 3) and (4, 1). The count is read back through its
	 * "Kampfe" alias.
	 */
	public ArrayList<ArenaPlannedFights> getOfficialPlannedFightsForRound(int round) {
		ArrayList<ArenaPlannedFights> fights = new ArrayList<ArenaPlannedFights>();

		String selectQuery = "SELECT " + KEY_Arena + ", COUNT(*) AS \"" + "Kampfe" + "\" "
				+ " FROM " + TABLE_OfficialPlannedFight + " WHERE " + KEY_Round + " = " + round
				+ " AND " + KEY_Deleted + " == 0 GROUP BY " + KEY_Arena;

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				ArenaPlannedFights temp = new ArenaPlannedFights(Integer.parseInt(cursor.getString(0)),
						Integer.parseInt(cursor.getString(cursor.getColumnIndex("Kampfe"))));
				fights.add(temp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return fights;
	}

	/**
	 * Returns an empty Quota when no row has that live fight id. When several rows match, the last
	 * one read fills the object.
	 */
	public Quota getQuotaForLiveTickerFights(String lFId) {
		String selectQuery = "SELECT * FROM " + TABLE_Quota + " WHERE "
				+ KEY_FK_LiveTickerFightId + " = ?";

		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(lFId) });
		Quota q = new Quota();
		if (cursor.moveToFirst()) {
			do {
				q._fkLiveTickerFightId = cursor.getString(0);
				q._fkPlannedFightId = cursor.getString(1);
				q._tie = cursor.getDouble(2);
				q._participant1 = cursor.getDouble(3);
				q._participant2 = cursor.getDouble(4);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return q;
	}

	/**
	 * Same as getQuotaForLiveTickerFights but matched on the planned fight id column.
	 */
	public Quota getQuotaForPlannedFights(String pFId) {
		String selectQuery = "SELECT * FROM " + TABLE_Quota + " WHERE "
				+ KEY_FK_PlannedFightId + " = ?";

		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(pFId) });
		Quota q = new Quota();
		if (cursor.moveToFirst()) {
			do {
				q._fkLiveTickerFightId = cursor.getString(0);
				q._fkPlannedFightId = cursor.getString(1);
				q._tie = cursor.getDouble(2);
				q._participant1 = cursor.getDouble(3);
				q._participant2 = cursor.getDouble(4);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return q;
	}

	/**
	 * Each distinct round among undeleted official fights becomes an OfficialPlannedFight with
	 * only _round set.
	 */
	public ArrayList<OfficialPlannedFight> getOfficialPlannedFightsGroupByRound() {
		ArrayList<OfficialPlannedFight> availableRounds = new ArrayList<OfficialPlannedFight>();

		String selectQuery = "SELECT " + KEY_Round + " FROM " + TABLE_OfficialPlannedFight + " WHERE "
				+ KEY_Deleted + " == 0 GROUP BY " + KEY_Round;

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				OfficialPlannedFight oFight = new OfficialPlannedFight();
				oFight._round = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_Round)));
				availableRounds.add(oFight);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return availableRounds;
	}

	/**
	 * One entry per non-zero arena, in ascending order. winner is not aggregated, so its value
	 * comes from one row of the group that SQLite picks.
	 */
	public ArrayList<LiveTickerFight> getLiveTickerFightGroupByArena() {
		ArrayList<LiveTickerFight> liveTickerFightList = new ArrayList<LiveTickerFight>();

		String selectQuery = "SELECT " + KEY_Arena + ", " + KEY_Winner + " FROM " + TABLE_LiveTickerFight + " WHERE "
				+ KEY_Deleted + " == 0 AND " + KEY_Arena + " != 0 GROUP BY " + KEY_Arena + " ORDER BY " + KEY_Arena + " ASC ";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				LiveTickerFight liveTickerFight = new LiveTickerFight();
				liveTickerFight._arena = Integer.parseInt(cursor.getString(0));
				// A NULL winner in that row makes Integer.parseInt throw NumberFormatException.
				liveTickerFight._winner = Integer.parseInt(cursor.getString(1));
				liveTickerFightList.add(liveTickerFight);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return liveTickerFightList;

	}

	/**
	 * Reads only the first matching row. With no undeleted participant for the id, an empty
	 * Participant is returned, not null.
	 */
	public Participant getParticipant(String id) {
		String selectQuery = "SELECT * FROM " + TABLE_Participant + " WHERE "
				+ KEY_Id + " = ? AND " + KEY_Deleted + " == 0";

		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(id) });

		Participant participant = new Participant();

		if (cursor.moveToFirst()) {
			participant._association = cursor.getString(0);
			participant._associationShort = cursor.getString(1);
			participant._canton = cursor.getString(2);
			participant._deleted = !cursor.getString(3).equals("0");
			participant._details_association = cursor.getString(4);
			participant._details_biggestSuccess = cursor.getString(5);
			participant._city = cursor.getString(6);
			participant._details_club = cursor.getString(7);
			participant._details_dayOfBirth = cursor.getString(8);
			participant._details_eidgTrophies = cursor.getInt(9);
			participant._details_favoriteMoves = cursor.getString(10);
			participant._details_height = cursor.getInt(11);
			participant._details_hobbies = cursor.getString(12);
			participant._details_homepage = cursor.getString(13);
			participant._details_maritalStatus = cursor.getString(14);
			participant._details_occupation = cursor.getString(15);
			participant._details_parentAssociation = cursor.getString(16);
			participant._details_status = cursor.getString(17);
			participant._details_trophies = cursor.getInt(18);
			participant._details_type = cursor.getString(19);
			participant._details_weight = cursor.getInt(20);
			participant._extra = cursor.getString(21);
			participant._extraShort = cursor.getString(22);
			participant._id = cursor.getString(23);
			participant._name = cursor.getString(24);
			participant._number = cursor.getInt(25);
			participant._portraitUrl = cursor.getString(26);
			participant._professional = !cursor.getString(27).equals("0");
			participant._status = cursor.getString(28);
			participant._trophies = cursor.getInt(29);
			participant._type = cursor.getString(30);
		}
		cursor.close();
		return participant;

	}

	/**
	 * The filter puts Common.language into the SQL as a quoted literal, so entries in other
	 * languages are skipped. The sort on id is textual and descending.
	 */
	public ArrayList<NewsFeedEntry> getAllNewsFeedItems() {
		ArrayList<NewsFeedEntry> newsItems = new ArrayList<NewsFeedEntry>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_NewsFeedEntry + " WHERE "
				+ KEY_Language + " == '" + Common.language + "' ORDER BY "
				+ KEY_Id + " DESC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Date date = null;
				NewsFeedEntry item = new NewsFeedEntry();

				// A new parser is built for each row. The first "UTC" in the stored text is
				// replaced with "GMT" before parsing, and a failed parse leaves _pubDate null.
				DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
				// A NULL publicationDate makes replaceFirst throw NullPointerException, which ends
				// the read.
				String publicationDate = cursor.getString(2).replaceFirst("UTC", "GMT");

				try {
					date = formatter.parse(publicationDate);
					Log.v("DATE", "date " + date);
				} catch (ParseException e) {
					Log.e("DATE", "Parsing Date failed", e);
				}

				item._feed = cursor.getString(0);
				item._id = cursor.getString(1);
				item._pubDate = date;
				item._text = cursor.getString(3);
				item._title = cursor.getString(4);
				// Set from Common.language rather than from column 5. The two are equal because of
				// the filter.
				item._language = Common.language;
				newsItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return newsItems;
	}

	/**
	 * Same parsing and mapping as the news reader, but sorted by id ascending.
	 */
	public ArrayList<FestivalPlanFeedEntry> getAllFestivalPlanFeedItems() {
		ArrayList<FestivalPlanFeedEntry> festItems = new ArrayList<FestivalPlanFeedEntry>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_FestivalPlanFeedEntry
				+ " WHERE " + KEY_Language + " == '" + Common.language
				+ "' ORDER BY " + KEY_Id + " ASC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Date date = null;
				FestivalPlanFeedEntry item = new FestivalPlanFeedEntry();

				DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
				String publicationDate = cursor.getString(2).replaceFirst("UTC", "GMT");

				try {
					date = formatter.parse(publicationDate);
					Log.v("DATE", "date " + date);
				} catch (ParseException e) {
					Log.e("DATE", "Parsing Date failed", e);
				}

				item._feed = cursor.getString(0);
				item._id = cursor.getString(1);
				item._pubDate = date;
				item._text = cursor.getString(3);
				item._title = cursor.getString(4);
				item._language = Common.language;

				festItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return festItems;

	}

	/**
	 * Same parsing and mapping as the news reader, reading the entertainment table sorted by id
	 * descending.
	 */
	public ArrayList<EntertainmentPlanFeedEntry> getAllEntertainmentPlanFeedItems() {
		ArrayList<EntertainmentPlanFeedEntry> feedItem = new ArrayList<EntertainmentPlanFeedEntry>();

		// Select All Query
		String selectQuery = "SELECT * FROM "
				+ TABLE_EntertainmentPlanFeedEntry + " WHERE " + KEY_Language
				+ " == '" + Common.language + "' ORDER BY " + KEY_Id + " DESC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Date date = null;
				EntertainmentPlanFeedEntry item = new EntertainmentPlanFeedEntry();

				DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
				String publicationDate = cursor.getString(2).replaceFirst("UTC", "GMT");

				try {
					date = formatter.parse(publicationDate);
					Log.v("DATE", "date " + date);
				} catch (ParseException e) {
					Log.e("DATE", "Parsing Date failed", e);
				}

				item._feed = cursor.getString(0);
				item._id = cursor.getString(1);
				item._pubDate = date;
				item._text = cursor.getString(3);
				item._title = cursor.getString(4);
				item._language = Common.language;

				feedItem.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return feedItem;

	}

	/**
	 * One entry for each distinct pair of extra and extraShort among undeleted participants,
	 * sorted by extra. Every entry is built with true as its third argument.
	 */
	public ArrayList<FilterCountryNames> getAllDistinctExtraFromParticipant() {
		ArrayList<FilterCountryNames> extras = new ArrayList<FilterCountryNames>();
		String selectQuery = "SELECT DISTINCT " + KEY_Extra + ", "
				+ KEY_ExtraShort + " FROM " + TABLE_Participant + " WHERE "
				+ KEY_Deleted + " == 0 ORDER BY " + KEY_Extra + " ASC";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				FilterCountryNames tempItem = new FilterCountryNames(
						cursor.getString(0), cursor.getString(1),
						true);

				extras.add(tempItem);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return extras;
	}

	/**
	 * Skips participants whose status is 'res' or 'abg'. A NULL status is also skipped, because
	 * NULL NOT IN (...) is not true in SQL. GROUP BY id keeps one row per id, and names sort
	 * without regard to case.
	 */
	public ArrayList<Participant> getAllParticipant() {
		ArrayList<Participant> participantList = new ArrayList<Participant>();

		String selectQuery = "SELECT * FROM " + TABLE_Participant
				+ " WHERE " + KEY_Deleted + " == 0 AND " + KEY_Status
				+ " NOT IN ('res', 'abg') "
						+ " GROUP BY " + KEY_Id + " ORDER BY " + KEY_Name + " COLLATE NOCASE ASC ";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Participant participant = new Participant();
				participant._association = cursor.getString(0);
				participant._associationShort = cursor.getString(1);
				participant._canton = cursor.getString(2);
				participant._deleted = !cursor.getString(3).equals("0");
				participant._details_association = cursor.getString(4);
				participant._details_biggestSuccess = cursor.getString(5);
				participant._city = cursor.getString(6);
				participant._details_club = cursor.getString(7);
				participant._details_dayOfBirth = cursor.getString(8);
				participant._details_eidgTrophies = cursor.getInt(9);
				participant._details_favoriteMoves = cursor.getString(10);
				participant._details_height = cursor.getInt(11);
				participant._details_hobbies = cursor.getString(12);
				participant._details_homepage = cursor.getString(13);
				participant._details_maritalStatus = cursor.getString(14);
				participant._details_occupation = cursor.getString(15);
				participant._details_parentAssociation = cursor.getString(16);
				participant._details_status = cursor.getString(17);
				participant._details_trophies = cursor.getInt(18);
				participant._details_type = cursor.getString(19);
				participant._details_weight = cursor.getInt(20);
				participant._extra = cursor.getString(21);
				participant._extraShort = cursor.getString(22);
				participant._id = cursor.getString(23);
				participant._name = cursor.getString(24);
				participant._number = cursor.getInt(25);
				participant._portraitUrl = cursor.getString(26);
				participant._professional = !cursor.getString(27).equals("0");
				participant._status = cursor.getString(28);
				participant._trophies = cursor.getInt(29);
				participant._type = cursor.getString(30);

				participantList.add(participant);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return participantList;
	}

	/**
	 * fav is pasted into the SQL as the body of the NOT IN list, so it must already be a
	 * comma-separated list of quoted ids such as '12','34'. Unlike getAllParticipant, there is no
	 * GROUP BY here.
	 */
	public ArrayList<Participant> getAllParticipantsNotInFavorites(String fav) {
		ArrayList<Participant> participantList = new ArrayList<Participant>();

		String selectQuery = "SELECT * FROM " + TABLE_Participant
				+ " WHERE " + KEY_Deleted + " == 0 AND " + KEY_Id + " NOT IN (" + fav + ")" + " AND " + KEY_Status
				+ " NOT IN ('res', 'abg') "
						+ " ORDER BY " + KEY_Name + " COLLATE NOCASE ASC ";

		Common.showLog("select query " + selectQuery);
		Cursor cursor = _dbReader.rawQuery(selectQuery, null);

		Common.showLog("cursor size " + cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				Participant participant = new Participant();
				participant._association = cursor.getString(0);
				participant._associationShort = cursor.getString(1);
				participant._canton = cursor.getString(2);
				participant._deleted = !cursor.getString(3).equals("0");
				participant._details_association = cursor.getString(4);
				participant._details_biggestSuccess = cursor.getString(5);
				participant._city = cursor.getString(6);
				participant._details_club = cursor.getString(7);
				participant._details_dayOfBirth = cursor.getString(8);
				participant._details_eidgTrophies = cursor.getInt(9);
				participant._details_favoriteMoves = cursor.getString(10);
				participant._details_height = cursor.getInt(11);
				participant._details_hobbies = cursor.getString(12);
				participant._details_homepage = cursor.getString(13);
				participant._details_maritalStatus = cursor.getString(14);
				participant._details_occupation = cursor.getString(15);
				participant._details_parentAssociation = cursor.getString(16);
				participant._details_status = cursor.getString(17);
				participant._details_trophies = cursor.getInt(18);
				participant._details_type = cursor.getString(19);
				participant._details_weight = cursor.getInt(20);
				participant._extra = cursor.getString(21);
				participant._extraShort = cursor.getString(22);
				participant._id = cursor.getString(23);
				participant._name = cursor.getString(24);
				participant._number = cursor.getInt(25);
				participant._portraitUrl = cursor.getString(26);
				participant._professional = !cursor.getString(27).equals("0");
				participant._status = cursor.getString(28);
				participant._trophies = cursor.getInt(29);
				participant._type = cursor.getString(30);

				participantList.add(participant);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return participantList;
	}

	/**
	 * Uses a single '=', which SQLite treats the same as '=='. A fight on arena 0 is not found,
	 * and with no match a default PlannedFight is returned.
	 */
	public PlannedFight getPlannedFightFromId(String Id) {
		String selectQuery = "SELECT * FROM " + TABLE_PlannedFight + " WHERE "
				+ KEY_Deleted + " = 0 AND " + KEY_Arena + " != 0 AND "
				+ KEY_Id + " = ? ORDER BY " + KEY_SortKey + " ASC ";
		Cursor cursor = _dbReader.rawQuery(selectQuery, new String[] { String.valueOf(Id) });
		PlannedFight pFight = new PlannedFight();
		if (cursor.moveToFirst()) {
			do {

				pFight._arena = Integer.parseInt(cursor.getString(0));
				pFight._deleted = !cursor.getString(1).equals("0");
				pFight._id = cursor.getString(2);
				pFight._isTopFight = !cursor.getString(3).equals("0");
				pFight._participant1Id = cursor.getString(4);
				pFight._participant1IsAdditional = !cursor.getString(5).equals("0");
				pFight._participant1Round = Integer.parseInt(cursor.getString(6));
				pFight._participant2Id = cursor.getString(7);
				pFight._participant2IsAdditional = !cursor.getString(8).equals("0");
				pFight._participant2Round = Integer.parseInt(cursor.getString(9));
				pFight._round = Integer.parseInt(cursor.getString(10));
				pFight._sortKey = Integer.parseInt(cursor.getString(11));

			} while (cursor.moveToNext());
		}
		cursor.close();
		return pFight;
	}

	/**
	 * Undeleted planned fights on any non-zero arena, sorted by arena. The order within one arena
	 * is left to SQLite.
	 */
	public ArrayList<PlannedFight> getAllPlannedFight() {
		ArrayList<PlannedFight> plannedFight = new ArrayList<PlannedFight>();

		String selectQuery = "SELECT * FROM " + TABLE_PlannedFight + " WHERE "
				+ KEY_Deleted + " == 0 AND " + KEY_Arena + " != 0 ORDER BY " + KEY_Arena + " ASC ";

		Cursor cursor = _dbReader.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				PlannedFight pFight = new PlannedFight();

				pFight._arena = Integer.parseInt(cursor.getString(0));
				pFight._deleted = !cursor.getString(1).equals("0");
				pFight._id = cursor.getString(2);
				pFight._isTopFight = !cursor.getString(3).equals("0");
				pFight._participant1Id = cursor.getString(4);
				pFight._participant1IsAdditional = !cursor.getString(5).equals("0");
				pFight._participant1Round = Integer.parseInt(cursor.getString(6));
				pFight._participant2Id = cursor.getString(7);
				pFight._participant2IsAdditional = !cursor.getString(8).equals("0");
				pFight._participant2Round = Integer.parseInt(cursor.getString(9));
				pFight._round = Integer.parseInt(cursor.getString(10));
				pFight._sortKey = Integer.parseInt(cursor.getString(11));

				plannedFight.add(pFight);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return plannedFight;
	}

	/**
	 * A sort expression shared by both arena fight lists: 'gestartet' 1, 'beendet' 2,
	 * 'abgebrochen' 3, 'pausiert' 4, anything else 9. Any status outside these four, including
	 * NULL, sorts last.
	 */
	private String statusOrder = " CASE " + KEY_Status + " WHEN 'gestartet' THEN 1 "
			+ " WHEN 'beendet' THEN 2 WHEN 'abgebrochen' THEN 3 WHEN 'pausiert' THEN 4 ELSE 9 END";

	/**
	 * Shared by every LiveTickerFight reader to parse endTime and dateupdated. The English locale
	 * makes day and month names parse whatever the device language.
	 */
	DateFormat formatter = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

}
