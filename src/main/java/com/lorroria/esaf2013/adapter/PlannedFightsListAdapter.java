/*
 * Renders each planned fight as one list row, with the first participant on the left and the
 * second on the right, plus a quota band and an arena label. getView inflates a row, collects its
 * views in a holder, then passes the holder and the fight to the two participant helpers and to
 * Common for the quota, flag and trophy display. The list given to the constructor is also kept in
 * _searchResults, and getView reads rows from that same list reference by position. A selected
 * position can be stored, and storing it redraws the list.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.objectclass.PlannedFightsWithParticipants;

import java.util.ArrayList;

/**
 * Custom list adapter showing planned fights with both participants
 *
 */
public class PlannedFightsListAdapter extends ArrayAdapter<PlannedFightsWithParticipants> {

	/**
	 * Obtained once from the constructor's context and used for every row inflation.
	 */
	private LayoutInflater vi;
	/**
	 * -1 means no row has been selected yet; only setSelectedPosition changes it.
	 */
	private int selectedPos = -1;
	/**
	 * Same list reference given to the superclass; getView indexes it by position, so the position
	 * must be below its size.
	 */
	ArrayList<PlannedFightsWithParticipants> _searchResults;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param Values
	 */
	public PlannedFightsListAdapter(Context context, ArrayList<PlannedFightsWithParticipants> Values) {
		// Resource id 0 is passed because getView inflates its own row layout instead of using
		// ArrayAdapter's default text row.
		super(context, 0, Values);
		_searchResults = Values;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the selected position (row) and refreshes the list
	 * 
	 * @param pos
	 *            Selected position in list
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// Asks the attached list to redraw so the rows are rebuilt after the selection changes.
		notifyDataSetChanged();
	}

	/**
	 * Get current selected position (row) in list
	 * 
	 * @return Selected position in list
	 */
	public int getSelectedPosition() {
		return selectedPos;
	}

	/**
	 * Populates a single line in list
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not consulted, so the holder
		// built below belongs only to this row.
		View v = vi.inflate(R.layout.list_item_plannedfights, null);
		if (v != null) {
			PlannedFightsViewHolder viewHolder = new PlannedFightsViewHolder();

			final PlannedFightsWithParticipants pFights = _searchResults.get(position);

			viewHolder.leftParticipantName = (TextView) v.findViewById(R.id.leftParticipantName);
			viewHolder.rightParticipantName = (TextView) v.findViewById(R.id.rightParticipantName);
			viewHolder.leftParticipantStartnumber = (TextView) v.findViewById(R.id.leftParticipantStartnumber);
			viewHolder.rightParticipantStartnumber = (TextView) v.findViewById(R.id.rightParticipantStartnumber);
			viewHolder.Platz = (TextView) v.findViewById(R.id.Platz);
			viewHolder.leftQuota = (TextView) v.findViewById(R.id.leftQuota);
			viewHolder.middleQuota = (TextView) v.findViewById(R.id.middleQuota);
			viewHolder.rightQuota = (TextView) v.findViewById(R.id.rightQuota);
			viewHolder.rightParticipantFlag = (ImageView) v.findViewById(R.id.rightParticipantFlag);
			viewHolder.leftParticipantFlag = (ImageView) v.findViewById(R.id.leftParticipantFlag);
			viewHolder.quotaBackground = (RelativeLayout) v.findViewById(R.id.quotaBackground);
			viewHolder.trophy1L = (ImageView) v.findViewById(R.id.trophy1L);
			viewHolder.trophy2L = (ImageView) v.findViewById(R.id.trophy2L);
			viewHolder.trophy3L = (ImageView) v.findViewById(R.id.trophy3L);
			viewHolder.trophy4L = (ImageView) v.findViewById(R.id.trophy4L);
			viewHolder.trophy5L = (ImageView) v.findViewById(R.id.trophy5L);
			viewHolder.trophy6L = (ImageView) v.findViewById(R.id.trophy6L);
			viewHolder.trophy7L = (ImageView) v.findViewById(R.id.trophy7L);
			viewHolder.trophy8L = (ImageView) v.findViewById(R.id.trophy8L);
			viewHolder.trophy9L = (ImageView) v.findViewById(R.id.trophy9L);
			viewHolder.trophy10L = (ImageView) v.findViewById(R.id.trophy10L);
			viewHolder.trophy1R = (ImageView) v.findViewById(R.id.trophy1R);
			viewHolder.trophy2R = (ImageView) v.findViewById(R.id.trophy2R);
			viewHolder.trophy3R = (ImageView) v.findViewById(R.id.trophy3R);
			viewHolder.trophy4R = (ImageView) v.findViewById(R.id.trophy4R);
			viewHolder.trophy5R = (ImageView) v.findViewById(R.id.trophy5R);
			viewHolder.trophy6R = (ImageView) v.findViewById(R.id.trophy6R);
			viewHolder.trophy7R = (ImageView) v.findViewById(R.id.trophy7R);
			viewHolder.trophy8R = (ImageView) v.findViewById(R.id.trophy8R);
			viewHolder.trophy9R = (ImageView) v.findViewById(R.id.trophy9R);
			viewHolder.trophy10R = (ImageView) v.findViewById(R.id.trophy10R);

			// The left side is filled from _participant1Detail and the right side from
			// _participant2Detail; each helper sets the name, start number, canton flag and ten
			// trophy slots for its side.
			setParticipant1Layout(viewHolder, pFights);
			setParticipant2Layout(viewHolder, pFights);
			// The quota value, the band's background layout and the three quota text views go to
			// Common, which decides how the band looks.
			Common.setQuotaLayout(pFights, viewHolder.quotaBackground, pFights._quota, viewHolder.leftQuota, viewHolder.middleQuota,
					viewHolder.rightQuota);

			// The arena number is appended to a fixed label, so arena 3 gives "Platz 3".
			viewHolder.Platz.setText("Platz " + String.valueOf(pFights._arena));
		}
		return v;
	}

	/**
	 * Fills the left column; the trophy value and the ten left images, in order 1 to 10, are
	 * handed to Common.setTrophy, which sets those images.
	 */
	private void setParticipant1Layout(PlannedFightsViewHolder viewHolder, PlannedFightsWithParticipants pFights) {
		viewHolder.leftParticipantName.setText(pFights._participant1Detail._name);
		viewHolder.leftParticipantStartnumber.setText(String.valueOf(pFights._participant1Detail._number));
		Common.setFlag(pFights._participant1Detail._canton, viewHolder.leftParticipantFlag);
		Common.setTrophy(pFights._participant1Detail._trophies, viewHolder.trophy1L, viewHolder.trophy2L, viewHolder.trophy3L,
				viewHolder.trophy4L, viewHolder.trophy5L, viewHolder.trophy6L, viewHolder.trophy7L, viewHolder.trophy8L,
				viewHolder.trophy9L, viewHolder.trophy10L);
	}

