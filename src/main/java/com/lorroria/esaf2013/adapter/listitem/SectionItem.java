/*
 * Header row item for EntryListItem lists; it holds only a final title and always reports itself
 * as a section.
 */
package com.lorroria.esaf2013.adapter.listitem;

/**
 * A section header row in a list of EntryListItem, e.g. a sidebar section or "Platz 3".
 */
public class SectionItem implements EntryListItem {

    /**
     * Set once in the constructor; a null title is stored as it is.
     */
    private final String _title;

    public SectionItem(String title) {
        this._title = title;
    }

    public String getTitle() {
        return _title;
    }

    public boolean isSection() {
        // Always a section header; the adapters cast on this.
        return true;
    }
}
