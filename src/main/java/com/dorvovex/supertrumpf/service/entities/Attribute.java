/*
 * Database entity for one card attribute. It holds a compare operator and two lists of localized
 * descriptions, one for the name and one for the unit. A row's description columns store id
 * strings, which the cursor constructor resolves against the descriptions already loaded in
 * FullGameInfo. Every setter stores the field and also writes the matching column into
 * dbContentValues, so the values to persist stay in step with the object. getDescription and
 * getUnitDescriptionDescription pick one entry through getAppropriateDescription and return an
 * empty string when none is chosen.
 */
package com.dorvovex.supertrumpf.service.entities;

import android.database.Cursor;

import java.util.List;

public class Attribute extends DatabaseEntity {
	public static final String DESCRIPTIONS = "DESC";
	public static final String UNIT_DESCRIPTIONS = "UNIT_DESC";
	public static final String UNIT_COMPARE_OPERATOR = "COMPARE_OP";

	private List<Description> descriptions;
	private String unitCompareOperator;
	private List<Description> unitDescriptions;

	public Attribute() {
	}

	/**
	 * Both description columns are parsed with parseIdsString and resolved by
	 * getDescriptionsFromIds, so fullGameInfo must already hold the descriptions when a row is
	 * read.
	 */
	public Attribute(Cursor souceCursor, FullGameInfo fullGameInfo) {
		super(souceCursor);
		setUnitCompareOperator(souceCursor.getString(souceCursor
				.getColumnIndex(UNIT_COMPARE_OPERATOR)));
		List<Integer> ids = parseIdsString(souceCursor.getString(souceCursor
				.getColumnIndex(DESCRIPTIONS)));
		setDescriptions(getDescriptionsFromIds(ids, fullGameInfo));
		ids = parseIdsString(souceCursor.getString(souceCursor
				.getColumnIndex(UNIT_DESCRIPTIONS)));
		setUnitDescriptions(getDescriptionsFromIds(ids, fullGameInfo));
	}

	@Override
	public String getCreateTableStatment() {
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ getIdColumnName() + " INTEGER PRIMARY KEY, "
				+ UNIT_COMPARE_OPERATOR + " VARCHAR, " + DESCRIPTIONS
				+ " VARCHAR, " + UNIT_DESCRIPTIONS + " VARCHAR )";
	}

	public List<Description> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<Description> descriptions) {
		this.descriptions = descriptions;
		// The list is turned back into an id string with createIdsString, the inverse of the
		// parsing done in the cursor constructor.
		dbContentValues.put(DESCRIPTIONS, createIdsString(descriptions));
	}

	public List<Description> getUnitDescriptions() {
		return unitDescriptions;
	}

	public void setUnitDescriptions(List<Description> unitDescriptions) {
		this.unitDescriptions = unitDescriptions;
		dbContentValues
				.put(UNIT_DESCRIPTIONS, createIdsString(unitDescriptions));
	}

	public String getUnitCompareOperator() {
		return unitCompareOperator;
	}

	public void setUnitCompareOperator(String unitCompareOperator) {
		this.unitCompareOperator = unitCompareOperator;
		dbContentValues.put(UNIT_COMPARE_OPERATOR, unitCompareOperator);
	}

	public String getDescription() {
		Description description = getAppropriateDescription(descriptions);
		return description != null ? description.getText() : "";
	}

	public String getUnitDescriptionDescription() {
		Description description = getAppropriateDescription(unitDescriptions);
		return description != null ? description.getText() : "";
	}
}
