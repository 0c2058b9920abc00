/*
 * Shows a list that mixes section headers and participant rows, choosing the row layout for each
 * item by isSection(). Section items get a bold title. Point items show the name, start number,
 * city, canton flag, ten trophy images and a rounds label built from a string resource. The
 * inflater and context come from the caller, and the item list is shared with ArrayAdapter.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.PointListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;

import java.util.ArrayList;

public class PointListAdapter extends ArrayAdapter<EntryListItem> {

	/**
	 * Same list reference passed to ArrayAdapter; getCount and getView read it directly.
	 */
	private ArrayList<EntryListItem> _items = null;
	/**
	 * Used only to load the string resource for the rounds label.
	 */
	private Context mContext = null;
	private LayoutInflater vi;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param items
	 * @param inflater
	 */
	public PointListAdapter(Context context, ArrayList<EntryListItem> items, LayoutInflater inflater) {
		// Resource id 0 because each row layout is inflated in getView.
		super(context, 0, items);
		this._items = items;
		this.vi = inflater;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Reads the size of the shared list, matching what getView indexes.
		return this._items.size();
	}

	/**
	 * Populates a single line in list
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// If the item is null, neither branch runs and convertView is returned as passed, which
		// may itself be null.
		final EntryListItem i = _items.get(position);
		if (i != null) {
			// isSection() decides the cast: an item reporting true must be a SectionItem and any
			// other must be a PointListItem, or the cast throws ClassCastException.
			if (i.isSection()) {
				SectionItem si = (SectionItem) i;
				// A new view is inflated for either kind, so a recycled view of the other kind is
				// never filled in.
				v = vi.inflate(R.layout.list_section, null);
				SectionHolder sHolder = new SectionHolder();
				sHolder.sectionTitle = (TextView) v.findViewById(R.id.list_item_section_text);
				setSectionLayout(sHolder, si);
			} else {
				PointListItem pi = (PointListItem) i;
				v = vi.inflate(R.layout.list_item_pointlist, null);
				ViewHolder vHolder = new ViewHolder();

				vHolder.participantName = (TextView) v.findViewById(R.id.participantName);
				vHolder.participantStartnumber = (TextView) v.findViewById(R.id.participantStartnumber);
				vHolder.participantRegion = (TextView) v.findViewById(R.id.participantRegion);
				vHolder.lblLatestRound = (TextView) v.findViewById(R.id.participantRound);
				vHolder.trophy1 = (ImageView) v.findViewById(R.id.trophy1);
				vHolder.trophy2 = (ImageView) v.findViewById(R.id.trophy2);
				vHolder.trophy3 = (ImageView) v.findViewById(R.id.trophy3);
				vHolder.trophy4 = (ImageView) v.findViewById(R.id.trophy4);
				vHolder.trophy5 = (ImageView) v.findViewById(R.id.trophy5);
				vHolder.trophy6 = (ImageView) v.findViewById(R.id.trophy6);
				vHolder.trophy7 = (ImageView) v.findViewById(R.id.trophy7);
				vHolder.trophy8 = (ImageView) v.findViewById(R.id.trophy8);
				vHolder.trophy9 = (ImageView) v.findViewById(R.id.trophy9);
				vHolder.trophy10 = (ImageView) v.findViewById(R.id.trophy10);
				vHolder.participantFlag = (ImageView) v.findViewById(R.id.participantFlag);

				setRowLayout(vHolder, pi);
			}
		}

		return v;
	}

	private void setSectionLayout(SectionHolder sHolder, SectionItem si) {
		// Skips styling when the inflated layout has no section text view.
		if (sHolder.sectionTitle != null) {
			sHolder.sectionTitle.setTypeface(null, Typeface.BOLD);
			sHolder.sectionTitle.setText(si.getTitle());
		}
	}

	private void setRowLayout(ViewHolder viewHolder, PointListItem pi) {

		// Localized word placed after the round count.
		String gang = mContext.getResources().getString(R.string.Gang_e_);

		viewHolder.participantName.setTypeface(null, Typeface.BOLD);
		viewHolder.participantName.setText(pi._participant._name);
		// Concatenating with an empty string turns the start number into text.
		viewHolder.participantStartnumber.setText("" + pi._participant._number);
		viewHolder.participantRegion.setText(pi._participant._city);
		setTrophy(viewHolder, pi._participant._trophies);
		setCanton(viewHolder, pi._participant._canton);

		// Round count, followed by "z" if there was at least one additional round
		if (pi._rounds > 0) {
			String additionalRoundIndicator = "";
			if (pi._hadAtLeastOneAdditionalRound) {
				additionalRoundIndicator = "z";
			}
			// For example, 3 rounds with an additional round gives "3z " followed by the resource
			// word; without one, "3 " and the word.
			viewHolder.lblLatestRound.setText(pi._rounds + additionalRoundIndicator + " " + gang);
		} else {
			// Zero or negative round counts leave the label empty.
			viewHolder.lblLatestRound.setText("");
		}
	}

	private void setCanton(ViewHolder viewHolder, String canton) {
		Common.setFlag(canton, viewHolder.participantFlag);
	}

	/**
	 * Hands the trophy count and the ten images, in order, to Common, which sets those images.
	 */
	private void setTrophy(ViewHolder viewHolder, int trophies) {

		Common.setTrophy(trophies, viewHolder.trophy1, viewHolder.trophy2, viewHolder.trophy3, viewHolder.trophy4, viewHolder.trophy5,
				viewHolder.trophy6, viewHolder.trophy7, viewHolder.trophy8, viewHolder.trophy9, viewHolder.trophy10);
	}

	/**
	 * Contains all view elements for a section
	 * 
	 */
	private class SectionHolder {
		TextView sectionTitle;
	}

	/**
	 * Contains all view elements of a row item
	 * 
	 */
	private class ViewHolder {
		ImageView trophy1;
		ImageView trophy2;
		ImageView trophy3;
		ImageView trophy4;
		ImageView trophy5;
		ImageView trophy6;
		ImageView trophy7;
		ImageView trophy8;
		ImageView trophy9;
		ImageView trophy10;
		TextView participantName;
		TextView participantStartnumber;
		TextView participantRegion;
		TextView lblLatestRound;
		ImageView participantFlag;
	}
}
