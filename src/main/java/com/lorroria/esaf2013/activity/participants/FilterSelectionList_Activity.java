/*
 * Lists the entries as tickable rows, loading them once from the database and keeping ticks in
 * static lists shared by every instance. Each tick change rebuilds _selectedCountries from the
 * ticked entries and updates the left all/none label and whether the done button works. Done
 * rebuilds the selection, tells the static _listener and closes. Back closes only while at least
 * one entry is ticked, so _listener must be set before either is used.
 */
package com.lorroria.esaf2013.activity.participants;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.adapter.FilterSelectionAdapter;
import com.lorroria.esaf2013.custominterface.OnCountryNameClicked;
import com.lorroria.esaf2013.custominterface.RefreshFavParticipantDependingOnFilter;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import java.util.ArrayList;

public class FilterSelectionList_Activity extends ESAF_Activity implements OnCountryNameClicked
{
	ListView VerbandList;
	FilterSelectionAdapter VerAdapter = null;
	private boolean  rightBtnEnabled = true;
	private String _all = null;
	private String _none = null;
	public static ArrayList<FilterCountryNames> _verbandItems = new ArrayList<FilterCountryNames>();
	public static ArrayList<String> _selectedCountries = new ArrayList<String>();

	private Button _leftBtnVerbande;
	private Button _rightBtnVerbande;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subact_filterselection);		
		
		
		VerbandList = (ListView) findViewById(R.id.listView);
		setCentreTitle();
		// Loaded only while the static list is empty, so ticks survive reopening the screen; an
		// empty database result is queried again next time.
		if(_verbandItems.size() == 0)
		{
			DatabaseHandler dbHandler = DatabaseHandler.getHelper();
			_verbandItems = dbHandler.getAllDistinctExtraFromParticipant();
		}
		// The selection follows the ticks shown, so leaving unchanged keeps the list as it is.
		_selectedCountries.clear();
		for(FilterCountryNames vItems: _verbandItems)
		{
			if(vItems._ticked)
				_selectedCountries.add(vItems._extra);
		}
		setTextOfLeftBtn(_selectedCountries.size());
		VerAdapter = new FilterSelectionAdapter(getBaseContext(), _verbandItems,this);				
		VerbandList.setAdapter(VerAdapter);		
	}

	private void setCentreTitle() {
		TextView centreTitle =((TextView)findViewById(R.id.centreTitle));
		centreTitle.setText(getResources().getString(R.string.Verbande));
		_all = getResources().getString(R.string.Alle);
		_none = getResources().getString(R.string.Keine);
		_leftBtnVerbande = (Button)findViewById(R.id.leftBtn);
		_leftBtnVerbande.setText(_none);
		_rightBtnVerbande = (Button)findViewById(R.id.rightBtn);
		_rightBtnVerbande.setText(getResources().getString(R.string.Fertig));
		_leftBtnVerbande.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Label _none means every entry is ticked, so this click clears all ticks;
				// otherwise it ticks all.
				if (_leftBtnVerbande.getText().equals(_none))
				{
					setSelectedCountries(false);
					// setSelectedCountries has just set the label from the full list size, so this
					// label and the disable below must come after it. With 5 entries the label
					// would otherwise stay _none with done enabled.
					_leftBtnVerbande.setText(_all);
					enableDisableRightBtn(0);

				}
				else
				{
					_leftBtnVerbande.setText(_none);
					setSelectedCountries(true);
					enableDisableRightBtn(_verbandItems.size());
				}
				((FilterSelectionAdapter) VerbandList.getAdapter()).notifyDataSetChanged();

			}
		});

		_rightBtnVerbande.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_selectedCountries.clear();
				for(FilterCountryNames vItems: _verbandItems)
				{
					if(vItems._ticked)
						_selectedCountries.add(vItems._extra);
				}
				_listener.RefreshSchwingerListDependingOnVerbande();
				onBackPressed();
				finish();
			}
		});

	}



	@Override
	public void onBackPressed()
	{
		// While nothing is ticked, back is swallowed, so the screen cannot close with an empty
		// selection.
		if (rightBtnEnabled == true)
		{
			super.onBackPressed();
			_listener.RefreshSchwingerListDependingOnVerbande();
		}

	}

	/**
	 * Sets every entry's tick, refills the selection with all entries, then sets the label and
	 * done state from that count.
	 */
	private void setSelectedCountries(boolean ticked) {
		_selectedCountries.clear();
		for(FilterCountryNames vItems: _verbandItems)
		{
			vItems._ticked = ticked;
			_selectedCountries.add(vItems._extra);
		}
		setTextOfLeftBtn(_selectedCountries.size());
	}

	@Override
	public void onCountryNameClicked(int position, boolean checked) {
		// position indexes _verbandItems, the same list the adapter was given.
		_verbandItems.get(position)._ticked = checked;

		_selectedCountries.clear();
		for(FilterCountryNames vItems: _verbandItems)
		{
			if(vItems._ticked)
				_selectedCountries.add(vItems._extra);
		}

		setTextOfLeftBtn(_selectedCountries.size());
	}


	public static RefreshFavParticipantDependingOnFilter _listener = null;

	private void enableDisableRightBtn(int checkedCountries) {
		if(checkedCountries == 0)
		{
			rightBtnEnabled = false;
			_rightBtnVerbande.setTextColor(Color.DKGRAY);
			_rightBtnVerbande.setEnabled(rightBtnEnabled);
		}
		else
		{
			rightBtnEnabled = true;
			_rightBtnVerbande.setTextColor(Color.WHITE);
			_rightBtnVerbande.setEnabled(rightBtnEnabled);
		}		
	}

	/**
	 * Label _none when every entry is ticked, else _all. With 5 entries and 3 ticked it shows _all
	 * and done stays enabled; with an empty list 0 equals 0, so it shows _none and done is
	 * disabled.
	 */
	private void setTextOfLeftBtn(int checkedCountries) {
		enableDisableRightBtn(checkedCountries);
		if(checkedCountries == _verbandItems.size())
		{
			_leftBtnVerbande.setText(_none);
		}
		else
		{
			_leftBtnVerbande.setText(_all);
		}		
	}

}
