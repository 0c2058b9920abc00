/*
 * A mutable record of a participant's score and results text. The two-argument constructor keeps
 * the id and the deleted flag, with results null and score 0.
 */
package com.lorroria.esaf2013.db_manager.tables;

public class Scoreboard {
	public boolean _deleted;
	public String _participantId;
	public String _results;
	public double _score;

	public Scoreboard() {
	}

	public Scoreboard(boolean deleted, String participantId, String results, double score) {
		_deleted = deleted;
		_participantId = participantId;
		_results = results;
		_score = score;
	}

	public Scoreboard(boolean deleted, String participantId) {
		_deleted = deleted;
		_participantId = participantId;
		_results = null;
		_score = 0.0;
	}
}
