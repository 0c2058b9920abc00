/*
 * A serializable ranking list header, plus static helpers that ask DatabaseHandler for the final
 * list. finalRankingList returns the first row from getFinalRankingList, or a fresh instance with
 * a null _id when there are no rows. isFinalRankingListAvailable depends on that null _id to
 * report absence.
 */
package com.lorroria.esaf2013.db_manager.tables;

import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingList implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean _deleted;
    public String _id;
    public int _round;
    public String _title;

    public RankingList() {
        _deleted = false;
        _id = null;
        _round = 0;
        _title = null;
    }

    public RankingList(boolean deleted, String id, int round, String title) {
        _deleted = deleted;
        _id = id;
        _round = round;
        _title = title;
    }

    public RankingList(boolean deleted, String id) {
        _deleted = deleted;
        _id = id;
        _round = 0;
        _title = null;
    }

    /**
     * Runs the full database lookup on every call. A stored list whose _id is null would also
     * count as unavailable.
     */
    public static boolean isFinalRankingListAvailable() {
        RankingList finalRankingList = RankingList.finalRankingList();
        return finalRankingList._id != null;
    }

    public static RankingList finalRankingList() {
        RankingList finalRankingList = new RankingList();
        DatabaseHandler db = DatabaseHandler.getHelper();
        ArrayList<RankingList> rankingLists = db.getFinalRankingList();
        // If several rows come back, only the first one is used.
        if (rankingLists.size() > 0) {
            finalRankingList = rankingLists.get(0);
        }
        return finalRankingList;
    }
}
