/*
 * A mutable record of one participant's entry for one round: opponent, result text, score, round
 * number, additional flag and _gang. The (pId, deleted) constructor keeps only the participant id
 * and the flag and clears the rest to 0, false or null.
 */
package com.lorroria.esaf2013.db_manager.tables;

public class Round {
	public String _participantId;	
	public boolean _deleted;
	public boolean _isAdditional;
	public String _opponentId;
	public String _result;
	public int _round;
	public double _score;
	public int _gang;

	public Round() {
	}

	public Round(String pId, boolean deleted, boolean isAdditional, String opponentId, String result, int round, double score, int gang) {
		_participantId = pId;
		_deleted = deleted;
		_isAdditional = isAdditional;
		_opponentId = opponentId;
		_result = result;
		_round = round;
		_score = score;
		_gang = gang;
	}

	public Round(String pId, boolean deleted) {
		_participantId = pId;
		_deleted = deleted;
		_isAdditional = false;
		_opponentId = null;
		_result = null;
		_round = 0;
		_score = 0.0;
		_gang = 0;
	}
}
