/*
 * Shows a participant list built from string-keyed maps, where the map at each position decides
 * its own row type. A "SectionAlphabet" value of exactly one character makes a bold section header
 * with that text. Any other length makes a participant row filled from "Name", "Startnummer",
 * "Trophies" and "Canton". Each getView call inflates a fresh row, and participant rows also keep
 * their holder as the view's tag.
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

import java.util.ArrayList;
import java.util.HashMap;

public class FavParticipantSelectionAdapter extends ArrayAdapter<HashMap<String, Object>> {

	LayoutInflater _inflater = null;

	/**
	 * This is the same list given to the superclass. Each map must hold a non-null
	 * "SectionAlphabet", and participant maps the other four keys as well, since every value is
	 * read with toString.
	 */
	ArrayList<HashMap<String, Object>> _searchResults;

	public FavParticipantSelectionAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
		super(context, 0, items);
		_searchResults = items;
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Example: "B" has length 1 and becomes a header, while an empty string or "Bern" gives a
		// participant row.
		if (_searchResults.get(position).get("SectionAlphabet").toString().length() == 1) {

			// initialize sections

			convertView = _inflater.inflate(R.layout.list_section, null);
			SectionHolder sHolder = new SectionHolder();
			// get the xml elements
			sHolder.sectionTitle = (TextView) convertView.findViewById(R.id.list_item_section_text);
			// init the holder
			setSectionLayout(sHolder, position);

		} else {
			convertView = _inflater.inflate(R.layout.list_item_participantselection, null);

			ViewHolder viewHolder = new ViewHolder();
			// get the xml elements
			viewHolder.participantName = (TextView) convertView.findViewById(R.id.participantName);
			viewHolder.participantStartnumber = (TextView) convertView.findViewById(R.id.participantStartnumber);
			viewHolder.participantFlag = (ImageView) convertView.findViewById(R.id.participantFlag);
			viewHolder.trophy1 = (ImageView) convertView.findViewById(R.id.trophy1);
			viewHolder.trophy2 = (ImageView) convertView.findViewById(R.id.trophy2);
			viewHolder.trophy3 = (ImageView) convertView.findViewById(R.id.trophy3);
			viewHolder.trophy4 = (ImageView) convertView.findViewById(R.id.trophy4);
			viewHolder.trophy5 = (ImageView) convertView.findViewById(R.id.trophy5);
			viewHolder.trophy6 = (ImageView) convertView.findViewById(R.id.trophy6);
			viewHolder.trophy7 = (ImageView) convertView.findViewById(R.id.trophy7);
			viewHolder.trophy8 = (ImageView) convertView.findViewById(R.id.trophy8);
			viewHolder.trophy9 = (ImageView) convertView.findViewById(R.id.trophy9);
			viewHolder.trophy10 = (ImageView) convertView.findViewById(R.id.trophy10);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.Arrow);
			// The arrow is hidden in this selection list.
			viewHolder.arrow.setVisibility(View.INVISIBLE);

			// Fill the row and store holder with view.
			setRowLayout(viewHolder, position);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	private void setSectionLayout(SectionHolder sHolder, int position) {
		if (sHolder.sectionTitle != null) {
			sHolder.sectionTitle.setTypeface(null, Typeface.BOLD);
			// The header text is the one-character SectionAlphabet value itself.
			sHolder.sectionTitle.setText(_searchResults.get(position).get("SectionAlphabet").toString());
		}
	}

	/*
	 * Class to hold single row items of sections
	 */
	private class SectionHolder {
		TextView sectionTitle;
	}

	private void setRowLayout(ViewHolder viewHolder, int position) {

		// Fields are filled only when the name view exists in the layout; the other views are not
		// checked.
		if (viewHolder.participantName != null) {
			viewHolder.participantName.setTypeface(null, Typeface.BOLD);
			viewHolder.participantName.setText(_searchResults.get(position).get("Name").toString());
			viewHolder.participantStartnumber.setText(_searchResults.get(position).get("Startnummer").toString());
			setTrophy(viewHolder, position);
			setCanton(viewHolder, position);
		}

	}

	private void setCanton(ViewHolder viewHolder, int position) {
		// The canton string is passed unchanged to Common.setFlag with the row's flag view.
		Common.setFlag(_searchResults.get(position).get("Canton").toString(), viewHolder.participantFlag);
	}

	private void setTrophy(ViewHolder viewHolder, int position) {
		// The stored value is parsed as a decimal int, so text such as "3" works and non-numeric
		// text throws NumberFormatException. The count and all ten trophy views, in order, go to
		// Common.setTrophy.
		Common.setTrophy(Integer.parseInt(_searchResults.get(position).get("Trophies").toString()), viewHolder.trophy1,
				viewHolder.trophy2, viewHolder.trophy3, viewHolder.trophy4, viewHolder.trophy5, viewHolder.trophy6, viewHolder.trophy7,
				viewHolder.trophy8, viewHolder.trophy9, viewHolder.trophy10);
	}

	/*
	 * Class to hold single row items of the listView
	 */
	private class ViewHolder {
		TextView participantName;
		TextView participantStartnumber;
		ImageView participantFlag;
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
		ImageView arrow;
	}
}
