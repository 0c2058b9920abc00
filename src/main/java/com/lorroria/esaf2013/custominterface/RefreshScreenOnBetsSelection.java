package com.lorroria.esaf2013.custominterface;

/**
 * This interface is for updating screen on different notifications.
 */
public interface RefreshScreenOnBetsSelection {

    /**
     * Method for resfreshing the screen.
     *
     * @param refresh Flag to determine if refresh should be performed
     */
    void refreshScreen(boolean refresh);
}
