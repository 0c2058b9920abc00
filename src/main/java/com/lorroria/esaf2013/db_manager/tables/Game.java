/*
 * A mutable record for one game row. Each constructor fills a different set of fields, and any
 * field it skips keeps Java's default of false, 0 or null.
 */
package com.lorroria.esaf2013.db_manager.tables;

public class Game {
	public boolean _closed;
	public boolean _deleted;
	public int _id;
	public String _name;

	public Game() {
	}

	public Game(boolean closed, boolean deleted, String name) {
		_closed = closed;
		_deleted = deleted;
		_name = name;
	}

	/**
	 * Builds a record holding only the id and the deleted flag; the name is null and closed is
	 * false.
	 */
	public Game(boolean deleted, int id) {
		_closed = false;
		_deleted = deleted;
		_id = id;
		_name = null;
	}

	public Game(boolean closed, boolean deleted, int id, String name) {
		this._closed = closed;
		this._deleted = deleted;
		this._id = id;
		this._name = name;
	}
}
