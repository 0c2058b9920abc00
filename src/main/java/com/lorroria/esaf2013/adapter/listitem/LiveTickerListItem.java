/*
 * Bundles the two participants of a fight with its LiveTickerFight record as one non-section live
 * ticker row.
 */
package com.lorroria.esaf2013.adapter.listitem;

import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.Participant;

public class LiveTickerListItem implements EntryListItem {

    public final Participant _participant1;
    public final Participant _participant2;
    public final LiveTickerFight _liveTickerFight;

    /**
     * All three fields stay null here, so any code reading this item must check them first.
     */
    public LiveTickerListItem() {
        _participant1 = null;
        _participant2 = null;
        _liveTickerFight = null;
    }

    public LiveTickerListItem(Participant _participant_1,
                              Participant _participant_2, LiveTickerFight _liveTickerFight) {
        super();
        this._participant1 = _participant_1;
        this._participant2 = _participant_2;
        this._liveTickerFight = _liveTickerFight;
    }


    public boolean isSection() {
        return false;
    }
}
