/*
 * A serializable record of a fight as the live ticker reports it: arena, round, sort key, both
 * participants with their scores, pants and additional flags, the winner, a status and two
 * timestamps. The long constructor fills every field, while the (deleted, id) constructor fills
 * only the key and the deleted flag. Through Fights it reports false, which separates it from
 * PlannedFight.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.io.Serializable;
import java.util.Date;

public class LiveTickerFight implements Serializable, Fights {
    private static final long serialVersionUID = 1L;
    public String _id;
    public int _sortKey;
    public int _arena;
    public int _round;
    public int _winner;
    /**
     * This field is an int here, whereas PlannedFight uses a boolean for the field of the same
     * name, so copying between the two needs a conversion.
     */
    public int _isTopFight;
    public Date _dateUpdated;
    public Date _endTime;
    public double _participant1Score;
    public double _participant2Score;
    public boolean _deleted;
    public String _status;
    public String _participant1Id;
    public String _participant2Id;
    public int _participant1IsAdditional;
    public int _participant2IsAdditional;
    public String _participant1Pants;
    public String _participant2Pants;

    public LiveTickerFight() {
    }

    /**
     * Takes eighteen positional arguments: endTime comes before dateUpdated, and each participant
     * group runs id, additional, pants, score. Swapping neighbours of the same type still compiles
     * but stores wrong values.
     */
    public LiveTickerFight(int arena, boolean deleted, Date endTime, Date dateUpdated, String id, int isTopFight, String part1Id, int part1IsAdditional, String part1Pants, double part1Score, String part2Id, int part2IsAdditional, String part2Pants, double part2Score, int round, int sortKey, String status, int winner) {
        _arena = arena;
        _deleted = deleted;
        _endTime = endTime;
        _dateUpdated = dateUpdated;
        _id = id;
        _isTopFight = isTopFight;
        _participant1Id = part1Id;
        _participant1IsAdditional = part1IsAdditional;
        _participant1Pants = part1Pants;
        _participant1Score = part1Score;
        _participant2Id = part2Id;
        _participant2IsAdditional = part2IsAdditional;
        _participant2Pants = part2Pants;
        _participant2Score = part2Score;
        _round = round;
        _sortKey = sortKey;
        _status = status;
        _winner = winner;
    }

    /**
     * _dateUpdated is never assigned here, so it keeps its default of null, like the other cleared
     * fields.
     */
    public LiveTickerFight(boolean deleted, String id) {
        _arena = 0;
        _deleted = deleted;
        _endTime = null;
        _id = id;
        _isTopFight = 0;
        _participant1Id = null;
        _participant1IsAdditional = 0;
        _participant1Pants = null;
        _participant1Score = 0.0;
        _participant2Id = null;
        _participant2IsAdditional = 0;
        _participant2Pants = null;
        _participant2Score = 0.0;
        _round = 0;
        _sortKey = 0;
        _status = null;
        _winner = 0;
    }

    @Override
    public boolean defineTypeOfFight() {
        return false;
    }
}
