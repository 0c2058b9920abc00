/*
 * Serializable data holder for an official planned fight, with both participants' ids, flags,
 * rounds and detail records. Unlike the other fight classes, it does not implement Fights and has
 * no quota.
 */
package com.lorroria.esaf2013.objectclass;

import com.lorroria.esaf2013.db_manager.tables.Participant;

import java.io.Serializable;

/**
 * An official planned fight with both participants' details.
 */
public class OfficialPlannedFightsWithParticipants implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _ofc_id;
	public int _arena;
	public boolean _deleted;
	public boolean _isTopFight;
	public int _round;
	public int _sortKey;

	public String _participant1Id;
	public boolean _participant1IsAdditional;
	public int _participant1Round;
	/**
	 * Serialized along with the fight, so Participant must be Serializable.
	 */
	public Participant _participant1Detail;

	public String _participant2Id;
	public boolean _participant2IsAdditional;
	public int _participant2Round;
	public Participant _participant2Detail;
}
