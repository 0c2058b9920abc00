package com.lorroria.esaf2013.custominterface;

/*! \cond ON_COUNTRY_NAME_CLICKED */

/**
 * Tells the filter screen that one of its entries was ticked or unticked.
 */
public interface OnCountryNameClicked {

    /**
     * Method invoked when an entry is clicked.
     *
     * @param position Position of the clicked entry
     * @param checked  True if the entry is now ticked, otherwise false
     */
    void onCountryNameClicked(final int position, boolean checked);
}

/*! \endcond */
