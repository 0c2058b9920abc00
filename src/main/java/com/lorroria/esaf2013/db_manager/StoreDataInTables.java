/*
 * Converts JSON arrays from the festival feeds into rows stored through the helper returned by
 * DatabaseHandler.getHelper(), with one public method per feed. Each method walks its array,
 * builds one table object per element and passes it to the matching add method; inside the loops a
 * JSONException is printed and only that element is lost. Fights, participants, rankings,
 * scoreboards and rounds clear their tables only when timeStamp equals Common.ForcedUpdate,
 * ignoring case, while the news, programme, bet-rank and kings-bet feeds clear on every call.
 * Nested data is handed to helper methods: a fight's quota object goes to a Quota method keyed by
 * the fight id, a ranking list's data array goes to Ranking, and a scoreboard's rounds go to
 * Rounds. One SimpleDateFormat is shared by all methods, and the time zone a feed method sets on
 * it stays in place for later calls on the same instance.
 */
package com.lorroria.esaf2013.db_manager;

import android.util.Log;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.db_manager.tables.EntertainmentPlanFeedEntry;
import com.lorroria.esaf2013.db_manager.tables.FestivalPlanFeedEntry;
import com.lorroria.esaf2013.db_manager.tables.GameRank;
import com.lorroria.esaf2013.db_manager.tables.KingsBet;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.NewsFeedEntry;
import com.lorroria.esaf2013.db_manager.tables.OfficialPlannedFight;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;
import com.lorroria.esaf2013.db_manager.tables.Quota;
import com.lorroria.esaf2013.db_manager.tables.Ranking;
import com.lorroria.esaf2013.db_manager.tables.RankingList;
import com.lorroria.esaf2013.db_manager.tables.Round;
import com.lorroria.esaf2013.db_manager.tables.Scoreboard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no database handle of its own: every method fetches DatabaseHandler.getHelper() again. An
 * instance only carries the JSON key names and the shared date formatter.
 */
public class StoreDataInTables {

    /**
     * Scratch field that the date-parsing methods overwrite with each element's date string, so it
     * keeps only the last one read.
     */
    String dateStr = null;
    String newDateStr = null;

    /**
     * Member names in the feed JSON. Each get or opt call below reads the element member with the
     * name held in one of these fields.
     */
    private String mId = "id";
    private String mNumber = "startnummer";
    private String mName = "name";
    private String mCity = "ort";
    private String mType = "ka";
    private String mTrophies = "kraenze_e";
    private String mProfessional = "ts";

    private String mAssociation = "klub_bezeichnung";
    private String mAssociationShort = "verband_kuerzel";
    private String mStatus = "status";
    private String mExtraShort = "zusatz_kuerzel";
    private String mExtra = "zusatz";
    private String mCanton = "kanton_kuerzel";
    private String mDeleted = "deleted";


    //Details
    private String mDetails_dayOfBirth = "field_geburtsdatum";
    private String mDetails_occupation = "field_beruf";
    private String mDetails_maritalStatus = "field_zivilstand";
    private String mDetails_weight = "field_gewicht";
    private String mDetails_height = "field_grosse";
    private String mDetails_hobbies = "field_hobbies";
    private String mDetails_homepage = "field_personlich_links";
    private String mDetails_eidgTrophies = "field_anzahl_eid_kranze";
    private String mDetails_trophies = "field_anzahl_kranze";
    private String mDetails_association = "field_teilverband";
    private String mDetails_parentAssociation = "field_kantonal";
    private String mDetails_club = "field_schwingklub";
    private String mDetails_status = "field_schwingerstatus";
    private String mDetails_type = "field_schwingerart";
    private String mPortraitUrl = "field_bild";
    private String mDetails_favoriteMoves = "field_schwunge";
    private String mDetails_biggestSuccess = "field_grosste_erfolge";

    private String mSortKey = "sortierung";

    //PlannedFight

    private String mDateUpdated = "dateupdated";

    private String mHeller = "heller";

    private String mSchwingerId = "schwinger_id";
    private String mJg = "jg";
    private String mEinteilungId = "einteilung_id";
    private String mArena = "platz";
    private String mEndTime = "schlusszeit";
    private String mIsTopFight = "spitzenpaarung";
    private String mParticipant1Id = "tn_1";
    private String mParticipant1IsAdditional = "zusgang_tn1";
    private String mParticipant1Score = "punkte_tn1";
    private String mParticipant1Pants = "farbe_tn1";
    private String mParticipant2Id = "tn_2";
    private String mParticipant2IsAdditional = "zusgang_tn2";
    private String mParticipant2Score = "punkte_tn2";
    private String mParticipant2Pants = "farbe_tn2";
    private String mWinner = "gewinner";
    //Quota
    private String mQuota = "quota";

