/*
 * Binds each participant map in the list to a scoreboard row. getView inflates the row layout,
 * collects its views into a ViewHolder and hands it to setRowLayout, which reads the map's
 * string-keyed values by position. setRowLayout fills in the name, start number, region, portrait,
 * bet count, trophy icons and flag, then either builds the colored VIP text or hides that view.
 * The list given to the constructor is also handed to the ArrayAdapter base, so both index the
 * same entries.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.imageloader.LoadBitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class KingsBetScoreboardAdapter extends ArrayAdapter<HashMap<String, Object>> {
	
	LayoutInflater _inflater = null;

	/**
	 * The same list instance passed to super, so positions here match the adapter's own items and
	 * count.
	 */
	ArrayList<HashMap<String, Object>> _searchResults;

	Context mContext = null;
	
	/**
	 * Per-row view references; the ten trophy images are passed as a group to Common.setTrophy.
	 */
	private class ViewHolder {
		TextView participantName;
		TextView participantStartnumber;
		ImageView participantFlag;
		ImageView participantImage;
		TextView participantRegion;
		TextView participantText;
		TextView betsOnParticipant;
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
	}

	public KingsBetScoreboardAdapter(Context context, ArrayList<HashMap<String, Object>> results) {
		super(context, 0, results);
		_searchResults = results;
		mContext = context;		
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is not used, so the holder stored
		// by setTag is not read back in this class.
		View view = _inflater.inflate(R.layout.list_item_kings_scoreboard, null);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.participantName = (TextView) view.findViewById(R.id.participantName);
		viewHolder.participantImage = (ImageView) view.findViewById(R.id.participantImage);
		viewHolder.participantStartnumber = (TextView) view.findViewById(R.id.participantStartnumber);
		viewHolder.participantFlag = (ImageView) view.findViewById(R.id.participantFlag);
		viewHolder.participantRegion = (TextView) view.findViewById(R.id.participantRegion);
		viewHolder.betsOnParticipant = (TextView) view.findViewById(R.id.participantTipps);
		viewHolder.participantText = (TextView) view.findViewById(R.id.participantText);
		
		viewHolder.trophy1 = (ImageView) view.findViewById(R.id.trophy1);
		viewHolder.trophy2 = (ImageView) view.findViewById(R.id.trophy2);
		viewHolder.trophy3 = (ImageView) view.findViewById(R.id.trophy3);
		viewHolder.trophy4 = (ImageView) view.findViewById(R.id.trophy4);
		viewHolder.trophy5 = (ImageView) view.findViewById(R.id.trophy5);
		viewHolder.trophy6 = (ImageView) view.findViewById(R.id.trophy6);
		viewHolder.trophy7 = (ImageView) view.findViewById(R.id.trophy7);
		viewHolder.trophy8 = (ImageView) view.findViewById(R.id.trophy8);
		viewHolder.trophy9 = (ImageView) view.findViewById(R.id.trophy9);
		viewHolder.trophy10 = (ImageView) view.findViewById(R.id.trophy10);
	
		
		setRowLayout(viewHolder, position);
		view.setTag(viewHolder);
		return view;
	}

	private void setRowLayout(ViewHolder viewHolder, int position) {
		
		// Each value is read with toString(), so a map missing one of these keys throws
		// NullPointerException; the bet count gets the localized suffix, e.g. 12 becomes "12 "
		// followed by the Tipps string.
		String betsNumber = _searchResults.get(position).get("Bets").toString() + " " + mContext.getResources().getString(R.string.Tipps);
		String pText = _searchResults.get(position).get("Text").toString();
		String pName = _searchResults.get(position).get("Name").toString();
		// Only the details block depends on the name view being found; the VIP text handling below
		// runs either way.
		if(null != viewHolder.participantName) {
			viewHolder.participantName.setTypeface(null, Typeface.BOLD);
			viewHolder.participantName.setText(pName);
			viewHolder.participantStartnumber.setText(_searchResults.get(position).get("Startnummer").toString());
			viewHolder.participantRegion.setText(_searchResults.get(position).get("Ort").toString());
			
			LoadBitmap.loadBitmap(_searchResults.get(position).get("PortraitUrl").toString(), viewHolder.participantImage, 0, 0);
			
			viewHolder.betsOnParticipant.setText(betsNumber);
			
			setTrophy(viewHolder, position);
			setCanton(viewHolder, position);
		}
		
		// An empty "Text" value hides the VIP line entirely.
		if(pText.length() > 0){
			prepareVIPText(viewHolder, pText, pName);
		}else{
			viewHolder.participantText.setVisibility(View.GONE);
		}
	}
	
	private void prepareVIPText(ViewHolder viewHolder, String vips, String participant){
		Resources res = mContext.getResources();
		
		// Each comma becomes a newline and bullet, so "A,B" turns into "A\n • B" and every name
		// after the first starts its own bulleted line.
		vips = vips.replace(",", "\n \u2022 ");
	
		String prepared = res.getString(R.string.Folgende_Promitipper_haben_ebenfalls_auf) + " " + participant + res.getString(R.string.getippt) + " " + vips;
		
		Spannable WordtoSpan = new SpannableString(prepared);
		      
		// The colored part starts just after the first ":\n" in the assembled text; if there is
		// none, indexOf returns -1 and the span starts at index 1.
		int vipListRange = prepared.indexOf(":\n") + 2;
		
		// Dark red runs from that point to the end of the text; EXCLUSIVE_EXCLUSIVE keeps text
		// inserted at either boundary from taking the color.
		WordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(128, 0, 0)), vipListRange, prepared.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        
		
		viewHolder.participantText.setText(WordtoSpan);
	}
	
	private void setTrophy(ViewHolder viewHolder, int position) {
		// The "Trophies" value must parse as an int, otherwise Integer.parseInt throws
		// NumberFormatException.
		Common.setTrophy(Integer.parseInt(_searchResults.get(position).get("Trophies").toString()), viewHolder.trophy1,
				viewHolder.trophy2, viewHolder.trophy3, viewHolder.trophy4, viewHolder.trophy5, viewHolder.trophy6,
				viewHolder.trophy7, viewHolder.trophy8, viewHolder.trophy9, viewHolder.trophy10);
	}
	
	private void setCanton(ViewHolder viewHolder, int position){
		// The "Canton" value is handed to Common.setFlag together with the flag view.
		Common.setFlag(_searchResults.get(position).get("Canton").toString(), viewHolder.participantFlag);
	}
}
