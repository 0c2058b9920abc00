/*
 * Builds live-ticker list rows from a mix of section headers and fight entries. getView checks
 * isSection(): sections get a header whose label and arrow open the arena list for that section's
 * number. Entries without a fight get an empty placeholder row, and entries with one get names,
 * scores, start numbers, pants images, a status icon and a quota pulled from the DatabaseHandler
 * helper. Tapping a filled row opens the duel screen with the fight attached. The selected
 * position is stored alongside, and changing it asks the list to redraw.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.live_ticker.ArenaList_Activity;
import com.lorroria.esaf2013.activity.participants.Duell_Activity;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.LiveTickerListItem;
import com.lorroria.esaf2013.adapter.listitem.LiveTickerSectionItem;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.Quota;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LiveTickerCustomAdapter extends ArrayAdapter<EntryListItem>{

	private ArrayList<EntryListItem> items;
	private LayoutInflater vi;
	Context mContext = null;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	private ESAF_Activity mActivity = null;
	private DatabaseHandler databaseHandler = null;

	public LiveTickerCustomAdapter(ESAF_Activity activity, Context context, ArrayList<EntryListItem> items) {
		super(context, 0, items);
		this.items = items;
		mActivity = activity;
		mContext = context;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shared database helper, queried once per filled row on every getView call.
		databaseHandler = DatabaseHandler.getHelper();
	}

	public void setSelectedPosition(int pos){
		selectedPos = pos;
		// Makes the attached list call getView again for its visible rows.
		notifyDataSetChanged();
	}
	public int getSelectedPosition(){
		return selectedPos;
	}

	private void setSectionLayout(View v, final LiveTickerSectionItem si){

		final TextView platz = (TextView) v.findViewById(R.id.platz);
		platz.setText(si.getTitle());

		final TextView verlauf = (TextView) v.findViewById(R.id.verlauf);
		// The section number is kept on the view tag and read back as a string in the click
		// handler.
		verlauf.setTag(si.getNumber());
		verlauf.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The tag is turned into text and parsed; only a section number above zero opens
				// the arena list, and zero or a negative number does nothing.
				if(Integer.parseInt(verlauf.getTag()+"") > 0){
					Intent arenaActivity = new Intent(mActivity, ArenaList_Activity.class);
					arenaActivity.putExtra("PlatzNumber", verlauf.getTag()+"");
					mActivity.startActivity(arenaActivity);
				}
			}
		});

		final ImageView arrowView = (ImageView) v.findViewById(R.id.imageTick2);
		arrowView.setTag(si.getNumber());
		arrowView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(Integer.parseInt(arrowView.getTag()+"") > 0){
					Intent arenaActivity = new Intent(mActivity, ArenaList_Activity.class);
					// Reads the number from verlauf's tag, which holds the same section number as
					// this arrow's tag.
					arenaActivity.putExtra("PlatzNumber", verlauf.getTag()+"");
					mActivity.startActivity(arenaActivity);
				}
			}
		});
	}

	private void clickOnFillRow(View v, final LiveTickerListItem ei){

		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent duellActivity = new Intent(mActivity, Duell_Activity.class);
				duellActivity.putExtra("LayoutNumber", 2);
				duellActivity.putExtra("LiveTickerFight", ei._liveTickerFight);
				mActivity.startActivity(duellActivity);
			}
		});	
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final EntryListItem i = items.get(position);
		View v;
		// Sections and entries use different layouts, and each call inflates a new view.
		if(i.isSection()){

			final LiveTickerSectionItem si = (LiveTickerSectionItem)i;
			v = vi.inflate(R.layout.list_item_platz_verlauf, null);
			setSectionLayout(v, si);
		}else{

			final LiveTickerListItem ei = (LiveTickerListItem)i;
			// An entry without a fight still takes up a row, shown as the empty layout with no
			// click handler.
			if(ei._liveTickerFight == null){
				v = vi.inflate(R.layout.list_item_platz_emptyrow, null);
			}else{

				v = vi.inflate(R.layout.list_item_platz_row, null);

				ImageView flag = (ImageView) v.findViewById(R.id.Flag);
				final TextView player1Name = (TextView) v.findViewById(R.id.leftParticipant);
				final TextView player2Name = (TextView) v.findViewById(R.id.rightParticipant);
				TextView player1Points = (TextView) v.findViewById(R.id.leftParticipantPoints);
				TextView player2Points = (TextView) v.findViewById(R.id.rightParticipantPoints);
				TextView player1Number = (TextView) v.findViewById(R.id.leftParticipantStartnumber);
				TextView player2Number = (TextView) v.findViewById(R.id.rightParticipantStartnumber);
				ImageView leftParticipantFarbe = (ImageView) v.findViewById(R.id.leftParticipantFarbe);
				ImageView rightParticipantFarbe = (ImageView) v.findViewById(R.id.rightParticipantFarbe);

				setFarbeLayout(leftParticipantFarbe, rightParticipantFarbe, ei._liveTickerFight);
				TextView playerRanking = (TextView) v.findViewById(R.id.rating);
				TextView leftQuota = (TextView) v.findViewById(R.id.leftQuota);
				TextView middleQuota = (TextView) v.findViewById(R.id.middleQuota);
				TextView rightQuota = (TextView) v.findViewById(R.id.rightQuota);
				RelativeLayout quotaBackground = (RelativeLayout) v.findViewById(R.id.quotaBackground);

				player1Name.setText(ei._participant1._name);
				player2Name.setText(ei._participant2._name);

				// Always two decimals, using the default locale's separator, e.g. 9.5 shows as
				// 9.50.
				DecimalFormat trimFormat1 = new DecimalFormat("0.00");
				String score1 = trimFormat1.format(ei._liveTickerFight._participant1Score);
				player1Points.setText(score1);

				DecimalFormat trimFormat2 = new DecimalFormat("0.00");
				String score2 = trimFormat2.format(ei._liveTickerFight._participant2Score);
				player2Points.setText(score2);

				Resources res = mContext.getResources();
				// The value returned by Common.setStatusIcon is looked up as a drawable resource
				// for the flag image.
				flag.setImageDrawable(res.getDrawable(Common.setStatusIcon(ei._liveTickerFight, playerRanking)));

				// Prefixing with an empty string turns the start numbers into text.
				player1Number.setText("" + ei._participant1._number);
				player2Number.setText("" + ei._participant2._number);

				// The quota is looked up by the fight's id.
				Quota quota = databaseHandler.getQuotaForLiveTickerFights(ei._liveTickerFight._id);

				Common.setQuotaLayout(ei._liveTickerFight, quotaBackground, quota, leftQuota, middleQuota, rightQuota);
				clickOnFillRow(v, ei);
			}
		}

		return v;
	}

	private void setFarbeLayout(ImageView leftFarbeImage, ImageView rightFarbeImage, LiveTickerFight fight){

		Resources res = mContext.getResources(); 

		// getIdentifier looks for a drawable named "schwingerhosen_" plus the pants value and
		// returns 0 when none exists.
		final int leftFarbe = res.getIdentifier("schwingerhosen_"+fight._participant1Pants, "drawable", mContext.getPackageName());
		final int rightFarbe = res.getIdentifier("schwingerhosen_"+fight._participant2Pants, "drawable", mContext.getPackageName());
		
		// Both images are hidden when neither color resolves or the fight has not started; if only
		// one resolves, both stay visible and the missing side gets a null drawable.
		if((leftFarbe == 0 && rightFarbe == 0) || ((Common.isFightStarted(fight._status)) == false)){
			rightFarbeImage.setVisibility(View.INVISIBLE);
			leftFarbeImage.setVisibility(View.INVISIBLE);
		}else{
			rightFarbeImage.setVisibility(View.VISIBLE);
			leftFarbeImage.setVisibility(View.VISIBLE);
			
			rightFarbeImage.setImageDrawable(rightFarbe == 0 ? null : res.getDrawable(rightFarbe));
			leftFarbeImage.setImageDrawable(leftFarbe == 0 ? null : res.getDrawable(leftFarbe));
		}
	}
}
