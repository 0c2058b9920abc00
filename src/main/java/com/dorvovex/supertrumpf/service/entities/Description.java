/*
 * Holds one text in one language, read from a cursor row or built through setters that also fill
 * the insert values. The two language checks let getAppropriateDescription pick the entry for the
 * configured user or default language.
 */
package com.dorvovex.supertrumpf.service.entities;

import android.database.Cursor;

import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;

public class Description extends DatabaseEntity{

	public static final String LANGUAGE = "LANG";
	public static final String TEXT = "TEXT";

	private String language;
	
	private String text;
	
	public Description() {}
	
	public Description(Cursor souceCursor) {
		super(souceCursor);
		setLanguage(souceCursor.getString(souceCursor.getColumnIndex(LANGUAGE)));
		setText(souceCursor.getString(souceCursor.getColumnIndex(TEXT)));
	}
	
	public String getCreateTableStatment(){
		return "CREATE TABLE IF NOT EXISTS "+getTableName()+" ("+getIdColumnName()+" INTEGER PRIMARY KEY, "+LANGUAGE+" VARCHAR, "+TEXT+" VARCHAR )";
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
		// Mirroring each field into dbContentValues keeps the stored values equal to the fields.
		dbContentValues.put(LANGUAGE, language);
	}
	
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
		dbContentValues.put(TEXT, text);
	}

	/**
	 * Compares against the language in TrumpfProperties; language must be set, or this throws
	 * NullPointerException.
	 */
	public boolean isUserLanguage() {
		return language.equals(TrumpfProperties.getInstance().getLanguage());
	}

	public boolean isDefaultLanguage() {
		return language.equals(TrumpfProperties.getInstance().getDefaultLanguage());
	}
	
}
