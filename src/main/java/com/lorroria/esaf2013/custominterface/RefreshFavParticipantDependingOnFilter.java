package com.lorroria.esaf2013.custominterface;

/**
 * This interface is used for Schwinger List Display screen for refreshing participant list
 * based on the chosen association filter.
 */
public interface RefreshFavParticipantDependingOnFilter {

    /**
     * Method to refresh Schwinger List.
     */
    void RefreshSchwingerListDependingOnVerbande();
}
