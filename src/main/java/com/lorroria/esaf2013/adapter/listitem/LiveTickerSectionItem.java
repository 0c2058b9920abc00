/*
 * Serves as a section header in a live ticker list, carrying a number and a title built from it.
 */
package com.lorroria.esaf2013.adapter.listitem;

public class LiveTickerSectionItem implements EntryListItem {

    private int _number;
    private String _title;

    public LiveTickerSectionItem(int number) {
        this._number = number;
        // The title is built once here, for example number 3 gives "Platz 3", and stays in step
        // because the number never changes.
        this._title = "Platz " + _number;
    }

    public String getTitle() {
        return _title;
    }

    public int getNumber() {
        return _number;
    }

    public boolean isSection() {
        return true;
    }
}
