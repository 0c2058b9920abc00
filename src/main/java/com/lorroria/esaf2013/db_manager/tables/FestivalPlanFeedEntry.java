/*
 * Has the same shape as the other FeedEntry subtypes. Its constructor sets the inherited fields
 * itself after the implicit FeedEntry() call has run.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.util.Date;

public class FestivalPlanFeedEntry extends FeedEntry {

	public FestivalPlanFeedEntry() {
	}

	public FestivalPlanFeedEntry(String feed, String id, Date pDate, String text, String title, String language) {
		this._feed = feed;
		this._id = id;
		this._pubDate = pDate;
		this._text = text;
		this._title = title;
		this._language = language;
	}
}
