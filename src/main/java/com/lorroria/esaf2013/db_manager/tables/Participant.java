/*
 * A serializable record of one participant: identity, home, association, status, and a group of
 * details_ fields for profile data. The no-argument and name-only constructors set every text to
 * an empty string, and the long constructor copies its arguments. The (deleted, id) constructor
 * sets texts to null, so code that reads a participant has to expect both empty strings and nulls,
 * depending on how it was built.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.io.Serializable;

public class Participant implements Serializable {
    public boolean _deleted;
    public String _id;
    public String _name;
    public int _number;
    public String _city;
    public String _canton;
    public String _status;
    public String _association;
    public String _associationShort;
    public boolean _professional;
    public String _type;
    public String _details_association;
    public String _details_biggestSuccess;
    public String _details_city;
    public String _details_club;
    public String _details_dayOfBirth;
    public int _details_eidgTrophies;
    public String _details_favoriteMoves;
    public int _details_height;
    public String _details_hobbies;
    public String _details_homepage;
    public String _details_maritalStatus;
    public String _details_occupation;
    public String _details_parentAssociation;
    public String _details_status;
    public int _details_trophies;
    public String _details_type;
    public int _details_weight;
    public String _extra;
    public String _extraShort;
    public String _portraitUrl;
    public int _trophies;

	/**
	 * Every text starts as an empty string and every number as 0, so the fields can be read
	 * without null checks until something assigns null.
	 */
	public Participant() {
		_association = "";
		_associationShort = "";
		_canton = "";
		_details_association = "";
		_deleted = false;
		_details_biggestSuccess = "";
		_city = "";
		_details_city = "";
		_details_club = "";
		_details_dayOfBirth = "";
		_details_eidgTrophies = 0;
		_details_favoriteMoves = "";
		_details_height = 0;
		_details_hobbies = "";
		_details_homepage = "";
		_details_maritalStatus = "";
		_details_occupation = "";
		_details_parentAssociation = "";
		_details_status = "";
		_details_trophies = 0;
		_details_type = "";
		_details_weight = 0;
		_extra = "";
		_extraShort = "";
		_id = "";
		_name = "";
		_number = 0;
		_portraitUrl = "";
		_professional = false;
		_status = "";
		_trophies = 0;
		_type = "";
    }

	/**
	 * Takes 31 arguments matched by position for 32 fields. Adjacent String parameters can be
	 * swapped without a compile error, so check the order against the field list when calling it.
	 */
	public Participant(String association, String associationShort, String canton, String detAssociation, boolean deleted, String detBiggestSuccess, String city, String detClub, String detDOB, int eTrophies, String favMoves, int detHeight, String detHobbies, String detHomePage, String detMaritalStatus, String detOccupation, String detParentAssociation, String detStatus, int detTrophies, String detType, int detWeight, String extra, String extraShort, String id, String name, int number, String portraitUrl, boolean professional, String status, int trophies, String type) {
		_association = association;
		_associationShort = associationShort;
		_canton = canton;
		_details_association = detAssociation;
		_deleted = deleted;
		_details_biggestSuccess = detBiggestSuccess;
		_city = city;
		// No parameter carries this value, so it always starts empty here; any real value has to
		// be assigned after construction.
		_details_city = "";
		_details_club = detClub;
		_details_dayOfBirth = detDOB;
		_details_eidgTrophies = eTrophies;
		_details_favoriteMoves = favMoves;
		_details_height = detHeight;
		_details_hobbies = detHobbies;
		_details_homepage = detHomePage;
		_details_maritalStatus = detMaritalStatus;
		_details_occupation = detOccupation;
		_details_parentAssociation = detParentAssociation;
		_details_status = detStatus;
		_details_trophies = detTrophies;
		_details_type = detType;
		_details_weight = detWeight;
		_extra = extra;
		_extraShort = extraShort;
		_id = id;
		_name = name;
		_number = number;
		_portraitUrl = portraitUrl;
		_professional = professional;
		_status = status;
		_trophies = trophies;
		_type = type;
    }

	/**
	 * Keeps only the id and the deleted flag. Texts become null and numbers 0, except
	 * _details_city, which is set to an empty string.
	 */
	public Participant(boolean deleted, String id) {
		_association = null;
		_associationShort = null;
		_canton = null;
		_details_association = null;
		_deleted = deleted;
		_details_biggestSuccess = null;
		_city = null;
		_details_city = "";
		_details_club = null;
		_details_dayOfBirth = null;
		_details_eidgTrophies = 0;
		_details_favoriteMoves = null;
		_details_height = 0;
		_details_hobbies = null;
		_details_homepage = null;
		_details_maritalStatus = null;
		_details_occupation = null;
		_details_parentAssociation = null;
		_details_status = null;
		_details_trophies = 0;
		_details_type = null;
		_details_weight = 0;
		_extra = null;
		_extraShort = null;
		_id = id;
		_name = null;
		_number = 0;
		_portraitUrl = null;
		_professional = false;
		_status = null;
		_trophies = 0;
		_type = null;
    }

	/**
	 * Like the no-argument constructor but with a name; _id is the empty string.
	 */
	public Participant(String name) {
		_association = "";
		_associationShort = "";
		_canton = "";
		_details_association = "";
		_deleted = false;
		_details_biggestSuccess = "";
		_city = "";
		_details_city = "";
		_details_club = "";
		_details_dayOfBirth = "";
		_details_eidgTrophies = 0;
		_details_favoriteMoves = "";
		_details_height = 0;
		_details_hobbies = "";
		_details_homepage = "";
		_details_maritalStatus = "";
		_details_occupation = "";
		_details_parentAssociation = "";
		_details_status = "";
		_details_trophies = 0;
		_details_type = "";
		_details_weight = 0;
		_extra = "";
		_extraShort = "";
		_id = "";
		_name = name;
		_number = 0;
		_portraitUrl = "";
		_professional = false;
		_status = "";
		_trophies = 0;
		_type = "";
    }
}
