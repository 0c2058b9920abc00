package com.lorroria.esaf2013.adapter.listitem;

import android.graphics.drawable.Drawable;

/*! \cond ENTRY_ITEM */

/**
 * This class represents entry item in the starting screen list of options with drawable preceding the text.
 */
public class EntryItem implements EntryListItem {

    /**
     * Drawable of choosen option icon.
     */
    public final Drawable _drawable;

    /**
     * Text for choosen option.
     */
    public final String _title;

    /**
     * Both fields are final, so the icon and title stay as passed for the item's whole life.
     */
    public EntryItem(Drawable drawable, String title) {
        _drawable = drawable;
        _title = title;
    }

    /**
     * Checks if item is section.
     *
     * @return True is item is section, otherwise false.
     */
    public boolean isSection() {
        // Entry items are always plain rows, never section headers.
        return false;
    }
}

/*! \endcond */
