/*
 * Shows one row per round: the round number or an additional-round image, the opponent's name
 * looked up in the database, the result text and the score with two decimals. getCount and getItem
 * read the list given to the constructor. getView queries the database once for each row it
 * builds.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Round;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * With this custom adapter we take complete control over each row in a list view
 * 
 * 
 * 
 */
public class ScoreboardAdapter extends ArrayAdapter<Round> {
	private ArrayList<Round> _Values = null;
	private LayoutInflater vi = null;
	Context context;
	DatabaseHandler db;

	public ScoreboardAdapter(Context context, ArrayList<Round> data) {
		super(context, 0, data);
		_Values = data;
		this.context = context;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		db = DatabaseHandler.getHelper();
	}

	@Override
	public int getCount() {
		// getCount and getItem both read _Values directly, matching what getView indexes.
		return _Values.size();
	}

	@Override
	public Round getItem(int position) {
		return _Values.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Round round = _Values.get(position);

		View v = vi.inflate(R.layout.scoreboard_listview_item, null);

		// 22 pixels, not scaled for density.
		v.setMinimumHeight(22);

		TextView Serialno = (TextView) v.findViewById(R.id.Serialno);
		TextView GegnerName = (TextView) v.findViewById(R.id.GegnerName);
		TextView Wertung = (TextView) v.findViewById(R.id.Wertung);
		TextView Note = (TextView) v.findViewById(R.id.Note);

		// This database lookup runs on every getView call, using the row's opponent id.
		String OpponentName = db.getParticipantName(round._opponentId);

		// Additional round shows an image, a normal round its number
		if (_Values.get(position)._isAdditional) {

			// Additional rounds get the image as the background and no number text.
			Serialno.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zgn));

		} else {
			// Number Of Given Gang(1,2,3,4,5, etc)
			Serialno.setText(String.valueOf(_Values.get(position)._gang));
		}
		GegnerName.setText(OpponentName);
		Wertung.setText(_Values.get(position)._result);

		// Round To 2 Decimal Point
		String scoreAdap = new DecimalFormat("0.00").format(_Values.get(position)._score);
		// For example, 9.5 displays as "9.50" and 10 as "10.00".
		Note.setText(scoreAdap);
		return v;
	}
}
