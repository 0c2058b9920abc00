package com.lorroria.esaf2013.custominterface;

/*! \cond ON_COUNTRY_NAME_CLICKED */

/**
 * This class is used for downloading only country on country change notification.
 */
public interface OnCountryNameClicked {

    /**
     * Method invoked when country id clicked.
     *
     * @param countryId            Choosen country id
     * @param downloadAllFromScrap True if all data should be downloaded, false if only for choosen country
     */
    void onCountryNameClicked(final int countryId, boolean downloadAllFromScrap);
}

/*! \endcond */
