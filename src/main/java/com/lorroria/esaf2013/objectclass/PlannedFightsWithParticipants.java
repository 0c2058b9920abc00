/*
 * Serializable data holder for a planned fight with both participants' details and the quota,
 * sharing the Fights interface with the live ticker fight class. Its defineTypeOfFight returns
 * true, which is the value that sets it apart from the live ticker type.
 */
package com.lorroria.esaf2013.objectclass;

import com.lorroria.esaf2013.db_manager.tables.Fights;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.Quota;

import java.io.Serializable;

/**
 * A planned fight with both participants' details and its quota, as the screens show it.
 */
public class PlannedFightsWithParticipants implements Serializable, Fights {
	private static final long serialVersionUID = 1L;

	public String _plannedFightsId;
	public int _arena;
	public boolean _deleted;
	public boolean _isTopFight;
	public int _round;
	public int _sortKey;
	/**
	 * Serialized along with the fight, as are both participant details, so those types must be
	 * Serializable.
	 */
	public Quota _quota;

	public String _participant1Id;
	public boolean _participant1IsAdditional;
	public int _participant1Round;
	public Participant _participant1Detail;

	public String _participant2Id;
	public boolean _participant2IsAdditional;
	public int _participant2Round;
	public Participant _participant2Detail;

	@Override
	public boolean defineTypeOfFight() {
		// true marks this as a planned fight where Fights are handled together.
		return true;
	}
}
