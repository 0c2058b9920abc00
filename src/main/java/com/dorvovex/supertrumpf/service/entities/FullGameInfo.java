/*
 * Holds everything loaded for one game: the game plus lists of card sets, cards, descriptions,
 * attributes and attribute values, which entity constructors search to turn stored ids into
 * objects.
 */
package com.dorvovex.supertrumpf.service.entities;

import java.util.ArrayList;
import java.util.List;

public class FullGameInfo {

	private Game game;
	
	private List<CardSet> cardSets;
	
	private List<Card> cards;
	
	private List<Description> descriptions;
	
	private List<Attribute> attributes;
	
	private List<AttributeValue> attributeValues;

	/**
	 * Lists start empty, so the getters never return null, while game stays null until set.
	 */
	public FullGameInfo() {
		cardSets = new ArrayList<CardSet>();
		cards = new ArrayList<Card>();
		descriptions = new ArrayList<Description>();
		attributes = new ArrayList<Attribute>();
		attributeValues = new ArrayList<AttributeValue>();
	}

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}
	
	/**
	 * Returns the first card set of the game, or null when there is no game or it has none.
	 */
	public CardSet getCurrentGameCardSet() {
		if (game != null && !game.getCardSets().isEmpty()) {
			return game.getCardSets().get(0);
		} else {
			return null;
		}
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public List<AttributeValue> getAttributeValues() {
		return attributeValues;
	}

	public List<Card> getCards() {
		return cards;
	}

	public List<CardSet> getCardSets() {
		return cardSets;
	}

	public List<Description> getDescriptions() {
		return descriptions;
	}
	
}
