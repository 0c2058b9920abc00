/*
 * Shows planned fights as a list of round titles. Each row reads the fight's _round and renders it
 * in bold, followed by the localized R.string.Gang text. getView inflates a row, collects its
 * views into an OFC_Layout holder, fills the title through setOFC_Layout and stores the holder as
 * the view's tag.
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

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.db_manager.tables.OfficialPlannedFight;

import java.util.ArrayList;

public class OfficialFightsRoundAdapter extends ArrayAdapter<OfficialPlannedFight>  {
    LayoutInflater _inflater 			   = null;
    /**
     * The same list the superclass was given; setOFC_Layout indexes it with the position passed to
     * getView.
     */
    ArrayList<OfficialPlannedFight> _allRounds    = null;	
	private Context mContext 			   = null ;
		
    public OfficialFightsRoundAdapter(Context context, ArrayList<OfficialPlannedFight> allRounds) {
        super(context, 0, allRounds);
        this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _allRounds = allRounds ;
        this.mContext = context;
    }
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = _inflater.inflate(R.layout.list_item_official_planned_fight, null);
		
		// A new holder is made for each inflated view, and each call inflates a new view.
		OFC_Layout ofc_view = new OFC_Layout();
		
		ofc_view.titleView  = (TextView) view.findViewById(R.id.textView);
		ofc_view.imageView = (ImageView) view.findViewById(R.id.imageView); 
		
    	setOFC_Layout(ofc_view,position);
    	view.setTag(ofc_view) ;
    	
    	return view ;
    }

	private void setOFC_Layout(OFC_Layout sHolder, int position) {
		// If the inflated layout has no R.id.textView, the row is returned without a title.
		if (sHolder.titleView != null)
		{
			sHolder.titleView.setTypeface(null, Typeface.BOLD);
			// For a fight whose _round is 3, this builds "3. " followed by the Gang string from
			// resources.
			String title = new StringBuilder().append(_allRounds.get(position)._round).append(". ").append(mContext.getResources().getString(R.string.Gang)).toString();
			sHolder.titleView.setText(title);
		}
	}

	private class OFC_Layout {
        TextView titleView;
        ImageView imageView;
    }
    

}
