/*
 * Adapter that shows a list of Card objects, one inflated card layout per position, each filled
 * through UIHelper.populateCard in read-only mode. The list is kept by reference, so a change to
 * it shows only after the owner notifies the adapter.
 */
package com.dorvovex.supertrumpf.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.ui.helper.UIHelper;

import java.util.List;

/**
 * Lists the given cards, each with its picture, name and attributes, as the game shows a card.
 */
public class CardAdapter extends BaseAdapter {

	private Activity activity;
	private List<Card> cards;

	public CardAdapter(Activity activity, List<Card> cards) {
		this.activity = activity;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is and then fully repopulated, so no data from the card
		// it showed before remains.
		View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.card, parent, false);
		// No listener and no selection: in the gallery the attributes are only shown.
		UIHelper.populateCard(activity, null, view, cards.get(position), null, false);
		return view;
	}

}