	/**
	 * Mirror of the left-side helper, using the second participant and the right-side name,
	 * number, flag and trophy views.
	 */
	private void setParticipant2Layout(PlannedFightsViewHolder viewHolder, PlannedFightsWithParticipants pFights) {
		viewHolder.rightParticipantName.setText(pFights._participant2Detail._name);
		viewHolder.rightParticipantStartnumber.setText(String.valueOf(pFights._participant2Detail._number));
		Common.setFlag(pFights._participant2Detail._canton, viewHolder.rightParticipantFlag);
		Common.setTrophy(pFights._participant2Detail._trophies, viewHolder.trophy1R, viewHolder.trophy2R, viewHolder.trophy3R,
				viewHolder.trophy4R, viewHolder.trophy5R, viewHolder.trophy6R, viewHolder.trophy7R, viewHolder.trophy8R,
				viewHolder.trophy9R, viewHolder.trophy10R);
	}

	/**
	 * Handle dataset change within list adapter
	 */
	@Override
	public void notifyDataSetChanged() {
		// Delegates straight to ArrayAdapter, so setSelectedPosition gets the default refresh.
		super.notifyDataSetChanged();
	}

	/**
	 * Contains all view elements of a list item
	 * 
	 */
	private class PlannedFightsViewHolder {
		/**
		 * Background of the quota band; passed with the three quota text views to
		 * Common.setQuotaLayout.
		 */
		RelativeLayout quotaBackground;
		ImageView trophy5R;
		ImageView trophy5L;
		ImageView trophy4R;
		ImageView trophy4L;
		ImageView trophy3R;
		ImageView trophy10R;
		ImageView trophy10L;
		ImageView trophy1L;
		ImageView trophy8L;
		ImageView trophy2L;
		ImageView trophy9L;
		ImageView trophy7L;
		ImageView trophy3L;
		ImageView trophy6L;
		ImageView trophy1R;
		ImageView trophy8R;
		ImageView trophy2R;
		ImageView trophy9R;
		ImageView trophy7R;
		ImageView trophy6R;
		/**
		 * Left fields are filled from participant 1 and right fields from participant 2.
		 */
		TextView leftParticipantName;
		TextView rightParticipantName;
		TextView leftParticipantStartnumber;
		TextView rightParticipantStartnumber;
		TextView Platz;
		TextView leftQuota;
		TextView middleQuota;
		TextView rightQuota;
		ImageView rightParticipantFlag;
		ImageView leftParticipantFlag;
	}
}
