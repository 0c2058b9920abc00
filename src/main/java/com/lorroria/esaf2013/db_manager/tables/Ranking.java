/*
 * A serializable record of one participant's entry in a ranking: position, position details,
 * results, score, trophy flag and the foreign key _fKId. The (deleted, participantId, fkId)
 * constructor keeps both keys and the flag and clears the rest to 0, false or null.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.io.Serializable;

public class Ranking implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean _deleted;
	public boolean _gotTrophy;
	public String _participantId;
	public int _position;
	public String _position_details;
	public String _results;
	public double _score;
	public String _fKId;

	public Ranking() {
	}

	public Ranking(boolean deleted, boolean gotTrophy, String participantId, int position, String posDetails, String results, double score, String fkId) {
		_deleted = deleted;
		_gotTrophy = gotTrophy;
		_participantId = participantId;
		_position = position;
		_position_details = posDetails;
		_results = results;
		_score = score;
		_fKId = fkId;
	}

	public Ranking(boolean deleted, String participantId, String fkId) {
		_deleted = deleted;
		_gotTrophy = false;
		_participantId = participantId;
		_position = 0;
		_position_details = null;
		_results = null;
		_score = 0.0;
		_fKId = fkId;
	}
}
