/*
 * Shows filter entries with a checkbox each, and takes the box state from the entry's _ticked
 * flag. Checking the box or tapping the row reports the position and the new state to the
 * OnCountryNameClicked listener. A separate selected index is kept, with -1 meaning none.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.activity.participants.FilterCountryNames;
import com.lorroria.esaf2013.activity.participants.FilterSelectionList_Activity;
import com.lorroria.esaf2013.custominterface.OnCountryNameClicked;

import java.util.ArrayList;

public class FilterSelectionAdapter extends ArrayAdapter<FilterCountryNames> {

	FilterSelectionList_Activity ver = new FilterSelectionList_Activity();
	private ArrayList<FilterCountryNames> _items;
	private LayoutInflater vi;
	private OnCountryNameClicked _listener;
	private int selectedPos = -1;

	public FilterSelectionAdapter(Context context, ArrayList<FilterCountryNames> items, OnCountryNameClicked listener) {
		super(context, 0, items);
		this._listener = listener;
		this._items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the index and redraws every visible row through notifyDataSetChanged.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// get item by position
		final FilterCountryNames i = _items.get(position);

		// retrieve the title
		final String entryTitle = i._extra;

		View v = vi.inflate(R.layout.filterselection_item, null);

		if (v != null) {

			v.setMinimumHeight(22);

			// get the xml elements
			final TextView title = (TextView) v.findViewById(R.id.verbandeTitle);
			final CheckBox tick = (CheckBox) v.findViewById(R.id.checkBoxTick);

			// set the desired values
			if (title != null && tick != null)
			{
				title.setText(entryTitle);
				// The checkbox and the row both carry the position as a tag, but the listeners use
				// the captured position instead.
				tick.setTag(position);
				v.setTag(position);

				boolean tickMark = _items.get(position)._ticked;

				// The initial state is set before the listener is attached, so setting it does not
				// trigger a callback.
				tick.setChecked(tickMark);
				
				tick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// Passes the captured row position and the box's new state.
						_listener.onCountryNameClicked(position, isChecked);
					}
				});
			}
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The new state is the opposite of the item's stored _ticked flag, not of the
					// checkbox's current state.
					boolean checked = _items.get(position)._ticked;

					tick.setChecked(!checked);
					_listener.onCountryNameClicked(position, !checked);
				}
			});
		}

		return v;
	}
}
