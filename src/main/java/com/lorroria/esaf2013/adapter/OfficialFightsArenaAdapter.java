/*
 * Shows one row per arena that has planned fights. Each row's bold title joins the localized Platz
 * string with the arena number, and the subtitle holds the count of planned fights. Each call
 * inflates a fresh row from the list passed to the constructor, which is also given to the base
 * adapter.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.objectclass.ArenaPlannedFights;

import java.util.ArrayList;

public class OfficialFightsArenaAdapter extends ArrayAdapter<ArenaPlannedFights> {

	LayoutInflater _inflater = null;

	ArrayList<ArenaPlannedFights> _arenas = null;

	public OfficialFightsArenaAdapter(Context context, ArrayList<ArenaPlannedFights> arenas) {
		super(context, 0, arenas);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_arenas = arenas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ArenaPlannedFights i = _arenas.get(position);

		View view = _inflater.inflate(R.layout.list_item_ofc_rounds, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView title2 = (TextView) view.findViewById(R.id.subTitle);
		
		// Both texts are set only when the title view is found, and the subtitle view is then used
		// without a check.
		if (title != null) {
			title.setTypeface(null, Typeface.BOLD);
			title.setText(getContext().getString(R.string.Platz) + " " + i._arenaNumber);
			// String.valueOf turns the count into plain text, e.g. 3 shows as "3".
			title2.setText(String.valueOf(i._numberOfPlannedFights));
		}

		return view;
	}
}
