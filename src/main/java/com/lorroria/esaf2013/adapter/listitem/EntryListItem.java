package com.lorroria.esaf2013.adapter.listitem;

/*! \cond ENTRY_LIST_ITEM */

/**
 * This class represents abstract list item for starting screen list of options.
 */
public interface EntryListItem {

    /**
     * Checks if item is section.
     *
     * @return True is item is section otherwise false
     */
    public boolean isSection();
}
/*! \endcond */
