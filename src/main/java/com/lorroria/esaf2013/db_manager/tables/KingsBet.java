/*
 * A serializable record of a bet text, its bet count and a participant id. The fixed
 * serialVersionUID of 1 keeps serialized forms readable as long as the class stays compatible.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.io.Serializable;

public class KingsBet implements Serializable {
	private static final long serialVersionUID = 1L;

	public int _bets;
	public boolean _deleted;
	public String _text;
	public String _participantId;

	public KingsBet() {
	}

	public KingsBet(int bets, boolean deleted, String text, String pId) {
		_bets = bets;
		_deleted = deleted;
		_text = text;
		_participantId = pId;
	}

	public KingsBet(boolean deleted, String pId) {
		_bets = 0;
		_deleted = deleted;
		_text = null;
		_participantId = pId;
	}
}
