/*
 * A mutable record of one user's rank and points in a game. The two-argument constructor keeps
 * only the user id and the deleted flag, setting the counts to 0 and the texts to null.
 */
package com.lorroria.esaf2013.db_manager.tables;

public class GameRank {
	public String _city;
	public boolean _deleted;
	public int _points;
	public int _rank;
	public String _userId;
	public String _username;

	public GameRank() {
	}

	public GameRank(String city, boolean deleted, int points, int rank, String userId, String username) {
		_city = city;
		_deleted = deleted;
		_points = points;
		_rank = rank;
		_userId = userId;
		_username = username;
	}

	public GameRank(boolean deleted, String userId) {
		_city = null;
		_deleted = deleted;
		_points = 0;
		_rank = 0;
		_userId = userId;
		_username = null;
	}
}
