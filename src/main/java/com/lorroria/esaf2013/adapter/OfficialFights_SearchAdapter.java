/*
 * Displays search results as a mixed list of section headers and fight rows. Each EntryListItem
 * reports through isSection which kind it is. Sections are cast to SectionItem and shown as a
 * title row with click handlers cleared. The others are cast to Ofc_ListItem and drawn from its
 * _fight, using the same two-sided layout of names, start numbers, flags and ten trophy slots per
 * side. A selected position can be stored, and setting it triggers a redraw.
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
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.Ofc_ListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;

import java.util.ArrayList;

public class OfficialFights_SearchAdapter extends ArrayAdapter<EntryListItem> {
	/**
	 * This is the list given to the superclass, so getView positions index straight into it.
	 */
	private ArrayList<EntryListItem> items = null;
	private LayoutInflater vi = null;
	private Context mContext = null ;
	/**
	 * -1 means nothing is selected; the setter accepts any value unchecked.
	 */
	private int selectedPos = -1;			// set invalid selected position
	
	/**
	 * The context provides the inflater and the Resources for flag drawables. Every item must be
	 * non-null, and isSection must agree with its real class.
	 */
	public OfficialFights_SearchAdapter(Context context, ArrayList<EntryListItem> items) {
		super(context, 0, items);
        this.mContext = context;
        this.items = items;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    /**
     * notifyDataSetChanged is needed so attached list views fetch their rows again after the
     * change.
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
     * The layout is chosen by isSection. Both casts below depend on isSection matching the item's
     * class: a mismatch throws ClassCastException.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	vi.inflate(R.layout.list_item_platz, null);
		
        final EntryListItem i = items.get(position);
	    Resources res = mContext.getResources() ;
	    	// v is assigned in both branches below, so the method never returns null.
	    	View v = null ;
        if (i.isSection()) {
            // This cast is valid only when an item reporting isSection true is actually a
            // SectionItem.
            SectionItem si = (SectionItem) i;
            v = vi.inflate(R.layout.list_section, null);

            v.setOnClickListener(null);
            v.setOnLongClickListener(null);
            v.setLongClickable(false);

            // The header text comes straight from the section item's title.
            final TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
            sectionView.setText(si.getTitle());
        }
        else {
            // An Ofc_ListItem's _fight must carry both participant details, since every field
            // below is read without a null check.
            Ofc_ListItem ei = (Ofc_ListItem) i;
            
            	v = vi.inflate(R.layout.list_item_platz, null);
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
	                        
	            viewHolder.platzLeftName.setText(ei._fight._participant1Detail._name);
	            viewHolder.platzRightName.setText(ei._fight._participant2Detail._name);
	            // Concatenation turns the start number into text; setText with an int would be
	            // resolved as a string resource id instead.
	            viewHolder.startnumberLeft.setText(""+ei._fight._participant1Detail._number);
	            viewHolder.startnumberRight.setText(""+ei._fight._participant2Detail._number);
	            
	            // The id returned by Common.flagDrawableForCanton must name a drawable resource.
	            viewHolder.leftFlag.setImageDrawable(res.getDrawable(Common.flagDrawableForCanton(ei._fight._participant1Detail._canton)));
	            viewHolder.rightFlag.setImageDrawable(res.getDrawable(Common.flagDrawableForCanton(ei._fight._participant2Detail._canton)));
	            
	            // Participant 1's trophy count goes to Common.setTrophy with the left slots 1 to
	            // 10 in order, and participant 2's count goes with the right slots.
	            Common.setTrophy(ei._fight._participant1Detail._trophies,viewHolder.trophy1L,viewHolder.trophy2L,viewHolder.trophy3L,viewHolder.trophy4L,viewHolder.trophy5L
	    				,viewHolder.trophy6L,viewHolder.trophy7L,viewHolder.trophy8L,viewHolder.trophy9L,viewHolder.trophy10L);
	    		
	    		Common.setTrophy(ei._fight._participant2Detail._trophies,viewHolder.trophy1R,viewHolder.trophy2R,viewHolder.trophy3R,viewHolder.trophy4R,viewHolder.trophy5R
	    				,viewHolder.trophy6R,viewHolder.trophy7R,viewHolder.trophy8R,viewHolder.trophy9R,viewHolder.trophy10R);
	    		         
        }
        return v;
    }
    /**
     * Holds one fight row's child views during getView only. It is never set as the view's tag.
     */
    private class OFCViewHolder {
        TextView platzLeftName, platzRightName, startnumberLeft, startnumberRight;
        ImageView leftFlag, rightFlag;
        ImageView trophy1L, trophy2L, trophy3L, trophy4L, trophy5L, trophy6L,trophy7L, trophy8L, trophy9L, trophy10L;
        ImageView trophy1R, trophy2R, trophy3R, trophy4R, trophy5R, trophy6R,trophy7R, trophy8R, trophy9R, trophy10R;
    }
}
