/*
 * Renders a betting list that mixes section headers with fight rows, and picks a layout for each
 * item. Section items get a bold title. Fights of type LiveTickerFight get a row with scores,
 * winner text, pants images and a visible tick. Every other fight is cast to PlannedFight and
 * shows names, start numbers and quota. Each row pulls its participants and quota from the shared
 * DatabaseHandler by id when it is drawn, and every getView call inflates a new row with a holder
 * that lives only for that call.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.adapter.listitem.BetsListItem;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;
import com.lorroria.esaf2013.db_manager.tables.Quota;

import java.util.ArrayList;

public class BettingGameListAdapter extends ArrayAdapter<EntryListItem> {

	private ArrayList<EntryListItem> _items = null;
	private LayoutInflater vi;
	private DatabaseHandler dbHandler = null;

	public BettingGameListAdapter(Context context, ArrayList<EntryListItem> items) {
		// Resource id 0 is passed because getView is overridden, so ArrayAdapter never inflates
		// its own default row.
		super(context, 0, items);
		_items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Fetched once; every row later uses it for participant and quota lookups.
		dbHandler = DatabaseHandler.getHelper();
	}

	@Override
	public int getCount() {
		// Reads the same list that was handed to the superclass, so the count follows changes made
		// to that list.
		return this._items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;

		final EntryListItem i = _items.get(position);
		final BetsListItem pi;
		// Items are split on isSection alone; anything else must be a BetsListItem, or the cast
		// below throws ClassCastException.
		if (i.isSection()) {
			SectionItem si = (SectionItem) i;
			v = vi.inflate(R.layout.list_section, parent, false);

			SectionHolder sHolder = new SectionHolder();
			sHolder.sectionTitle = (TextView) v.findViewById(R.id.list_item_section_text);

			// init the holder
			setSectionLayout(sHolder, si);

		} else {
			pi = (BetsListItem) i;

			// The fight's runtime type picks the layout; any fight that is not a LiveTickerFight
			// is cast to PlannedFight, so _fight must be one of the two.
			if (pi._fight instanceof LiveTickerFight) {
				v = vi.inflate(R.layout.list_item_platz_row, parent, false);

				LiveTickerViewHolder vHolder = new LiveTickerViewHolder();
				LiveTickerFight fight = (LiveTickerFight) pi._fight;

				// get the xml elements
				vHolder.leftPName = (TextView) v.findViewById(R.id.leftParticipant);
				vHolder.rightPName = (TextView) v.findViewById(R.id.rightParticipant);
				vHolder.leftPStartnumber = (TextView) v.findViewById(R.id.leftParticipantStartnumber);
				vHolder.rightPStartnumber = (TextView) v.findViewById(R.id.rightParticipantStartnumber);
				vHolder.lQuota = (TextView) v.findViewById(R.id.leftQuota);
				vHolder.mQuota = (TextView) v.findViewById(R.id.middleQuota);
				vHolder.rQuota = (TextView) v.findViewById(R.id.rightQuota);
				vHolder.leftPPoints = (TextView) v.findViewById(R.id.leftParticipantPoints);
				vHolder.rightPPoints = (TextView) v.findViewById(R.id.rightParticipantPoints);
				vHolder.leftPFarbe = (ImageView) v.findViewById(R.id.leftParticipantFarbe);
				vHolder.rightPFarbe = (ImageView) v.findViewById(R.id.rightParticipantFarbe);
				vHolder.qBackground = (RelativeLayout) v.findViewById(R.id.quotaBackground);
				vHolder.pRanking = (TextView) v.findViewById(R.id.rating);

				ImageView tick = (ImageView) v.findViewById(R.id.imageTick);
				// The tick image is made visible only in live-ticker rows.
				tick.setVisibility(View.VISIBLE);

				// init the holder
				setRowLayoutLiveTickerFight(vHolder, fight);

			} else {
				v = vi.inflate(R.layout.list_item_mybets, parent, false);

				PlannedFightsViewHolder viewHolder = new PlannedFightsViewHolder();
				PlannedFight pFight = (PlannedFight) pi._fight;

				// get the xml elements
				viewHolder.leftParticipantName = (TextView) v.findViewById(R.id.leftParticipantName);
				viewHolder.rightParticipantName = (TextView) v.findViewById(R.id.rightParticipantName);
				viewHolder.leftParticipantStartnumber = (TextView) v.findViewById(R.id.leftParticipantStartnumber);
				viewHolder.rightParticipantStartnumber = (TextView) v.findViewById(R.id.rightParticipantStartnumber);
				viewHolder.leftQuota = (TextView) v.findViewById(R.id.leftQuota);
				viewHolder.middleQuota = (TextView) v.findViewById(R.id.middleQuota);
				viewHolder.rightQuota = (TextView) v.findViewById(R.id.rightQuota);
				viewHolder.rightParticipantPoints = (TextView) v.findViewById(R.id.rightParticipantPoints);
				viewHolder.leftParticipantPoints = (TextView) v.findViewById(R.id.leftParticipantPoints);
				viewHolder.quotaBackground = (RelativeLayout) v.findViewById(R.id.quotaBackground);

				// init the holder
				setRowLayoutPlannedFight(viewHolder, pFight);
			}
		}
		return v;
	}

	/**
	 * Fills a live-ticker row in this order: winner text, then names, start numbers and scores,
	 * then the quota looked up by fight id, then the pants images.
	 */
	private void setRowLayoutLiveTickerFight(LiveTickerViewHolder viewHolder, LiveTickerFight lFight) {

		viewHolder.pRanking.setText(Common.buildUIFriendlyWinnerString(lFight._winner));

		setParticipantsLayoutLiveTicker(viewHolder, lFight);

		// The quota comes from the live-ticker lookup by fight id, not from the planned-fight
		// lookup used for the other rows.
		Quota quota = dbHandler.getQuotaForLiveTickerFights(lFight._id);
		Common.setQuotaLayout(lFight, viewHolder.qBackground, quota, viewHolder.lQuota, viewHolder.mQuota, viewHolder.rQuota);

		setFarbeLayoutLiveTicker(viewHolder, lFight);

	}

	/**
	 * Resolves one drawable per side from its pants value at draw time, through the main
	 * activity's static context.
	 */
	private void setFarbeLayoutLiveTicker(LiveTickerViewHolder viewHolder, LiveTickerFight lFight) {
		Resources res = Main_Activity.mMainContext.getResources();
		// The drawable name is "schwingerhosen_" followed by the pants value, so a value of 3
		// looks up "schwingerhosen_3"; getIdentifier returns 0 when no such drawable exists.
		int leftFarbe = res.getIdentifier("schwingerhosen_" + lFight._participant1Pants, "drawable", Main_Activity.mMainContext
				.getPackageName());
		int rightFarbe = res.getIdentifier("schwingerhosen_" + lFight._participant2Pants, "drawable", Main_Activity.mMainContext
				.getPackageName());

		// If neither side resolves, both images are hidden. If only one side resolves, both stay
		// visible and the missing side gets a null drawable, so a left id of 0 with a valid right
		// id gives an empty left image and a drawn right image.
		if (leftFarbe == 0 && rightFarbe == 0) {
			viewHolder.rightPFarbe.setVisibility(View.INVISIBLE);
			viewHolder.leftPFarbe.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.rightPFarbe.setVisibility(View.VISIBLE);
			viewHolder.leftPFarbe.setVisibility(View.VISIBLE);
			viewHolder.rightPFarbe.setImageDrawable(rightFarbe == 0 ? null : res.getDrawable(rightFarbe));
			viewHolder.leftPFarbe.setImageDrawable(leftFarbe == 0 ? null : res.getDrawable(leftFarbe));
		}
	}

	private void setParticipantsLayoutLiveTicker(LiveTickerViewHolder viewHolder, LiveTickerFight lFight) {
		// Both ids must resolve to a participant, because the name and number fields are read
		// without a null check.
		Participant p1 = dbHandler.getParticipant(lFight._participant1Id);
		Participant p2 = dbHandler.getParticipant(lFight._participant2Id);

		viewHolder.leftPName.setText(p1._name);
		viewHolder.leftPStartnumber.setText(String.valueOf(p1._number));
		// Scores come from the fight itself, not from the participant record.
		viewHolder.leftPPoints.setText(String.valueOf(lFight._participant1Score));

		viewHolder.rightPName.setText(p2._name);
		viewHolder.rightPStartnumber.setText(String.valueOf(p2._number));
		viewHolder.rightPPoints.setText(String.valueOf(lFight._participant2Score));

	}

	/**
	 * Holds the views of one live-ticker row while it is being filled; it is not stored on the
	 * view.
	 */
	private class LiveTickerViewHolder {
		TextView leftPName;
		TextView rightPName;
		TextView leftPStartnumber;
		TextView rightPStartnumber;
		TextView lQuota;
		TextView mQuota;
		TextView rQuota;
		TextView leftPPoints;
		TextView rightPPoints;
		ImageView leftPFarbe;
		ImageView rightPFarbe;
		RelativeLayout qBackground;
		TextView pRanking;
	}

	private void setSectionLayout(SectionHolder sHolder, SectionItem si) {
		// The null check covers a section layout without the title view; the row then stays
		// untitled.
		if (sHolder.sectionTitle != null) {
			sHolder.sectionTitle.setTypeface(null, Typeface.BOLD);
			sHolder.sectionTitle.setText(si.getTitle());

		}
	}

	private class SectionHolder {
		TextView sectionTitle;
	}

	/**
	 * Fills a planned-fight row with names and start numbers first, then the quota from the
	 * planned-fight lookup by fight id.
	 */
	private void setRowLayoutPlannedFight(PlannedFightsViewHolder viewHolder, PlannedFight pFight) {

		setParticipantsLayoutPlannedFight(viewHolder, pFight);

		Quota quota = dbHandler.getQuotaForPlannedFights(pFight._id);
		Common.setQuotaLayout(pFight, viewHolder.quotaBackground, quota, viewHolder.leftQuota, viewHolder.middleQuota,
				viewHolder.rightQuota);
	}

	/**
	 * As with live-ticker rows, both participant ids must resolve, since the fields are read
	 * without a null check.
	 */
	private void setParticipantsLayoutPlannedFight(PlannedFightsViewHolder viewHolder, PlannedFight pFight) {

		Participant p1 = dbHandler.getParticipant(pFight._participant1Id);
		Participant p2 = dbHandler.getParticipant(pFight._participant2Id);

		viewHolder.leftParticipantName.setText(p1._name);
		viewHolder.leftParticipantStartnumber.setText(String.valueOf(p1._number));
		viewHolder.rightParticipantName.setText(p2._name);
		viewHolder.rightParticipantStartnumber.setText(String.valueOf(p2._number));
	}

	/**
	 * Holds the views of one planned-fight row during getView.
	 */
	private class PlannedFightsViewHolder {
		TextView leftParticipantName;
		TextView rightParticipantName;
		TextView leftParticipantStartnumber;
		TextView rightParticipantStartnumber;
		TextView leftQuota;
		TextView middleQuota;
		TextView rightQuota;
		TextView rightParticipantPoints;
		TextView leftParticipantPoints;
		RelativeLayout quotaBackground;
	}
}
