/*
 * Database entity for a card set, meaning the attributes it compares, its cards and its localized
 * descriptions. The cursor constructor reads three id-string columns and keeps the matching
 * objects from FullGameInfo. Attributes, descriptions and cards must therefore be loaded before
 * card sets. Each list goes through its setter, which also writes the id string back into
 * dbContentValues.
 */
package com.dorvovex.supertrumpf.service.entities;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CardSet extends DatabaseEntity {

	public static final String DESCRIPTIONS = "DESC";
	public static final String ATTRIBUTES = "ATTRS";
	public static final String CARDS = "CARDS";

	private List<Attribute> attributes;
	private List<Card> cards;
	private List<Description> descriptions;

	public CardSet() {
	}

	public CardSet(Cursor souceCursor, FullGameInfo fullGameInfo) {
		super(souceCursor);
		List<Integer> ids = parseIdsString(souceCursor.getString(souceCursor
				.getColumnIndex(ATTRIBUTES)));
		// Filtering walks the loaded attributes, so the list keeps their order; ids with no loaded
		// attribute are dropped.
		attributes = new ArrayList<Attribute>(ids.size());
		for (Attribute attribute : fullGameInfo.getAttributes()) {
			if (ids.contains(attribute.getId()))
				attributes.add(attribute);
		}
		// Passing the list back through the setter is what writes the ATTRIBUTES column into
		// dbContentValues.
		setAttributes(attributes);
		ids = parseIdsString(souceCursor.getString(souceCursor
				.getColumnIndex(DESCRIPTIONS)));
		setDescriptions(getDescriptionsFromIds(ids, fullGameInfo));

		ids = parseIdsString(souceCursor.getString(souceCursor
				.getColumnIndex(CARDS)));
		// Cards are matched against fullGameInfo.getCards() the same way as the attributes, so a
		// card id that was not loaded is left out of the set.
		cards = new ArrayList<Card>(ids.size());
		for (Card card : fullGameInfo.getCards()) {
			if (ids.contains(card.getId()))
				cards.add(card);
		}
		setCards(cards);
	}

	@Override
	public String getCreateTableStatment() {
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ getIdColumnName() + " INTEGER PRIMARY KEY, " + CARDS
				+ " VARCHAR, " + DESCRIPTIONS + " VARCHAR, " + ATTRIBUTES
				+ " VARCHAR )";
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
		dbContentValues.put(ATTRIBUTES, createIdsString(attributes));
	}

	public List<Card> getCards() {
		return cards;
	}

	public void setCards(List<Card> cards) {
		this.cards = cards;
		dbContentValues.put(CARDS, createIdsString(cards));
	}

	public List<Description> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<Description> descriptions) {
		this.descriptions = descriptions;
		dbContentValues.put(DESCRIPTIONS, createIdsString(descriptions));
	}

	public String getDescription() {
		Description description = getAppropriateDescription(descriptions);
		return description != null ? description.getText() : "";
	}
}
