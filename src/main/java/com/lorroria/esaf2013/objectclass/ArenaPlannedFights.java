/*
 * Pairs an arena number with its count of planned fights, both set in the constructor; the fields
 * are also public and can be changed directly.
 */
package com.lorroria.esaf2013.objectclass;

/**
 * How many official planned fights one arena has in a round.
 */
public class ArenaPlannedFights {

	public int _arenaNumber;
	public int _numberOfPlannedFights;

	public ArenaPlannedFights(int arenaNumber, int numberOfPlannedFights) {
		_arenaNumber = arenaNumber;
		_numberOfPlannedFights = numberOfPlannedFights;
	}

	public int getArenaNumber() {
		return _arenaNumber;
	}

	public int getPlannedFights() {
		return _numberOfPlannedFights;
	}
}
