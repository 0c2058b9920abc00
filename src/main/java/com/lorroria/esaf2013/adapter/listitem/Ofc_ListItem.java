/*
 * Wraps one OfficialPlannedFightsWithParticipants value, fixed at construction, as a non-section
 * entry of an EntryListItem list.
 */
package com.lorroria.esaf2013.adapter.listitem;

import com.lorroria.esaf2013.objectclass.OfficialPlannedFightsWithParticipants;

public class Ofc_ListItem implements EntryListItem {

    public final OfficialPlannedFightsWithParticipants _fight;

    public Ofc_ListItem(OfficialPlannedFightsWithParticipants fight) {
        _fight = fight;
    }

    public boolean isSection() {
        return false;
    }
}
