/*
 * Plain data holder for a participant's details together with a bet count and a bet text, all in
 * public fields with no behaviour.
 */
package com.lorroria.esaf2013.objectclass;

/**
 * A participant with the number of king's bets placed on him and the bet's text.
 */
public class ParticipantWithBets {

	public String _id;
	public String _name;
	public int _number;
	public String _city;
	public String _canton;
	public String _association;
	public String _extra;
	public String _portraitUrl;
	public String _status;
	public String _type;
	public int _trophies;
	public int _bets;
	public String _text;
}
