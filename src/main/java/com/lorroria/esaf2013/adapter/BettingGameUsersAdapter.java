/*
 * Lists betting-game ranks from the given list. When no search is active and the own-rank flag is
 * set, the current user's rank is added as an extra first row with its own layout. In that mode
 * every later row position is shifted down by one before the list is indexed, and getCount adds
 * one to match. Points are shown with a singular or plural unit string.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.db_manager.tables.GameRank;

import java.util.ArrayList;

public class BettingGameUsersAdapter extends ArrayAdapter<GameRank> {

	LayoutInflater _inflater = null;
	Context mContext = null;
	/**
	 * A rank whose city equals this constant, ignoring case, is shown with an empty city.
	 */
	String kVIPBetterCity = "07F4F3DD-79D6-40FB-9547-7849B7FA5E1E";
	boolean _searchIsActive = false;
	boolean _ownGameRank = false;
	GameRank _ownRank = null;

	ArrayList<GameRank> _searchResults;

	public BettingGameUsersAdapter(Context context, ArrayList<GameRank> ranks, boolean searchIsActive, boolean ownGameRank,
			GameRank ownRank) {
		super(context, 0, ranks);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		_searchIsActive = searchIsActive;
		_ownGameRank = ownGameRank;
		_searchResults = ranks;
		_ownRank = ownRank;
	}

	@Override
	public int getCount() {
		int count = _searchResults.size();
		// Example: 10 ranks, no search and own rank shown give 11 rows.
		if (_searchIsActive == false && _ownGameRank == true) {
			count++;
		}
		return count;
	}

	private String pluralizePointScoreString(int points) {
		String result = "";
		// Zero, one and negative scores all take the singular string; a score of 5 gives "5 "
		// followed by the plural string.
		if (points <= 1) {
			result = points + " " + mContext.getResources().getString(R.string.Punkt);
		} else {
			result = points + " " + mContext.getResources().getString(R.string.Punkte);
		}
		return result;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GameRank gRank;
		if (position == 0 && _searchIsActive == false && _ownGameRank == true) {
			position--;
			convertView = setOwnGameRankLayout(convertView);
		} else {

			// Skips over the own-rank row, so position 3 reads list index 2.
			if (_searchIsActive == false && _ownGameRank == true) {
				position--;
			}

			gRank = _searchResults.get(position);

			convertView = _inflater.inflate(R.layout.list_item_betusers, null);
			BetUsersViewHolder viewHolder = new BetUsersViewHolder();


			viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.userCity = (TextView) convertView.findViewById(R.id.userCity);
			viewHolder.ownRank = (TextView) convertView.findViewById(R.id.ownRank);

			// _city must be non-null; an empty city or the constant above leaves the city blank.
			if (gRank._city.length() > 0 && gRank._city.equalsIgnoreCase(kVIPBetterCity) == false) {
				viewHolder.userCity.setText(gRank._city);
			} else {
				viewHolder.userCity.setText("");
			}

			String userName = gRank._username;
			viewHolder.rank.setText("" + gRank._rank);
			viewHolder.userName.setText(userName);
			viewHolder.ownRank.setText(pluralizePointScoreString(gRank._points));
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	/**
	 * Builds the own-rank row; _ownRank must be non-null whenever the own-rank flag is set, and
	 * the city view keeps whatever the layout defines.
	 */
	private View setOwnGameRankLayout(View convertView) {
		convertView = _inflater.inflate(R.layout.list_item_currentuser, null);
		BetUsersViewHolder viewHolder = new BetUsersViewHolder();

		// setMinimumHeight takes pixels, so this row is at least 60 pixels tall.
		convertView.setMinimumHeight(60);

		// get the xml elements
		viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
		viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
		viewHolder.userCity = (TextView) convertView.findViewById(R.id.userCity);
		viewHolder.ownRank = (TextView) convertView.findViewById(R.id.ownRank);

		System.out.println("current user name " + _ownRank._username);

		viewHolder.rank.setText("" + _ownRank._rank);
		viewHolder.userName.setText(_ownRank._username);
		viewHolder.ownRank.setText(pluralizePointScoreString(_ownRank._points));

		return convertView;
	}

	/*
	 * Class to hold single row items of the listView
	 */
	private class BetUsersViewHolder {
		TextView rank;
		TextView userName;
		TextView userCity;
		TextView ownRank;
	}
}
