/*
 * Serializable data holder for a live ticker fight, with both participants' ids, pants, scores and
 * detail records plus the quota. It implements Fights with defineTypeOfFight returning false,
 * which sets it apart from PlannedFightsWithParticipants, which returns true.
 */
package com.lorroria.esaf2013.objectclass;

import com.lorroria.esaf2013.db_manager.tables.Fights;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.Quota;

import java.io.Serializable;

/**
 * A live ticker fight with both participants' details and its quota.
 */
public class LiveTickerFightsWithParticipants implements Serializable, Fights {
	/**
	 * A fixed version, so serialized instances stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String _liveTickerFightsId;
	public int _arena;
	public boolean _deleted;
	/**
	 * An int here, unlike the boolean used by the planned fight classes.
	 */
	public int _isTopFight;
	public int _round;
	public int _sortKey;
	public int _winner;
	public String _status;
	/**
	 * Serializing the fight also serializes the quota and both participant details, so those types
	 * must be Serializable too.
	 */
	public Quota _quota;

	public String _participant1Id;
	public int _participant1IsAdditional;
	public String _participant1Pants;
	public double _participant1Score;
	public Participant _participant1Detail;

	public String _participant2Id;
	public int _participant2IsAdditional;
	public String _participant2Pants;
	public double _participant2Score;
	public Participant _participant2Detail;

	@Override
	public boolean defineTypeOfFight() {
		// false marks this as a live ticker fight for code that handles Fights together.
		return false;
	}
}