    ////news
    private String mFeed = "feed";
    private String mGUID = "guid";
    private String mPubDate = "pubdate";
    private String mDescription = "description";
    private String mTitle = "title";
    //kings
    private String mBets = "tippscount";
    private String mText = "promitipper";
    //Quota
    private String mTie = "0";
    /**
     * Keys inside a fight's quota object. They are read in the order tie, participant 1,
     * participant 2 and passed in that order to the Quota constructor.
     */
    private String mParticipant1 = "1";
    private String mParticipant2 = "2";
    //Notenblatt
    private String mParticipantId = "schwingerId";
    private String mResults = "wertungstotal";
    private String mScore = "punktetotal";
    //rounds
    private String mIsAdditional = "zusatzgang";
    private String mPoints = "punkte";
    private String mGang = "gang";
    private String mOpponentId = "gegner";
    private String mResult = "wertung";
    private String mRound = "runde";
    /**
     * Created once in the constructor and reused by every date parse. Its time zone stays at
     * whatever zone the last news, entertainment or festival call set, or the default zone if none
     * of them has run.
     */
    private SimpleDateFormat curFormater = null;


    public StoreDataInTables() {
        // The pattern has no zone field, so a value such as the time part T14:05:00 is read as
        // wall-clock time in the formatter's current zone. Trailing text after the seconds is
        // ignored by DateFormat.parse(String).
        this.curFormater = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    }


