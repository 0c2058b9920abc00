/*
 * Adapter for a mixed list of section headers and entries that share the EntryListItem interface.
 * getView checks isSection, casts to the concrete type and inflates the matching layout. isEnabled
 * uses the same check, so headers cannot be selected or clicked. A new view is inflated on every
 * call and convertView is never reused, so a header never gets a recycled entry view or the other
 * way round.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.adapter.listitem.EntryItem;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;

import java.util.ArrayList;

/**
 * Sidebar adapter: section headers and entry rows with icon and title from one list of
 * EntryListItem. Headers are not enabled, so a tap on one does nothing.
 */
public class EntryAdapter extends ArrayAdapter<EntryListItem> {

	/**
	 * The same list passed to the superclass, kept here for typed access in isEnabled and getView.
	 */
	private ArrayList<EntryListItem> _items = null;
	private LayoutInflater vi;

	public EntryAdapter(Context context, ArrayList<EntryListItem> items) {
		// Resource id 0 is passed because getView inflates a layout per item type itself.
		super(context, 0, items);
		this._items = items;
		this.vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each position, which is what lets
		// headers be disabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers such as SectionItem return false; every other item is clickable.
		return !_items.get(position).isSection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		final EntryListItem i = _items.get(position);
		if (i.isSection()) {
			// isSection must return true only for SectionItem instances, or this cast fails.
			SectionItem si = (SectionItem) i;
			v = vi.inflate(R.layout.list_section, parent, false);
			TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
			sectionView.setText(si.getTitle());
		} else {
			// Likewise, every item that is not a section must be an EntryItem.
			EntryItem ei = (EntryItem) i;
			v = vi.inflate(R.layout.list_item_entry, parent, false);
			ImageView icon = (ImageView) v.findViewById(R.id.imageView);
			TextView title = (TextView) v.findViewById(R.id.title);
			icon.setImageDrawable(ei._drawable);
			title.setText(ei._title);
		}
		return v;
	}
}
