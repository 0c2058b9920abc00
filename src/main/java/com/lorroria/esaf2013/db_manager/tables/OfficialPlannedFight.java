/*
 * A serializable record of a scheduled fight: arena, round, sort key and two participants, each
 * with an additional flag and a round of its own. It has the same fields as PlannedFight but does
 * not implement Fights. Its three constructors give three starting states: all empty, every value
 * given, or only the key and deleted flag set.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.io.Serializable;

public class OfficialPlannedFight implements Serializable {
    private static final long serialVersionUID = 1L;
    public int _arena;
    public boolean _deleted;
    public String _id;
    public boolean _isTopFight;
    public String _participant1Id;
    public boolean _participant1IsAdditional;
    public int _participant1Round;
    public String _participant2Id;
    public boolean _participant2IsAdditional;
    public int _participant2Round;
    public int _round;
    public int _sortKey;

    /**
     * Ids start as empty strings rather than null, so string methods can be called on them without
     * a null check.
     */
    public OfficialPlannedFight() {
        _arena = 0;
        _deleted = false;
        _id = "";
        _isTopFight = false;
        _participant1Id = "";
        _participant1IsAdditional = false;
        _participant1Round = 0;
        _participant2Id = "";
        _participant2IsAdditional = false;
        _participant2Round = 0;
        _round = 0;
        _sortKey = 0;
    }

    public OfficialPlannedFight(int arena, boolean deleted, String id, boolean isTopFight, String participant1Id, boolean participant1IsAdditional, int participant1Round, String participant2Id, boolean participant2IsAdditional, int participant2Round, int round, int sortKey) {
        _arena = arena;
        _deleted = deleted;
        _id = id;
        _isTopFight = isTopFight;
        _participant1Id = participant1Id;
        _participant1IsAdditional = participant1IsAdditional;
        _participant1Round = participant1Round;
        _participant2Id = participant2Id;
        _participant2IsAdditional = participant2IsAdditional;
        _participant2Round = participant2Round;
        _round = round;
        _sortKey = sortKey;
    }

    /**
     * Participant ids are null here, not empty as in the no-argument constructor, so code that
     * reads them must allow for both.
     */
    public OfficialPlannedFight(boolean deleted, String id) {
        _arena = 0;
        _deleted = deleted;
        _id = id;
        _isTopFight = false;
        _participant1Id = null;
        _participant1IsAdditional = false;
        _participant1Round = 0;
        _participant2Id = null;
        _participant2IsAdditional = false;
        _participant2Round = 0;
        _round = 0;
        _sortKey = 0;
    }
}
