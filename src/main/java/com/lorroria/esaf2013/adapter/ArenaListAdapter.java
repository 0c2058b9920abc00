/*
 * Builds the rows of a list of live fights. Each row shows both participants' names, start numbers
 * and scores, a status icon with a ranking text, quota fields and the pants images. getView
 * inflates a fresh row for every position, collects its child views into a holder, and hands that
 * holder to the private setters and to helpers in Common. Every setter reads only from the fight
 * at that position. A selected position can be stored and read back, and storing it triggers a
 * refresh of the list.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.objectclass.LiveTickerFightsWithParticipants;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ArenaListAdapter extends ArrayAdapter<LiveTickerFightsWithParticipants> 
{
	/**
	 * The same list is handed to the superclass, so getView reads rows from the same backing data
	 * the ArrayAdapter counts.
	 */
	private ArrayList<LiveTickerFightsWithParticipants> _items = null;
	private Context mContext = null;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;	
	private LayoutInflater vi = null;
	
	public ArenaListAdapter(Context context, ArrayList<LiveTickerFightsWithParticipants> items)
	{
		super(context, 0, items);
		_items = items;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}
	
	/**
	 * Stores the position and calls notifyDataSetChanged so the list rebuilds its rows.
	 */
	public void setSelectedPosition(int pos)
	{
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition()
	{
		return selectedPos;
	}

	/**
	 * Only delegates to the superclass; setSelectedPosition relies on it to redraw the list.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}


	/**
	 * convertView is ignored, and each call inflates a new row with no parent. The holder is local
	 * and is never attached as a tag, so all of a row's views are looked up again on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = vi.inflate(R.layout.list_item_platz_row, null);
		LiveTickerFightsWithParticipants fight = _items.get(position);
		
		if (v != null)
		{
			LiveTickerFightsViewHolder viewHolder = new LiveTickerFightsViewHolder();
			viewHolder.leftParticipantName = (TextView) v.findViewById(R.id.leftParticipant);
			viewHolder.rightParticipantName = (TextView) v.findViewById(R.id.rightParticipant);
			viewHolder.leftParticipantStartnumber = (TextView)v.findViewById(R.id.leftParticipantStartnumber);
			viewHolder.rightParticipantStartnumber = (TextView)v.findViewById(R.id.rightParticipantStartnumber);
			viewHolder.leftQuota = (TextView)v.findViewById(R.id.leftQuota);
			viewHolder.middleQuota = (TextView)v.findViewById(R.id.middleQuota);
			viewHolder.rightQuota = (TextView)v.findViewById(R.id.rightQuota);
			viewHolder.leftParticipantPoints = (TextView)v.findViewById(R.id.leftParticipantPoints);
			viewHolder.rightParticipantPoints = (TextView)v.findViewById(R.id.rightParticipantPoints);
			viewHolder.leftParticipantFarbe = (ImageView)v.findViewById(R.id.leftParticipantFarbe);
			viewHolder.rightParticipantFarbe= (ImageView)v.findViewById(R.id.rightParticipantFarbe);
			viewHolder.quotaBackground = (RelativeLayout)v.findViewById(R.id.quotaBackground);
			viewHolder.flag = (ImageView)v.findViewById(R.id.Flag);
			viewHolder.playerRanking = (TextView)v.findViewById(R.id.rating);
			
			ImageView leftTick = (ImageView) v.findViewById(R.id.imageTick);
			// The tick image is made visible on every row, whatever the fight's status.
			leftTick.setVisibility(View.VISIBLE);
			
			Resources res = mContext.getResources();
			// Common.setStatusIcon receives the ranking TextView along with the fight, and the
			// drawable id it returns is resolved through Resources.
			viewHolder.flag.setImageDrawable(res.getDrawable(Common.setStatusIcon(fight, viewHolder.playerRanking)));
			
			setParticipant1Layout(viewHolder, fight);
			setParticipant2Layout(viewHolder, fight);
			Common.setQuotaLayout(fight, viewHolder.quotaBackground, fight._quota, viewHolder.leftQuota, viewHolder.middleQuota, viewHolder.rightQuota);
			setFarbeLayout(viewHolder, fight);
		}
		
		return v;
	}
	
	private void setFarbeLayout(LiveTickerFightsViewHolder viewHolder, LiveTickerFightsWithParticipants fight)
	{
		Resources res = mContext.getResources();
		// Drawable names are built by appending the pants value. For example, a value of 5 looks
		// up "schwingerhosen_5". getIdentifier returns 0 when no such drawable exists.
		int leftFarbe = res.getIdentifier("schwingerhosen_" + fight._participant1Pants, "drawable", mContext.getPackageName());
		int rightFarbe = res.getIdentifier("schwingerhosen_" + fight._participant2Pants, "drawable", mContext.getPackageName());
		
		// Both pants images are hidden together when neither drawable exists or the fight has not
		// started. Otherwise both are shown, one without a drawable left empty.
		if ((leftFarbe == 0 && rightFarbe == 0) || !Common.isFightStarted(fight._status))
		{
			viewHolder.rightParticipantFarbe.setVisibility(View.INVISIBLE);
			viewHolder.leftParticipantFarbe.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.rightParticipantFarbe.setVisibility(View.VISIBLE);
			viewHolder.leftParticipantFarbe.setVisibility(View.VISIBLE);
			// A side whose id is 0 gets a null drawable, which leaves that image empty while it
			// stays visible.
			viewHolder.rightParticipantFarbe.setImageDrawable(rightFarbe == 0 ? null : res.getDrawable(rightFarbe));
			viewHolder.leftParticipantFarbe.setImageDrawable(leftFarbe == 0 ? null : res.getDrawable(leftFarbe));
		}
	}

	/**
	 * Fills the left column from _participant1Detail. The score uses the pattern "0.00", so 9.5
	 * becomes "9.50" and 10 becomes "10.00". The decimal separator follows the default locale.
	 */
	private void setParticipant1Layout(LiveTickerFightsViewHolder viewHolder, LiveTickerFightsWithParticipants fight)
	{			
		viewHolder.leftParticipantName.setText(fight._participant1Detail._name);
		viewHolder.leftParticipantStartnumber.setText(String.valueOf(fight._participant1Detail._number));
		String score = new DecimalFormat("0.00").format(fight._participant1Score);
		viewHolder.leftParticipantPoints.setText(score);
	}

	/**
	 * The same as setParticipant1Layout for the right column, using _participant2Detail and
	 * _participant2Score.
	 */
	private void setParticipant2Layout(LiveTickerFightsViewHolder viewHolder, LiveTickerFightsWithParticipants fight)
	{			
		viewHolder.rightParticipantName.setText(fight._participant2Detail._name);
		viewHolder.rightParticipantStartnumber.setText(String.valueOf(fight._participant2Detail._number));
		String score = new DecimalFormat("0.00").format(fight._participant2Score);
		viewHolder.rightParticipantPoints.setText(score);
	}
	
	/**
	 * Holds one row's child views so the layout setters can fill them without further lookups.
	 */
	private class LiveTickerFightsViewHolder
	{
		TextView leftParticipantName;
		TextView rightParticipantName;
		TextView leftParticipantStartnumber;
		TextView rightParticipantStartnumber;
		TextView leftQuota;
		TextView middleQuota;
		TextView rightQuota;
		TextView leftParticipantPoints;
		TextView rightParticipantPoints;
		ImageView leftParticipantFarbe;
		ImageView rightParticipantFarbe;
		RelativeLayout quotaBackground;
		ImageView flag;
		TextView playerRanking;
	}
	
}
