/*
 * A plain, mutable holder for one feed item with six public fields. They are filled either by
 * direct assignment after the no-argument constructor or all at once by the six-argument one.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.util.Date;

public class FeedEntry {
	public String _feed;
	public String _id;
	public Date _pubDate;
	public String _text;
	public String _title;
	public String _language;
	
	public FeedEntry(){}
	
	public FeedEntry(String feed, String id, Date pDate, String text, String title, String language)
	{
		this._feed = feed;
		this._id = id;
		this._pubDate = pDate;
		this._text = text;
		this._title = title;
		this._language = language;		
	}
}
