/*
 * Builds a settings screen inside a hosting ESAF_Activity from a given layout and top bar: the
 * constructor stores both, puts a title from string resources into the top bar, then fills a
 * ListView through PushSettingsAdapter with three title rows and three matching subtitle rows. A
 * dialog builder with a single close button is also defined.
 */
package com.lorroria.esaf2013.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.adapter.PushSettingsAdapter;

import java.util.ArrayList;

public class PushSettingsList_Activity extends Base_SubActivity {

	/**
	 * constructor
	 */
	public PushSettingsList_Activity(ESAF_Activity currentActivity, View layout, View topbar){
		// mView, mActivity and mContext are fields of Base_SubActivity; mContext is the
		// application context, used here only for resource lookups.
		mView = layout;
		mActivity = currentActivity;
		mContext = mActivity.getApplicationContext();

		// mTopBar must be set before setCentreTitle, which searches it for centreTitle.
		mTopBar = topbar;
		setCentreTitle();
		
		// Runs after mView is assigned because it looks up the list inside that layout.
		setListView();
		
	}
	
	/**
	 * Stays null until setListView runs in the constructor.
	 */
	PushSettingsAdapter adapter = null;
	ListView _listView;
	
	
	@SuppressWarnings("unused")
	private void showAlertDialogOnStart(){
		Resources res = mContext.getResources();  
		// The builder gets mActivity rather than the application context because an AlertDialog
		// needs an activity window to show in.
		AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		
		alertDialog.setTitle(res.getString(R.string.Push_Benachrichtigungen_deaktiviert));
		alertDialog.setMessage(res.getString(R.string.Push_Benachrichtigungen_sind_momentan_deaktiviert));
		alertDialog.setIcon(R.drawable.ic_launcher);
		// The listener does nothing; the dialog closes itself when this button is pressed.
		alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener() {

		 public void onClick(DialogInterface dialog, int which) {
		            return;
		 } });

		alertDialog.show();
	}

	private void setCentreTitle(){
		TextView t = (TextView)mTopBar.findViewById(R.id.centreTitle);
		t.setText(mContext.getResources().getString(R.string.Push_Einstellungen));
	}

	private void setListView(){
		 
		_listView = (ListView) mView.findViewById(R.id.listView);
		
		final Resources res = mContext.getResources();
		
		// Titles and subtitles are added in matching order, three each, so index i of both lists
		// belongs to the same row.
		ArrayList<String> _items = new ArrayList<String>();
		_items.add(res.getString(R.string.Live_Einteilung));
		_items.add(res.getString(R.string.Kampf_gestartet));
		_items.add(res.getString(R.string.Kampf_beendet));
		
		ArrayList<String> _subItems = new ArrayList<String>();
		
		_subItems.add(res.getString(R.string.fur_einen_Lieblingsbosen));
		_subItems.add(res.getString(R.string.mit_einem_Lieblingsbosen));
		_subItems.add(res.getString(R.string.mit_Lieblingsbosen_inkl_Resultat));
		
		adapter = new PushSettingsAdapter(_items, _subItems, mActivity);
		
		adapter.notifyDataSetChanged();
		
		_listView.setAdapter(adapter);	
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		
		
	}
	
}
