/*
 * Builds the rows of the betting-game list of planned fights. Each row shows both participants,
 * loaded from the database by id, along with quota fields and a three-way segmented selector. The
 * selector's starting state comes first from the activity's static _alreadySetBets JSON and then
 * from its static _bets map. A new choice is written back into _bets and updates the activity's
 * static _rightBtn. The selector's tag holds the row position, which is how the change listener
 * finds the fight.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.games.betting_game.BetsOnFightsList_Activity;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.objectclass.PlannedFightsWithParticipants;
import com.lorroria.esaf2013.segmentedcontrols.SegmentedRadioGroup;

import java.util.ArrayList;

import org.json.JSONException;

public class BetsOnFightsListAdapter extends ArrayAdapter<PlannedFightsWithParticipants>
{
	private ArrayList<PlannedFightsWithParticipants> _items = null;
	private LayoutInflater vi = null;
	/**
	 * Shared database helper used to look up each participant by id while a row is built.
	 */
	private DatabaseHandler dbHandler = null;
	/**
	 * One holder instance shared by all rows. getView reassigns every field before setRowLayout
	 * and the participant setters read them, so those helpers always act on the row currently
	 * being built.
	 */
	BetsOnFights viewHolder = new BetsOnFights();
	
	/**
	 * Bet codes stored in _bets and matched in getView's switch. kBetNothing is the marker for no
	 * bet and matches no case.
	 */
	public static final int kBetParticipant1 = 1;
	public static final int kBetParticipant2 = 2;
	public static final int kBetTie = 0;
	public static final int kBetNothing = -1;
	
	public BetsOnFightsListAdapter(Context context, ArrayList<PlannedFightsWithParticipants> items, LayoutInflater inflater)
	{
		super(context, 0, items);
		_items = items;
		vi = inflater;
		dbHandler = DatabaseHandler.getHelper();
	}

	@Override
	public int getCount() 
	{
		return _items.size();
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A null item skips the whole block, and the incoming convertView is returned unchanged.
		View v = convertView;

        final PlannedFightsWithParticipants i = _items.get(position);
        if (i != null) 
        {
        	v = vi.inflate(R.layout.list_item_betsonfights, null);

        	viewHolder.leftParticipantName = (TextView) v.findViewById(R.id.leftParticipantName);
        	viewHolder.rightParticipantName = (TextView) v.findViewById(R.id.rightParticipantName);
        	viewHolder.leftParticipantStartnumber = (TextView)v.findViewById(R.id.leftParticipantStartnumber);
        	viewHolder.rightParticipantStartnumber = (TextView)v.findViewById(R.id.rightParticipantStartnumber);
			viewHolder.leftQuota = (TextView)v.findViewById(R.id.leftQuota);
			viewHolder.middleQuota = (TextView)v.findViewById(R.id.middleQuota);
			viewHolder.rightQuota = (TextView)v.findViewById(R.id.rightQuota);			
			viewHolder.betsLayout = (LinearLayout) v.findViewById(R.id.betSelector);
			viewHolder.segmentBtns = (SegmentedRadioGroup) viewHolder.betsLayout.findViewById(R.id.segmentBetSelector);
			viewHolder.quotaBackground = (RelativeLayout) v.findViewById(R.id.quotaBackground);
			
			int alreadySetBet = kBetNothing;
			
			try
			{
				// A bet from _alreadySetBets takes priority. If that JSON is absent, has no key
				// for this fight, or throws JSONException, alreadySetBet stays kBetNothing.
				if (BetsOnFightsList_Activity._alreadySetBets != null)
				{
					if (BetsOnFightsList_Activity._alreadySetBets.has(i._plannedFightsId))
						alreadySetBet = BetsOnFightsList_Activity._alreadySetBets.getInt(i._plannedFightsId);
					else
						alreadySetBet = kBetNothing;
				}
				else
					alreadySetBet = kBetNothing;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			if (alreadySetBet == kBetNothing)
			{
				// we may have saved bets for this fight via onChangeBet()
				if (BetsOnFightsList_Activity._bets.containsKey(i._plannedFightsId))
				{
					alreadySetBet = BetsOnFightsList_Activity._bets.get(i._plannedFightsId);
				}
			}
			
			if (alreadySetBet != kBetNothing)
			{
				viewHolder.selectedBet = alreadySetBet;
			}
			else
			{
				viewHolder.selectedBet = kBetNothing;
			}
			
			// save the actual position of the row to the tag, we need this information later for onChangeBet()
			viewHolder.segmentBtns.setTag(Integer.valueOf(position));
			// check is called before setRowLayout installs the change listener on this freshly
			// inflated group. Restoring a saved bet therefore does not call onChangeBet or write
			// into _bets.
			switch (alreadySetBet)
			{
				case kBetTie:
					viewHolder.segmentBtns.check(R.id.btnTieBet);
					break;

				case kBetParticipant1:
					viewHolder.segmentBtns.check(R.id.btnParticipant1Bet);
					break;

				case kBetParticipant2:
					viewHolder.segmentBtns.check(R.id.btnParticipant2Bet);
					break;
			}
			
			setRowLayout(i, position);
        }
        
        return v;
	}

	
	/**
	 * Looks up the fight at the row taken from the tag and records the bet under its id. A
	 * repeated choice for the same fight replaces the earlier value. _rightBtn is enabled, with
	 * white text, when _bets holds at least one entry, and is otherwise disabled with dark gray
	 * text.
	 */
	private void onChangeBet(int row, int sBet)
	{
		PlannedFightsWithParticipants fight = _items.get(row);		
		BetsOnFightsList_Activity._bets.put(fight._plannedFightsId, Integer.valueOf(sBet));
		
		BetsOnFightsList_Activity._rightBtn.setEnabled(BetsOnFightsList_Activity._bets.size() > 0);
		
		if (BetsOnFightsList_Activity._rightBtn.isEnabled())
			BetsOnFightsList_Activity._rightBtn.setTextColor(Color.WHITE);
		else
			BetsOnFightsList_Activity._rightBtn.setTextColor(Color.DKGRAY);
	}

	private void setRowLayout(PlannedFightsWithParticipants pi, int position)
	{		
		setParticipant1Layout(pi);
		setParticipant2Layout(pi);
		Common.setQuotaLayout(pi, viewHolder.quotaBackground, pi._quota, viewHolder.leftQuota, viewHolder.middleQuota, viewHolder.rightQuota);
		
		// The listener reads the row from the group's tag rather than capturing position. Any
		// checkedId outside the three buttons, such as -1 after a cleared selection, changes
		// nothing.
		viewHolder.segmentBtns.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				int tag = (Integer) group.getTag();
				System.out.println("Tag is " + tag);
				if (checkedId == R.id.btnParticipant1Bet)
					onChangeBet(tag, kBetParticipant1);
				else if (checkedId == R.id.btnTieBet)
					onChangeBet(tag, kBetTie);
				else if (checkedId == R.id.btnParticipant2Bet)
					onChangeBet(tag, kBetParticipant2);
				
			}
		});
	}

	/**
	 * Queries the database each time a row is built and fills the left name and start number from
	 * the returned participant.
	 */
	private void setParticipant1Layout(PlannedFightsWithParticipants pi)
	{
		Participant p = dbHandler.getParticipant(pi._participant1Id);
		
		viewHolder.leftParticipantName.setText(p._name);
		viewHolder.leftParticipantStartnumber.setText(String.valueOf(p._number));
	}

	/**
	 * The same as setParticipant1Layout for the right column, using _participant2Id.
	 */
	private void setParticipant2Layout(PlannedFightsWithParticipants pi)
	{			
		Participant p = dbHandler.getParticipant(pi._participant2Id);
		
		viewHolder.rightParticipantName.setText(p._name);
		viewHolder.rightParticipantStartnumber.setText(String.valueOf(p._number));
	}
	
	private class BetsOnFights
	{
		TextView leftParticipantName;
		TextView rightParticipantName;
		TextView leftParticipantStartnumber;
		TextView rightParticipantStartnumber;
		TextView leftQuota;
		TextView middleQuota;
		TextView rightQuota;
		LinearLayout betsLayout;
		SegmentedRadioGroup segmentBtns;
		RelativeLayout quotaBackground;
		/**
		 * Starts as kBetNothing, and getView sets it to the restored bet for each row.
		 */
		int selectedBet = kBetNothing;
	}

}