    /**
     * Stores live-ticker fights and then each fight's quota. On a forced update the fight table is
     * cleared first; otherwise new rows are added on top of the existing ones.
     */
    public void LiveTickerFight(final JSONArray jsonArray,
                                String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        // A null timeStamp throws NullPointerException here, before any row is written. The same
        // applies to every method below that compares timeStamp.
        if (timeStamp.equalsIgnoreCase(Common.ForcedUpdate)) {
            db.DeleteAllFromTable(DatabaseHandler.TABLE_LiveTickerFight);
        }
        Log.d("Lorroria", " saveLiveTickerFight");
        Date endTime = null;
        Date dateUpdated = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                // The quota object is read before the fight is stored. A fight with no quota
                // member throws here and is skipped completely, so it is not added without a
                // quota.
                JSONObject quotaObject = c.getJSONObject(mQuota);
                this.dateStr = c.getString(mEndTime);
                String dUpdated = c.getString(mDateUpdated);

                try {
                    // A single-character or empty end time gives a null endTime and is not passed
                    // to the parser.
                    if (this.dateStr.length() > 1)
                        endTime = curFormater.parse(this.dateStr);
                    else
                        endTime = null;

                    // The update time has no length guard, so an empty string goes to the parser
                    // and ends in the ParseException branch.
                    dateUpdated = curFormater.parse(dUpdated);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The opt reads fall back to 0 or false when a member is missing or cannot be
                // converted. The get reads throw instead, which drops the whole element, including
                // its quota. The has checks on round and sort key also give 0 when the member is
                // absent.
                db.addLiveTickerFight(new LiveTickerFight(c.optInt(mArena),
                        c.optBoolean(mDeleted),
                        endTime,
                        dateUpdated,
                        c.getString(mEinteilungId),
                        c.optInt(mIsTopFight),
                        c.getString(mParticipant1Id),
                        c.optInt(mParticipant1IsAdditional),
                        c.getString(mParticipant1Pants),
                        c.getDouble(mParticipant1Score),
                        c.getString(mParticipant2Id),
                        c.optInt(mParticipant2IsAdditional),
                        c.getString(mParticipant2Pants),
                        c.getDouble(mParticipant2Score),
                        c.has(mRound) ? c.optInt(mRound) : 0,
                        c.has(mSortKey) ? c.optInt(mSortKey) : 0,
                        c.getString(mStatus),
                        c.optInt(mWinner)));
                // Runs after the fight row is added and catches its own JSONException. A quota
                // with a missing or non-numeric odd therefore leaves the fight stored without a
                // quota row.
                QuotaForLiveTickerFight(quotaObject, c.getString(mEinteilungId), timeStamp);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Quotas are not cleared with their feed: the live ticker and the planned fights share the
     * table, and the newest row of a fight is the one read back.
     */
    public void QuotaForLiveTickerFight(final JSONObject quotaObject, final String fkId, final String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        try {
            // The fight id goes in the first foreign-key slot and null in the second, which marks
            // this row as belonging to a live-ticker fight.
            db.addQuota(new Quota(fkId, null, quotaObject.getDouble(mTie), quotaObject.getDouble(mParticipant1), quotaObject.getDouble(mParticipant2)));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the live-ticker variant, except that the id goes in the second foreign-key slot and
     * the first slot is null. Each quota row is therefore linked to exactly one kind of fight.
     */
    public void QuotaForPlannedFight(final JSONObject quotaObject, final String fkId, final String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        try {
            db.addQuota(new Quota(null, fkId, quotaObject.getDouble(mTie), quotaObject.getDouble(mParticipant1), quotaObject.getDouble(mParticipant2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all news entries on every call, whatever the timeStamp, and tags each entry with
     * the given language.
     */
    public void News(final JSONArray jsonArray,
                     String timeStamp, String language) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        db.DeleteAllFromTable(DatabaseHandler.TABLE_NewsFeedEntry);
        Date dateObj = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                this.dateStr = c.getString(mPubDate);
                if (Common.language == "fr") {
                    TimeZone utc = TimeZone.getTimeZone("UTC");
                    curFormater.setTimeZone(utc);
                } else {
                    TimeZone utc = TimeZone.getTimeZone("GMT");
                    curFormater.setTimeZone(utc);
                }
                // Both branches give the formatter a zero-offset zone, so pubdate strings are read
                // as UTC. The device's default zone is left as it is.
                try {
                    // The zone is set before this parse. Because it stays on the shared formatter,
                    // a later LiveTickerFight call on this instance also reads its times as UTC.
                    dateObj = curFormater.parse(this.dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If any of the feed, guid, description or title members is missing, the entry is
                // dropped. A failed parse only leaves dateObj as it was.
                db.addNews(new NewsFeedEntry(c.getString(mFeed),
                        c.getString(mGUID), dateObj,
                        c.getString(mDescription), c.getString(mTitle), language));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the planned fights and their quotas. On a forced update the fight table is cleared
     * first.
     */
    public void Einteilungsliste(final JSONArray jsonArray,
                                 String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        if (timeStamp.equalsIgnoreCase(Common.ForcedUpdate)) {
            db.DeleteAllFromTable(DatabaseHandler.TABLE_PlannedFight);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                // A missing deleted flag throws and skips the element. A deleted fight is stored
                // as a row holding only the flag and its id, so the removal reaches the table.
                if (c.getBoolean(mDeleted)) {
                    db.addPlannedFight(new PlannedFight(true, c.getString(mEinteilungId)));

                } else {
                    // Only live fights carry a quota. It is read before the add, so a live fight
                    // with no quota is not stored.
                    JSONObject quotaObject = c.getJSONObject(mQuota);

                    // In this feed the top-fight flag is read as a boolean with a false default,
                    // while both additional-fight flags are required and throw when absent.
                    db.addPlannedFight(new PlannedFight(c.optInt(mArena),
                            c.getBoolean(mDeleted),
                            c.getString(mEinteilungId),
                            c.optBoolean(mIsTopFight),
                            c.getString(mParticipant1Id),
                            c.getBoolean(mParticipant1IsAdditional),
                            c.optInt("gang_tn1"),
                            c.getString(mParticipant2Id),
                            c.getBoolean(mParticipant2IsAdditional),
                            c.optInt("gang_tn2"),
                            c.optInt(mRound),
                            c.optInt(mSortKey)));
                    // The quota is linked through the same einteilung id that the fight row was
                    // stored with.
                    QuotaForPlannedFight(quotaObject, c.getString(mEinteilungId), timeStamp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element is one ranking list with its own data array of entries.
     */
    public void Ranglisten(final JSONArray jsonArray, String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        if (timeStamp.equalsIgnoreCase(Common.ForcedUpdate)) {
            db.DeleteAllFromTable(DatabaseHandler.TABLE_RankingList);
            // Lists and entries are cleared together on a forced update. Ranking itself never
            // clears anything, so this is the only place where entries are removed.
            db.DeleteAllFromTable(DatabaseHandler.TABLE_Ranking);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                // The data array is read before the list is stored, so a list with no data member
                // is skipped together with all its entries.
                JSONArray dataJsonArray = c.getJSONArray("data");
                db.addRankingList(new RankingList(false,
                        c.getString("rangierungs_id"),
                        c.optInt(mGang),
                        c.getString("bezeichnung")));
                // Passes the entries with the list's rangierungs_id, which becomes the foreign key
                // of every Ranking row.
                Ranking(dataJsonArray, c.getString("rangierungs_id"), timeStamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds one Ranking row per entry, linked to the list through fkId.
     */
    public void Ranking(final JSONArray dataJsonArray, String fkId, String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        for (int i = 0; i < dataJsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = dataJsonArray.getJSONObject(i);
                // rang must convert to an int and wertungstotal to a double, or the entry is
                // dropped. The empty string fills one constructor slot that this feed does not
                // supply.
                db.addRanking(new Ranking(c.getBoolean(mDeleted),
                        c.getBoolean("in_ka"),
                        c.getString(mSchwingerId),
                        c.getInt("rang"),
                        c.getString("rang_erw"),
                        "",
                        c.getDouble("wertungstotal"),
                        fkId));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Same steps as Einteilungsliste but for the official fight table, and no quota is read. Here
     * the top-fight flag is read with getBoolean, so an element without it is dropped.
     */
    public void EinteilungslisteRunde(final JSONArray jsonArray,
                                      String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        if (timeStamp.equalsIgnoreCase(Common.ForcedUpdate)) {
            db.DeleteAllFromTable(DatabaseHandler.TABLE_OfficialPlannedFight);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                if (c.getBoolean(mDeleted)) {

                    db.addOfficialPlannedFight(new OfficialPlannedFight(true, c.getString(mEinteilungId)));
                } else {
                    db.addOfficialPlannedFight(new OfficialPlannedFight(c.optInt(mArena),
                            c.getBoolean(mDeleted),
                            c.getString(mEinteilungId),
                            c.getBoolean(mIsTopFight),
                            c.getString(mParticipant1Id),
                            c.getBoolean(mParticipant1IsAdditional),
                            c.optInt("gang_tn1"),
                            c.getString(mParticipant2Id),
                            c.getBoolean(mParticipant2IsAdditional),
                            c.optInt("gang_tn2"),
                            c.optInt(mRound),
                            c.optInt(mSortKey)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores participant records. On a forced update the participant table is cleared first.
     */
    public void Schwingerliste(final JSONArray jsonArray,
                               String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        if (timeStamp.equalsIgnoreCase(Common.ForcedUpdate)) {
            db.DeleteAllFromTable(DatabaseHandler.TABLE_Participant);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                if (c.getBoolean(mDeleted)) {


                    // A deleted participant is stored with only the flag and its schwinger id.
                    db.addParticipant(new Participant(true, c.getString(mSchwingerId)));
                } else {


                    // Every string member is required, so one missing text field drops the whole
                    // participant. The numeric fields and the professional flag default to 0 or
                    // false instead.
                    db.addParticipant(new Participant(
                            c.getString(mAssociation),   //Bezeichnung
                            c.getString(mAssociationShort), //Kuerzel
                            c.getString(mCanton), //KantonKuerzel
                            c.getString(mDetails_association),  //Teilverband
                            c.getBoolean(mDeleted), //deleted
                            c.getString(mDetails_biggestSuccess), //biggestSuccess
                            c.getString(mCity), //Place
                            c.getString(mDetails_club),  //club
                            c.getString(mDetails_dayOfBirth), //BirthDay
                            c.optInt(mDetails_eidgTrophies), //FederativeWreaths
                            c.getString(mDetails_favoriteMoves), //FavoriteThrow
                            c.optInt(mDetails_height), //Height
                            c.getString(mDetails_hobbies),  //Hobbies
                            c.getString(mDetails_homepage), //Homepage
                            c.getString(mDetails_maritalStatus),  //MaritalStatus
                            c.getString(mDetails_occupation),  //Occupation
                            c.getString(mDetails_parentAssociation),  //Part
                            c.getString(mDetails_status),  //Status
                            c.optInt(mDetails_trophies),  //Wreaths
                            c.getString(mDetails_type), //Type
                            c.optInt(mDetails_weight),  //Weight
                            c.getString(mExtra),   //Extra
                            c.getString(mExtraShort),   //KuerzelZusatz
                            c.getString(mSchwingerId), //SchwingerId
                            c.getString(mName), //Name
                            c.optInt(mNumber), //Number
                            c.getString(mPortraitUrl), //Picture
                            c.optBoolean(mProfessional),  //Professional
                            c.getString(mStatus),  //ParticipantStatus
                            c.optInt(mTrophies),  //ETrophys
                            c.getString(mType) //SchwingerType
                    ));


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the scoreboard of one participant and then that participant's rounds. The scoreboard
     * object is separate from the rounds array.
     */
    public void Notenblatt(JSONObject notenblattJsonData, final JSONArray jsonArray, String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        // On a forced update this calls DeleteAllFromTable for the whole scoreboard table, not
        // only for this participant's rows, before the new scoreboard is added.
        if (timeStamp.equalsIgnoreCase(Common.ForcedUpdate)) {
            db.DeleteAllFromTable(DatabaseHandler.TABLE_Scoreboard);
        }
        try {


            db.addScoreboard(new Scoreboard(
                    Boolean.parseBoolean(notenblattJsonData.getString(mDeleted)),
                    notenblattJsonData.getString(mParticipantId),
                    notenblattJsonData.getString(mResults),
                    notenblattJsonData.getDouble(mScore)
            ));
            // With an empty rounds array Rounds is not called, so the round table is neither
            // filled nor cleared for this call.
            if (jsonArray.length() > 0)
                Rounds(jsonArray, timeStamp, notenblattJsonData.getString(mParticipantId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one Round row per element under the given schwinger id. Each row is stored with its
     * deleted flag set to false.
     */
    public void Rounds(final JSONArray jsonArray, String timeStamp, String schwingerId) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        if (timeStamp.equalsIgnoreCase(Common.ForcedUpdate)) {
            db.DeleteAllFromTable(DatabaseHandler.TABLE_Round);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                // The additional-fight flag is parsed from text in the same way as the
                // scoreboard's deleted flag. Points must be numeric, or the round is dropped.
                db.addRound(new Round(
                        schwingerId,
                        false,
                        Boolean.parseBoolean(c.getString(mIsAdditional)),
                        c.getString(mOpponentId),
                        c.getString(mResult),
                        c.optInt(mRound),  //Round
                        c.getDouble(mPoints),
                        c.optInt(mGang)
                ));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole bet ranking on every call, whatever the timeStamp. points and rank must
     * be ints, or that entry is dropped.
     */
    public void BetRangliste(final JSONArray jsonArray, String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        db.DeleteAllFromTable(DatabaseHandler.TABLE_GameRank);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                db.addGameRank(new GameRank(c.getString("city"),
                        false,
                        c.getInt("points"),
                        c.getInt("rank"),
                        c.getString("deviceid"),
                        c.getString("username")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same steps as News, but for the entertainment programme table, and the same time-zone state
     * is left on the shared formatter.
     */
    public void Unterhaltungsprogramm(final JSONArray jsonArray,
                                      String timeStamp, String language) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        db.DeleteAllFromTable(DatabaseHandler.TABLE_EntertainmentPlanFeedEntry);
        Date dateObj = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                this.dateStr = c.getString(mPubDate);
                if (Common.language == "fr") {
                    TimeZone utc = TimeZone.getTimeZone("UTC");
                    curFormater.setTimeZone(utc);
                } else {
                    TimeZone utc = TimeZone.getTimeZone("GMT");
                    curFormater.setTimeZone(utc);
                }
                try {
                    dateObj = curFormater.parse(this.dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                db.addEntertainmentPlanFeedEntry(new EntertainmentPlanFeedEntry(c.getString(mFeed),
                        c.getString(mGUID), dateObj,
                        c.getString(mDescription), c.getString(mTitle), language));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as News, but for the festival programme table, and the same time-zone state is
     * left on the shared formatter.
     */
    public void Festprogramm(final JSONArray jsonArray,
                             String timeStamp, String language) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        db.DeleteAllFromTable(DatabaseHandler.TABLE_FestivalPlanFeedEntry);
        Date dateObj = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                this.dateStr = c.getString(mPubDate);
                if (Common.language == "fr") {
                    TimeZone utc = TimeZone.getTimeZone("UTC");
                    curFormater.setTimeZone(utc);
                } else {
                    TimeZone utc = TimeZone.getTimeZone("GMT");
                    curFormater.setTimeZone(utc);
                }
                try {
                    dateObj = curFormater.parse(this.dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                db.addFestivalPlanFeedEntry(new FestivalPlanFeedEntry(c.getString(mFeed),
                        c.getString(mGUID), dateObj,
                        c.getString(mDescription), c.getString(mTitle), language));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces all kings-bet rows on every call. Each row holds the bet count, the text and the
     * schwinger id, with its deleted flag set to false.
     */
    public void KoenigsRangliste(final JSONArray jsonArray, String timeStamp) {
        DatabaseHandler db = DatabaseHandler.getHelper();
        db.DeleteAllFromTable(DatabaseHandler.TABLE_KingsBet);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = null;
            try {
                c = jsonArray.getJSONObject(i);
                db.addKingsBet(new KingsBet(c.getInt(mBets),
                        false,
                        c.getString(mText),
                        c.getString(mSchwingerId)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
