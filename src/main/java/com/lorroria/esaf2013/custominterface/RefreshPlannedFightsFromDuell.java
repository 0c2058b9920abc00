package com.lorroria.esaf2013.custominterface;

/*! \cond REFRESH_PLANNED_FIGHTS_FROM_DUELL */

/**
 * This class is used for updating UI in different classes.
 */
public interface RefreshPlannedFightsFromDuell {

    /**
     * Method invoked when refreshing planned fights screen from duel.
     *
     * @param refresh True if refresh of planned duell fights should be initiated, otherwise false
     */
    void refreshScreenFromDuell(boolean refresh);
}

/*! \endcond */
