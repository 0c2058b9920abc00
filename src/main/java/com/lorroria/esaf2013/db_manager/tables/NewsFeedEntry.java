/*
 * A FeedEntry subtype that is also marked Serializable. Its constructor assigns the six inherited
 * fields directly after the implicit FeedEntry() call.
 */
package com.lorroria.esaf2013.db_manager.tables;

import java.io.Serializable;
import java.util.Date;

public class NewsFeedEntry extends FeedEntry implements Serializable {

    public NewsFeedEntry() {
    }

    public NewsFeedEntry(String feed, String id, Date dateObj, String text, String title, String language) {
        this._feed = feed;
        this._id = id;
        this._pubDate = dateObj;
        this._text = text;
        this._title = title;
        this._language = language;
    }
}
