/*
 * Stores a game's version and its card sets, which are persisted as a "~"-joined id column.
 */
package com.dorvovex.supertrumpf.service.entities;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Game extends DatabaseEntity {

	public static final String VERSION = "VERSION";
	public static final String CARD_SETS = "CARD_SETS";

	private Integer version;
	
	private List<CardSet> cardSets;
	
	public Game() {}
	
	/**
	 * Card sets must already be in fullGameInfo, because ids are matched against that list.
	 * Unmatched ids are dropped, and order follows fullGameInfo rather than the stored string.
	 */
	public Game(Cursor souceCursor, FullGameInfo fullGameInfo) {
		super(souceCursor);
		setVersion(souceCursor.getInt(souceCursor.getColumnIndex(VERSION)));
		// cardSetIds to entities
        List<Integer> cardSetIds = parseIdsString(souceCursor.getString(souceCursor.getColumnIndex(CARD_SETS)));
        List<CardSet> cardSets = new ArrayList<CardSet>(cardSetIds.size());
        for (CardSet cardSet: fullGameInfo.getCardSets()) {
			if(cardSetIds.contains(cardSet.getId())) {
				cardSets.add(cardSet);
			}
		}
		setCardSets(cardSets);
	}
	
	public String getCreateTableStatment(){
		return "CREATE TABLE IF NOT EXISTS "+getTableName()+" ("+getIdColumnName()+" INTEGER PRIMARY KEY, "+VERSION+" INTEGER, "+CARD_SETS+" VARCHAR )";
	}

	/**
	 * @return the version
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(Integer version) {
		this.version = version;
		dbContentValues.put(VERSION, version);
	}

	/**
	 * @return the cardSets
	 */
	public List<CardSet> getCardSets() {
		return cardSets;
	}

	/**
	 * @param cardSets the cardSets to set
	 */
	public void setCardSets(List<CardSet> cardSets) {
		// Also writes the ids to CARD_SETS, so sets with ids 2 and 5 become "2~5". A null list
		// throws NullPointerException inside createIdsString.
		this.cardSets = cardSets;
		dbContentValues.put(CARD_SETS, createIdsString(cardSets));
	}
	
}
