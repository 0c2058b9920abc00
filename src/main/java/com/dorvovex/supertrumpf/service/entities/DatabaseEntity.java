/*
 * Base for entities stored in a SQLite table named after the subclass's simple name, with a key
 * column of that name plus "Id". Subclass setters write each field into the shared ContentValues.
 * setId also rebuilds the "id = ?" where clause and its argument, so they stay in step with the
 * id. List columns hold ids joined by "~" and are resolved from a FullGameInfo that already holds
 * the referenced objects.
 */
package com.dorvovex.supertrumpf.service.entities;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * class representing each entity persisted and mapped to a table in the database.
 * 
 */
public abstract class DatabaseEntity implements Serializable{

	protected static final String DB_LIST_SEPARATOR = "~";
	
	private Integer id;
	
	protected String whereContentForID;
	protected String[] whereArgsForID = new String[1];
	protected ContentValues dbContentValues = new ContentValues();
	
	protected DatabaseEntity() {
	}
	
	/**
	 * Reads the id column named after the concrete class, so the cursor must contain it.
	 */
	protected DatabaseEntity(Cursor souceCursor) {
		setId(souceCursor.getInt(souceCursor.getColumnIndex(getIdColumnName())));
	}
	

	public final String getTableName(){
		return this.getClass().getSimpleName();
	}
	
	public final String getIdColumnName(){
		return getTableName()+"Id";
	}
	
	private void createIdParams(){
		whereContentForID = getIdColumnName()+" = ?";
		whereArgsForID[0] = String.valueOf(getId());
		dbContentValues.put(getIdColumnName(), getId());
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
		createIdParams();
	}
	
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the whereContentForID
	 */
	public String getWhereContentForID() {
		return whereContentForID;
	}

	/**
	 * @return the whereArgsForID
	 */
	public String[] getWhereArgsForID() {
		return whereArgsForID;
	}

	/**
	 * @return the dbContentValues
	 */
	public ContentValues getContentValues() {
		return dbContentValues;
	}

	public abstract String getCreateTableStatment();

	/**
	 * Joins ids in list order, so ids 3 and 7 give "3~7" and an empty list gives "".
	 */
	protected String createIdsString(List<? extends DatabaseEntity> entities) {
		StringBuilder dbString = new StringBuilder();
		for (DatabaseEntity entity : entities) {
			dbString.append(entity.getId());
			if(entities.indexOf(entity) < entities.size() -1){
				dbString.append(DatabaseEntity.DB_LIST_SEPARATOR);
			}
		}
		
		return dbString.toString();
	}

	/**
	 * Reverses createIdsString, so "3~7" gives [3, 7]. Null or "" gives an empty list, and a
	 * non-numeric part throws NumberFormatException.
	 */
	protected List<Integer> parseIdsString(String idsString) {
		List<Integer> idsList = new ArrayList<Integer>();
		if(idsString != null && ! idsString.isEmpty()){
			String[] ids = idsString.split(DatabaseEntity.DB_LIST_SEPARATOR);
			for (String id: ids) {
				idsList.add(Integer.parseInt(id));
			}
			return idsList;			
		}
		
		return idsList;
	}

	/**
	 * The result follows the order of descriptions in fullGameInfo, not descriptionIds, and ids
	 * with no loaded description are dropped.
	 */
	protected List<Description> getDescriptionsFromIds(List<Integer> descriptionIds, FullGameInfo fullGameInfo) {
		
		List<Description> descriptionResult = new ArrayList<Description>(descriptionIds.size());
		for (Description description: fullGameInfo.getDescriptions()) {
			if(descriptionIds.contains(description.getId())) {
				descriptionResult.add(description);
			}
		}
		
		return descriptionResult;
	}
	
	/**
	 * Prefers the user's language, then the default language, then the first entry; returns null
	 * for a null or empty list.
	 */
	protected Description getAppropriateDescription(List<Description> descriptions){
		if(descriptions != null) {
			for (Description description : descriptions) {
				if(description.isUserLanguage()) {
					return description;
				}
			}
			
			for (Description description : descriptions) {
				if(description.isDefaultLanguage()) {
					return description;
				}
			}
			
			if(! descriptions.isEmpty()) {
				return descriptions.get(0);
			}
			
			return null;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Compares ids only, whatever the subclass; an entity with a null id equals nothing.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(o != null && o instanceof DatabaseEntity) {
			DatabaseEntity other = (DatabaseEntity) o;
			if(other != null && id != null && other.id != null){
				if(id.equals(other.id)) {
					isEqual = true;
				}
			}
		}
		return isEqual;
	}
}
