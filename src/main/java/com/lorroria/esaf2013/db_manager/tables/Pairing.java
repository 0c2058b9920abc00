/*
 * A mutable record linking two participant ids under an int id. The (id, deleted) constructor
 * leaves both participant ids null.
 */
package com.lorroria.esaf2013.db_manager.tables;

public class Pairing {
	public int _id;
	public boolean _deleted;
	public String _participant1Id;
	public String _participant2Id;

	public Pairing() {
	}

	public Pairing(int id, boolean deleted, String part1, String part2) {
		_id = id;
		_deleted = deleted;
		_participant1Id = part1;
		_participant2Id = part2;
	}

	public Pairing(int id, boolean deleted) {
		_id = id;
		_deleted = deleted;
		_participant1Id = null;
		_participant2Id = null;
	}
}
