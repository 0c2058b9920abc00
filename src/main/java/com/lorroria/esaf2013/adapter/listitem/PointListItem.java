/*
 * Pairs a participant with a round count and a flag for extra rounds as one non-section list
 * entry.
 */
package com.lorroria.esaf2013.adapter.listitem;

import com.lorroria.esaf2013.db_manager.tables.Participant;

public class PointListItem implements EntryListItem {

    public final Participant _participant;
    public final int _rounds;
    /**
     * Stored as given; nothing here checks it against _rounds.
     */
    public final boolean _hadAtLeastOneAdditionalRound;

    public PointListItem(Participant participant, int rounds, boolean hadAtLeastOneAdditionalRound) {
        _participant = participant;
        _rounds = rounds;
        _hadAtLeastOneAdditionalRound = hadAtLeastOneAdditionalRound;
    }

    public boolean isSection() {
        return false;
    }
}
