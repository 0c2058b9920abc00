/*
 * A FeedEntry subtype that adds nothing but its own type; its six-argument constructor copies each
 * argument into the inherited public fields.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.util.Date;

public class EntertainmentPlanFeedEntry extends FeedEntry {

	public EntertainmentPlanFeedEntry() {
	}

	public EntertainmentPlanFeedEntry(String feed, String id, Date pDate, String text, String title, String language) {
		this._feed = feed;
		this._id = id;
		this._pubDate = pDate;
		this._text = text;
		this._title = title;
		this._language = language;
	}
}
