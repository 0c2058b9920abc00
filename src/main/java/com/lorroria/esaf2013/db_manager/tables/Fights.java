/*
 * Lets callers tell fight kinds apart: PlannedFight returns true and LiveTickerFight returns
 * false.
 */
package com.lorroria.esaf2013.db_manager.tables;

public interface Fights {
    public boolean defineTypeOfFight();
}
