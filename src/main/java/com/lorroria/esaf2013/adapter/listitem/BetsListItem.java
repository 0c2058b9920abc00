/*
 * Holds one Fights row, fixed at construction, as an ordinary entry (never a section header) of an
 * EntryListItem list.
 */
package com.lorroria.esaf2013.adapter.listitem;

import com.lorroria.esaf2013.db_manager.tables.Fights;

public class BetsListItem implements EntryListItem {

    public final Fights _fight;

    public BetsListItem(Fights fight) {
        _fight = fight;
    }

    public boolean isSection() {
        return false;
    }
}
