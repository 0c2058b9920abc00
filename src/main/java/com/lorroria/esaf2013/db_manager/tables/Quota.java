/*
 * A serializable record of three double values, for participant 1, a tie and participant 2. It is
 * tied to a fight through two key fields, one for a live ticker fight and one for a planned fight.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.io.Serializable;

public class Quota implements Serializable {
    private static final long serialVersionUID = 1L;
    public String _fkLiveTickerFightId;
    public String _fkPlannedFightId;
    public double _participant1;
    public double _tie;
    public double _participant2;

    public Quota() {
    }

    /**
     * The arguments come in the order tie, part1, part2, unlike the field order, so swapping them
     * silently mixes up the values.
     */
    public Quota(String fkLiveTickerFightId, String fkPlannedFight, double tie, double part1, double part2) {
        _fkLiveTickerFightId = fkLiveTickerFightId;
        _fkPlannedFightId = fkPlannedFight;
        _participant1 = part1;
        _tie = tie;
        _participant2 = part2;
    }
}
