/*
 * Renders participant search results held as string-keyed maps, mixing alphabet section headers
 * with participant rows. A map counts as a header when the text of its SectionAlphabet value is
 * exactly one character long. Otherwise it is drawn as a participant with name, start number,
 * place, canton flag and ten trophy slots. getView picks the layout and fills a holder with the
 * looked-up views. It then delegates to setSectionLayout or setRowLayout, which read the map again
 * by position.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ParticipantAdapter extends ArrayAdapter<HashMap<String,Object>>{
    LayoutInflater _inflater = null;
    /**
     * The same list the superclass holds. Every map needs a non-null SectionAlphabet value, and
     * participant maps also need Name, Startnummer, Ort, Canton and Trophies. Each value is read
     * with toString(), so a missing key throws NullPointerException.
     */
    ArrayList<HashMap<String, Object>> _searchResults;
	
    /**
     * The caller supplies the inflater instead of the adapter fetching one. textViewResourceId
     * goes only to the superclass; the getView here does not use it.
     */
    public ParticipantAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String,Object>> items, LayoutInflater inflater) {
        super(context, textViewResourceId , items);
        _inflater = inflater;
        _searchResults = items ;
    }
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view ;
    	
		// For example, a value of "M" has length 1 and yields a header row, while any longer text
		// yields a participant row.
		if (_searchResults.get(position).get("SectionAlphabet").toString().length() == 1)
		{
			view   = _inflater.inflate(R.layout.list_section, null);
			SectionHolder sHolder = new SectionHolder();
			
			sHolder.sectionTitle = (TextView) view.findViewById(R.id.list_item_section_text); 
	    	setSectionLayout(sHolder,position);
		}	        
        else {
            view = _inflater.inflate(R.layout.list_item_participant, null);
            ViewHolder viewHolder = new ViewHolder();
           
            viewHolder.SchRegionName  = (TextView) view.findViewById(R.id.participantRegion); 
            viewHolder.SchName 		  = (TextView) view.findViewById(R.id.participantName);           
            viewHolder.SchStartnumber	  = (TextView) view.findViewById(R.id.participantStartnumber);
            viewHolder.schFlag				  = (ImageView) view.findViewById(R.id.participantFlag);            
            viewHolder.trophy1     		 = (ImageView) view.findViewById(R.id.trophy1);
            viewHolder.trophy2     		 = (ImageView) view.findViewById(R.id.trophy2);
            viewHolder.trophy3     		 = (ImageView) view.findViewById(R.id.trophy3);
            viewHolder.trophy4     		 = (ImageView) view.findViewById(R.id.trophy4);
            viewHolder.trophy5     		 = (ImageView) view.findViewById(R.id.trophy5);
            viewHolder.trophy6     		 = (ImageView) view.findViewById(R.id.trophy6);
            viewHolder.trophy7     		 = (ImageView) view.findViewById(R.id.trophy7);
            viewHolder.trophy8     		 = (ImageView) view.findViewById(R.id.trophy8);
            viewHolder.trophy9     		 = (ImageView) view.findViewById(R.id.trophy9);
            viewHolder.trophy10     		 = (ImageView) view.findViewById(R.id.trophy10);
            
	    	setRowLayout(viewHolder,position);
	    	// Only participant rows get their holder stored as the tag; header views carry none.
	    	view.setTag(viewHolder) ;
        }
        	
    	
    	return view ;
    }
    

    
	/**
	 * Shows the single-character SectionAlphabet text in bold, if the section layout contains the
	 * title view.
	 */
	private void setSectionLayout(SectionHolder sHolder, int position) {
		if (sHolder.sectionTitle != null)
		{
			sHolder.sectionTitle.setTypeface(null, Typeface.BOLD);
			sHolder.sectionTitle.setText(_searchResults.get(position).get("SectionAlphabet").toString());
		}
	}

	private void setRowLayout(ViewHolder viewHolder, int position) {
		// Everything is skipped when the layout lacks participantName; once that view exists, the
		// other text views are assumed to exist too.
		if (viewHolder.SchName != null)
		{
			viewHolder.SchName.setTypeface(null, Typeface.BOLD);
			viewHolder.SchName.setText(_searchResults.get(position).get("Name").toString());
			viewHolder.SchStartnumber.setText(_searchResults.get(position).get("Startnummer").toString());
				
			viewHolder.SchRegionName.setText(_searchResults.get(position).get("Ort").toString());
			setTrophy(viewHolder,position);
			setCanton(viewHolder,position);
		}
	}

	/**
	 * The canton text is passed as-is to Common.setFlag, which gets the flag view to work on. No
	 * drawable id is resolved here, unlike the fight adapters.
	 */
	private void setCanton(ViewHolder viewHolder, int position) {
		Common.setFlag(_searchResults.get(position).get("Canton").toString(),viewHolder.schFlag);
	}

	private void setTrophy(ViewHolder viewHolder, int position) {
		// Trophies is stored as text and parsed, so "4" hands 4 to Common.setTrophy with trophy1
		// to trophy10 in order. Non-numeric text throws NumberFormatException.
		Common.setTrophy(Integer.parseInt(_searchResults.get(position).get("Trophies").toString())
				,viewHolder.trophy1,viewHolder.trophy2,viewHolder.trophy3,viewHolder.trophy4,viewHolder.trophy5
				,viewHolder.trophy6,viewHolder.trophy7,viewHolder.trophy8,viewHolder.trophy9,viewHolder.trophy10);
			
		}
	
	/**
	 * Holds the header's title view for setSectionLayout; it is not attached to the view.
	 */
	private class SectionHolder {
        TextView sectionTitle;
    }
	private class ViewHolder {
        TextView SchName, SchRegionName, SchStartnumber;
        ImageView schFlag;        
        ImageView trophy1, trophy2, trophy3, trophy4, trophy5, trophy6,trophy7, trophy8, trophy9, trophy10;
    }

}
