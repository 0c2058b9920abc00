/*
 * Lists push-notification categories, each row holding a title, a subtitle and a toggle whose
 * state is stored in preferences by row index. Toggling a row saves its new state first, then
 * posts to a register or unregister web service URL. The JSON body is built from the three stored
 * flags at indices 0, 1 and 2, the favorite participants from the database and the current
 * language. Titles and subtitles are read by the same position, so subItems must be at least as
 * long as items.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingsAdapter extends ArrayAdapter<String> {
	private ArrayList<String> items;
	private ArrayList<String> subItems;
	private LayoutInflater vi;
	String deviceId = null;

	private Context mContext = null;
	private DatabaseHandler db = null;

	public PushSettingsAdapter(ArrayList<String> items, ArrayList<String> subItems, ESAF_Activity activity) {
		// Only the activity's application context is kept, and it serves both the superclass and
		// the inflater.
		super(activity.getApplicationContext(), 0, items);
		mContext = activity.getApplicationContext();
		this.items = items;
		this.subItems = subItems;
		vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceId = Common.getDeviceId();
		db = DatabaseHandler.getHelper();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String notTitle = this.items.get(position);
		String notSubtitle = this.subItems.get(position);
		View v = vi.inflate(R.layout.push_not_item, null);

		if (v != null) {
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView subtitle = (TextView) v.findViewById(R.id.subTitle);
			ToggleButton toggleBtn = (ToggleButton) v.findViewById(R.id.toggleBtn);
			// The row index is stored as the toggle's tag.
			toggleBtn.setTag(position);

			if (title != null) {
				title.setText(notTitle);
				subtitle.setText(notSubtitle);
				// The checked state is restored before the listener is attached, so setting it
				// here sends no register or unregister request.
				toggleBtn.setChecked(Common.retrieveDataFromPreferencesPushNotification(position));
				toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Saved before the web call because both API methods reread all three
						// flags from preferences, and the toggled row's flag must already hold its
						// new value.
						Common.saveDataInPreferencesPushNotification(position, isChecked);
						if (isChecked) {
							registerForPushNotifications(position);
						} else {
							unregisterForPushNotifications(position);
						}
					}
				});
			}
		}
		return v;
	}

	private void callApiToRegister(int row) throws JSONException {
		JSONObject _jsonObjectPost = new JSONObject();
		// Indices 0, 1 and 2 are the first three rows' toggles; for example, turning row 1 on
		// sends startOn true together with the stored values of rows 0 and 2.
		boolean divisionOn = Common.retrieveDataFromPreferencesPushNotification(0);
		boolean startOn = Common.retrieveDataFromPreferencesPushNotification(1);
		boolean resultOn = Common.retrieveDataFromPreferencesPushNotification(2);
		ArrayList<String> favPar = db.getAllFavParticipant(); // get favorite pars here
		_jsonObjectPost = Common.getPushServiceObjectForFavParticipant(favPar, Common.language, divisionOn,
				startOn, resultOn, true);
		// Built the same way as the unregister body, except that the last argument is true here
		// and false there.
		Common.SendHttpPost(Common.WebserviceUrl_Register, _jsonObjectPost);
	}

	private void callApiToUnRegister(int row) throws JSONException {
		JSONObject _jsonObjectPost = new JSONObject();

		boolean divisionOn = Common.retrieveDataFromPreferencesPushNotification(0);
		boolean startOn = Common.retrieveDataFromPreferencesPushNotification(1);
		boolean resultOn = Common.retrieveDataFromPreferencesPushNotification(2);
		ArrayList<String> favPar = db.getAllFavParticipant(); // get favorite pars here

		_jsonObjectPost = Common.getPushServiceObjectForFavParticipant(favPar, Common.language, divisionOn,
				startOn, resultOn, false);
		// Both calls send the full current flag set, so unregistering one row still sends the
		// other rows' flags.
		Common.SendHttpPost(Common.WebserviceUrl_UnRegister, _jsonObjectPost);
	}

	private void unregisterForPushNotifications(int row) {
		try {
			callApiToUnRegister(row);
		} catch (JSONException e) {
			// JSON failures are printed and swallowed, so the toggle keeps its saved state even
			// when no request is sent.
			e.printStackTrace();
		}
	}

	private void registerForPushNotifications(int row) {
		try {
			callApiToRegister(row);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
