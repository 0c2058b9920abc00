/*
 * Shows ranking entries mixed with section headers, choosing a header or a detail layout for each
 * item by isSection(). Detail rows show the title, start number, region, flag drawable and
 * trophies. The rank is shown only when the adapter was built for a final ranking list. A selected
 * position can be stored, which triggers a redraw.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.RankingListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;

import java.util.ArrayList;

/**
 * Custom list adapter showing ranking list entries and section headers
 * 
 * 
 */
public class RankingListDetailAdapter extends ArrayAdapter<EntryListItem> {

	private LayoutInflater vi;
	/**
	 * Stays -1 until setSelectedPosition is called.
	 */
	private int selectedPos = -1;
	private ArrayList<EntryListItem> items;
	/**
	 * Fixed at construction; decides whether detail rows show the rank text view.
	 */
	private boolean mFinalRankingList = false;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param Values
	 * @param final_ranked
	 */
	public RankingListDetailAdapter(Context context, ArrayList<EntryListItem> Values, boolean final_ranked) {
		super(context, 0, Values);
		mFinalRankingList = final_ranked;

		this.items = Values;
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
		// Inflated before the item is checked; both branches replace it, so it is returned
		// unfilled only when the item is null.
		View v = vi.inflate(R.layout.list_item_rankinglist_detail, null);
		final EntryListItem i = items.get(position);
		if (i != null) {
			if (i.isSection()) {
				SectionItem si = (SectionItem) i;
				v = vi.inflate(R.layout.list_section, null);

				// Header rows get no click or long-click handling and cannot be long-clicked.
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);

				TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
				sectionView.setText(si.getTitle());
			} else {
				RankingListItem ei = (RankingListItem) i;
				v = vi.inflate(R.layout.list_item_rankinglist_detail, null);
				// The minimum height is in pixels, so its on-screen size varies with screen
				// density.
				v.setMinimumHeight(70);

				TextView playerTitle = (TextView) v.findViewById(R.id.schName);
				TextView playerRank = (TextView) v.findViewById(R.id.rankTextView);
				ImageView trophy1 = (ImageView) v.findViewById(R.id.trophy1);
				ImageView trophy2 = (ImageView) v.findViewById(R.id.trophy2);
				ImageView trophy3 = (ImageView) v.findViewById(R.id.trophy3);
				ImageView trophy4 = (ImageView) v.findViewById(R.id.trophy4);
				ImageView trophy5 = (ImageView) v.findViewById(R.id.trophy5);
				ImageView trophy6 = (ImageView) v.findViewById(R.id.trophy6);
				ImageView trophy7 = (ImageView) v.findViewById(R.id.trophy7);
				ImageView trophy8 = (ImageView) v.findViewById(R.id.trophy8);
				ImageView trophy9 = (ImageView) v.findViewById(R.id.trophy9);
				ImageView trophy10 = (ImageView) v.findViewById(R.id.trophy10);
				TextView playerNumber = (TextView) v.findViewById(R.id.startnumberLeftSchER);
				ImageView playerFlag = (ImageView) v.findViewById(R.id.schFlag);
				TextView playerRegion = (TextView) v.findViewById(R.id.schRegionName);

				playerTitle.setText(ei._playerTitle);
				// In a final list the rank is shown, and when _playerRankImageHidden is set its
				// background is cleared to transparent, leaving only the text.
				if (mFinalRankingList) {
					playerRank.setVisibility(View.VISIBLE);
					playerRank.setText(ei._playerRank);
					if (ei._playerRankImageHidden)
						playerRank.setBackgroundColor(Color.TRANSPARENT);
				} else {
					// GONE rather than INVISIBLE, so the rank takes no space in non-final lists.
					playerRank.setVisibility(View.GONE);
				}
				// Concatenating with an empty string turns the number into text.
				playerNumber.setText("" + ei._playerNumber);
				playerRegion.setText(ei._playerRegion);
				playerFlag.setImageDrawable(ei._playerFlag);
				// The trophy count is stored as a string and parsed here; non-numeric text makes
				// Integer.parseInt throw NumberFormatException.
				Common.setTrophy(Integer.parseInt(ei._trophies), trophy1, trophy2, trophy3, trophy4, trophy5, trophy6, trophy7, trophy8,
						trophy9, trophy10);
			}
		}

		return v;
	}

}
