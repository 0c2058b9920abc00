/*
 * Database entity for one attribute value on a card. It holds the attribute it belongs to, the
 * value as text and a winning probability. The cursor constructor links the stored attribute id to
 * an Attribute already loaded in FullGameInfo, so attributes must be loaded before values. Each
 * setter also writes its column into dbContentValues for persistence.
 */
package com.dorvovex.supertrumpf.service.entities;

import android.database.Cursor;

public class AttributeValue extends DatabaseEntity {

	public static final String ATTRIBUTE = "ATTR";
	public static final String VALUE = "VALUE";
	public static final String WINNING_PROBABILITY = "WINNING_PROBABILITY";

	private Attribute attribute;
	private String value;
	private Float winningProbability;

	public AttributeValue() {
	}

	public AttributeValue(Cursor souceCursor, FullGameInfo fullGameInfo) {
		super(souceCursor);
		Integer attrId = souceCursor.getInt(souceCursor
				.getColumnIndex(ATTRIBUTE));
		// A linear search over every loaded attribute. With no match, setAttribute is never
		// called: attribute stays null and no ATTRIBUTE column is written. With several matches,
		// the last one wins.
		for (Attribute attr : fullGameInfo.getAttributes()) {
			if (attrId.equals(attr.getId()))
				setAttribute(attr);
		}

		setValue(souceCursor.getString(souceCursor.getColumnIndex(VALUE)));
		setWinningProbability(souceCursor.getFloat(souceCursor
				.getColumnIndex(WINNING_PROBABILITY)));
	}

	@Override
	public String getCreateTableStatment() {
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ getIdColumnName() + " INTEGER PRIMARY KEY, " + ATTRIBUTE
				+ " INTEGER, " + VALUE + " VARCHAR, " + WINNING_PROBABILITY
				+ " INTEGER ) ";
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
		// Only the id is stored in the column, which is how the cursor constructor finds the
		// Attribute again.
		dbContentValues.put(ATTRIBUTE, attribute.getId());
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		dbContentValues.put(VALUE, value);
	}

	/**
	 * Unboxes the Float field into the primitive return type.
	 */
	public float getWinningProbability() {
		return winningProbability;
	}

	public void setWinningProbability(Float winningProbability) {
		this.winningProbability = winningProbability;
		dbContentValues.put(WINNING_PROBABILITY, winningProbability);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("AttributeValue{");
		sb.append("attribute=").append(attribute);
		sb.append(", value=").append(value);
		sb.append(", winningProbability=").append(winningProbability);
		sb.append('}');
		return sb.toString();
	}
}
