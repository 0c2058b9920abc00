/*
 * Shows favourite participants as one inflated row per Participant, with a bold name, start
 * number, trophy images and canton flag. Each row hides its delete button and shows its arrow, and
 * the trophy count and canton are handed to Common to set the images.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.extra.SwipeDetector;

import java.util.ArrayList;

public class FavoriteListAdapter extends ArrayAdapter<Participant> {

	private ArrayList<Participant> items;
	private LayoutInflater vi;

	SwipeDetector swipeDetector = new SwipeDetector();

	public FavoriteListAdapter(Context context, ArrayList<Participant> items) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// The item is read before inflating, so a position outside the list throws
		// IndexOutOfBoundsException.
		Participant participant = items.get(position);

		// A new row is inflated on every call, so the passed convertView is never reused.
		v = vi.inflate(R.layout.list_item_favoriteparticipant, null);

		if (v != null) {

			// setMinimumHeight takes pixels, so each row is at least 22 pixels tall.
			v.setMinimumHeight(22);

			// get the xml elements
			TextView favName = (TextView) v.findViewById(R.id.favParticipantName);
			TextView favStartnumber = (TextView) v.findViewById(R.id.favParticipantStartnummer);
			
			ImageView favFlag = (ImageView) v.findViewById(R.id.favParticipantFlag);
			ImageView trophy1 = (ImageView) v.findViewById(R.id.trophy1L);
			ImageView trophy2 = (ImageView) v.findViewById(R.id.trophy2L);
			ImageView trophy3 = (ImageView) v.findViewById(R.id.trophy3L);
			ImageView trophy4 = (ImageView) v.findViewById(R.id.trophy4L);
			ImageView trophy5 = (ImageView) v.findViewById(R.id.trophy5L);
			ImageView trophy6 = (ImageView) v.findViewById(R.id.trophy6L);
			ImageView trophy7 = (ImageView) v.findViewById(R.id.trophy7L);
			ImageView trophy8 = (ImageView) v.findViewById(R.id.trophy8L);
			ImageView trophy9 = (ImageView) v.findViewById(R.id.trophy9L);
			ImageView trophy10 = (ImageView) v.findViewById(R.id.trophy10L);
			Button btn_delete = (Button) v.findViewById(R.id.btn_delete);
			// Every row starts with its delete button hidden and its arrow shown.
			btn_delete.setVisibility(View.INVISIBLE);

			ImageView arrow = (ImageView) v.findViewById(R.id.Arrow);
			arrow.setVisibility(View.VISIBLE);

			// Text and images are set only if the name view exists; the start number view is not
			// checked separately.
			if (favName != null) {
				favName.setTypeface(null, Typeface.BOLD);
				favName.setText(participant._name);
				favStartnumber.setText(String.valueOf(participant._number));

				// _trophies is passed as the count, together with the ten trophy views in order.
				Common.setTrophy(participant._trophies, trophy1, trophy2, trophy3, trophy4, trophy5, trophy6, trophy7, trophy8,
						trophy9, trophy10);
				Common.setFlag(participant._canton, favFlag);
			}
		}

		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
}
