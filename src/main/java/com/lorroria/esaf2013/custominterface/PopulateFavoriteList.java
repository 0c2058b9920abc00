package com.lorroria.esaf2013.custominterface;

/**
 * Implemented by a screen that builds and shows its favorite list on click.
 */
public interface PopulateFavoriteList {

    /**
     * Method to populate and show favorite list.
     */
    void PopulateFavoriteListOnClick();
}
