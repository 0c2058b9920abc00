/*
 * Renders one list row per planned fight, with both participants side by side: name, start number,
 * canton flag and ten trophy image slots each. getView reads fights by position from the same list
 * handed to ArrayAdapter, so row content follows whatever that list holds when the list asks for a
 * row. A selected position is kept separately, starting at -1, and changing it asks attached list
 * views to redraw. Every getView call inflates and fills a brand-new row view.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.objectclass.OfficialPlannedFightsWithParticipants;

import java.util.ArrayList;

public class OfficialFightsPlatzAdapter extends ArrayAdapter<OfficialPlannedFightsWithParticipants> {
	/**
	 * This is the list given to the superclass, so the positions getView receives index straight
	 * into it.
	 */
	private ArrayList<OfficialPlannedFightsWithParticipants> items = null;
	/**
	 * Fetched once from the context's system services and reused for every row.
	 */
	private LayoutInflater vi = null;
	private Context mContext = null ;
	/**
	 * -1 means no row is selected; setSelectedPosition stores any value without a range check.
	 */
	private int selectedPos = -1;			// set invalid selected position
	
	
	/**
	 * The context supplies both the inflater and the Resources used for flag drawables. Entries in
	 * items must be non-null and carry both participant details, because getView dereferences them
	 * without checks.
	 */
	public OfficialFightsPlatzAdapter(Context context, ArrayList<OfficialPlannedFightsWithParticipants> items) {
    	super(context, 0, items);
        this.mContext = context;
        this.items = items;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
    /**
     * Storing the value alone would not change what is on screen; notifyDataSetChanged makes
     * attached list views request their rows again.
     */
    public void setSelectedPosition(int pos){
    	selectedPos = pos;
    	// inform the view of this change
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPos;
    }
     
    /**
     * Builds the row for position. It inflates list_item_platz, looks up every child view, then
     * fills the left side from participant 1 and the right side from participant 2. convertView is
     * not consulted, so each call returns a new view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        OfficialPlannedFightsWithParticipants fight =  items.get(position);
    	// A null root means the layout's root params are not resolved against parent at inflation
    	// time.
    	View v = vi.inflate(R.layout.list_item_platz, null);
		
	    Resources res = mContext.getResources() ;
        if (v != null) {
            OFCViewHolder viewHolder = new OFCViewHolder();
           
            // set minimum height
        	v.setMinimumHeight(25);
           
            viewHolder.platzLeftName  		 = (TextView) v.findViewById(R.id.leftParticipantName); 
            viewHolder.platzRightName 		 = (TextView) v.findViewById(R.id.rightParticipantName);
            viewHolder.startnumberLeft 		 = (TextView) v.findViewById(R.id.leftParticipantStartnumber);
            viewHolder.startnumberRight		 = (TextView) v.findViewById(R.id.rightParticipantStartnumber);
            
            viewHolder.leftFlag				 = (ImageView) v.findViewById(R.id.leftParticipantFlag);
            viewHolder.rightFlag			 = (ImageView) v.findViewById(R.id.rightParticipantFlag);
            
            viewHolder.trophy1L     		 = (ImageView) v.findViewById(R.id.trophy1L);
            viewHolder.trophy2L     		 = (ImageView) v.findViewById(R.id.trophy2L);
            viewHolder.trophy3L     		 = (ImageView) v.findViewById(R.id.trophy3L);
            viewHolder.trophy4L     		 = (ImageView) v.findViewById(R.id.trophy4L);
            viewHolder.trophy5L     		 = (ImageView) v.findViewById(R.id.trophy5L);
            viewHolder.trophy6L     		 = (ImageView) v.findViewById(R.id.trophy6L);
            viewHolder.trophy7L     		 = (ImageView) v.findViewById(R.id.trophy7L);
            viewHolder.trophy8L     		 = (ImageView) v.findViewById(R.id.trophy8L);
            viewHolder.trophy9L     		 = (ImageView) v.findViewById(R.id.trophy9L);
            viewHolder.trophy10L     		 = (ImageView) v.findViewById(R.id.trophy10L);
            viewHolder.trophy1R     		 = (ImageView) v.findViewById(R.id.trophy1R);
            viewHolder.trophy2R     		 = (ImageView) v.findViewById(R.id.trophy2R);
            viewHolder.trophy3R     		 = (ImageView) v.findViewById(R.id.trophy3R);
            viewHolder.trophy4R     		 = (ImageView) v.findViewById(R.id.trophy4R);
            viewHolder.trophy5R     		 = (ImageView) v.findViewById(R.id.trophy5R);
            viewHolder.trophy6R     		 = (ImageView) v.findViewById(R.id.trophy6R);
            viewHolder.trophy7R     		 = (ImageView) v.findViewById(R.id.trophy7R);
            viewHolder.trophy8R     		 = (ImageView) v.findViewById(R.id.trophy8R);
            viewHolder.trophy9R     		 = (ImageView) v.findViewById(R.id.trophy9R);
            viewHolder.trophy10R     		 = (ImageView) v.findViewById(R.id.trophy10R);
                        
            viewHolder.platzLeftName.setText(fight._participant1Detail._name);
            viewHolder.platzRightName.setText(fight._participant2Detail._name);
            // String concatenation turns the start number into text. This matters because
            // TextView.setText with an int argument would treat it as a string resource id.
            viewHolder.startnumberLeft.setText(""+fight._participant1Detail._number);
            viewHolder.startnumberRight.setText(""+fight._participant2Detail._number);
            
            
            // The id returned by Common.flagDrawableForCanton for the canton is loaded as a drawable, so
            // it must be a valid drawable resource.
            viewHolder.leftFlag.setImageDrawable(res.getDrawable(Common.flagDrawableForCanton(fight._participant1Detail._canton)));
            viewHolder.rightFlag.setImageDrawable(res.getDrawable(Common.flagDrawableForCanton(fight._participant2Detail._canton)));

            // Passes participant 1's trophy count to Common.setTrophy together with the ten
            // left-hand slots in order 1 to 10. The right-hand call below does the same with
            // participant 2's count.
            Common.setTrophy(fight._participant1Detail._trophies,viewHolder.trophy1L,viewHolder.trophy2L,viewHolder.trophy3L,viewHolder.trophy4L,viewHolder.trophy5L
    				,viewHolder.trophy6L,viewHolder.trophy7L,viewHolder.trophy8L,viewHolder.trophy9L,viewHolder.trophy10L);
    		
    		Common.setTrophy(fight._participant2Detail._trophies,viewHolder.trophy1R,viewHolder.trophy2R,viewHolder.trophy3R,viewHolder.trophy4R,viewHolder.trophy5R
    				,viewHolder.trophy6R,viewHolder.trophy7R,viewHolder.trophy8R,viewHolder.trophy9R,viewHolder.trophy10R);
    		         
	        }
        return v;
    }

	/**
	 * Groups one row's child views while getView fills them. It is not stored as the view's tag,
	 * so it lives only for that call.
	 */
	private class OFCViewHolder {
        TextView platzLeftName, platzRightName, startnumberLeft, startnumberRight;
        ImageView leftFlag, rightFlag;
        ImageView trophy1L, trophy2L, trophy3L, trophy4L, trophy5L, trophy6L,trophy7L, trophy8L, trophy9L, trophy10L;
        ImageView trophy1R, trophy2R, trophy3R, trophy4R, trophy5R, trophy6R,trophy7R, trophy8R, trophy9R, trophy10R;
    }
}
