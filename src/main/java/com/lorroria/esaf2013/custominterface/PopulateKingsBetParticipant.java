package com.lorroria.esaf2013.custominterface;

import com.lorroria.esaf2013.db_manager.tables.Participant;

/**
 * This interface is used for displaying King's Bet Participants Grid
 */
public interface PopulateKingsBetParticipant {

    /**
     * Method to populate and show King's Bet Participants.
     *
     * @param participant1 Participant 1
     */
    void PopulateKingsBetParticipantOnClick(Participant participant1);
}
