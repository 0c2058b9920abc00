/*
 * Lists news entries as a bold title over a local date and 12-hour time. The constructor reads the
 * default time zone's short name once and stores its sign, hours and minutes. getView turns each
 * entry's publication date into a GMT string, and formatDate parses it, shifts it by the stored
 * offset through getLocalTime and formats the date and time. A failed parse leaves the date line
 * as a single space.
 */
package com.lorroria.esaf2013.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.db_manager.tables.NewsFeedEntry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewsAdapter extends ArrayAdapter<NewsFeedEntry> {

	private ArrayList<NewsFeedEntry> items;
	private LayoutInflater vi;
	String sign = "+";
	/**
	 * Defaults of plus two hours, kept when the zone name is not in the long offset form.
	 */
	int gmtHours = 2;
	int gmtMinutes = 0;

	private int selectedPos = -1;
	public NewsAdapter(Context context, ArrayList<NewsFeedEntry> items) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		setGmtHrsAndMin();
	}

	private void setGmtHrsAndMin() {

		TimeZone tz = TimeZone.getDefault();
		String gmt = TimeZone.getTimeZone(tz.getID()).getDisplayName(false,
				TimeZone.SHORT);
		Log.d("Lorroria", "TimeZone : " + gmt);

		// Parse an offset name such as "GMT+02:00"
		if (gmt.length() > 8) {
			// Fixed positions in "GMT+05:30": the sign is at index 3, the hours at 4–5 and the
			// minutes from index 7, giving "+", 5 and 30; a name longer than eight characters in
			// another shape makes parseInt throw.
			sign = gmt.substring(3, 4);
			String gmtHrs = gmt.substring(4, 6);
			String gmtMin = gmt.substring(7);
			gmtHours = Integer.parseInt(gmtHrs);
			gmtMinutes = Integer.parseInt(gmtMin);
		}

		// Fall back to two hours when no hour offset was found
		if (gmtHours == 0)
			gmtHours = 2;
	}

	//When a row is selected
	public void setSelectedPosition(int pos){
		// Only stores the index; no redraw is requested here.
		selectedPos = pos;
	}

	public int getSelectedPosition(){
		return selectedPos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final String newsTitle = items.get(position)._title;
		// formatDate parses this string back with the pattern "dd MMM yyyy HH:mm:ss Z" in GMT.
		final String dateText = items.get(position)._pubDate.toGMTString();

		View v = vi.inflate(R.layout.list_item_news, null);
		if (v != null) {
			// The row is given a minimum height of 22 pixels.
			v.setMinimumHeight(22);
			TextView title = (TextView)v.findViewById(R.id.newsItem);

			TextView dateTime = (TextView)v.findViewById(R.id.newsDateTime);

			// The date text is only set when the title view exists.
			if (title != null) {
				title.setTypeface(null, Typeface.BOLD);
				title.setText(newsTitle);
				dateTime.setText(formatDate(dateText));
			} 
		}

		
		return v;
	}

	private String formatDate(String oldDate) {

		String date = "";
		String time = "";

		DateFormat curFormater = new SimpleDateFormat("dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		// Parsing in GMT matches the GMT string produced in getView.
		curFormater.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date dateObj=null;
		try {
			dateObj = curFormater.parse(oldDate);
		} catch (ParseException e) {
			Log.d("Lorroria", "Parsing Date failed", e);
		}
		if (dateObj != null) {
			Calendar local = getLocalTime(dateObj);
			SimpleDateFormat postFormater = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
			postFormater.setTimeZone(local.getTimeZone());
			date = postFormater.format(local.getTime());
			time = getTwelveHourTime(local);
		}

		// When parsing fails, both parts stay empty and the result is " ".
		return date + " " + time;
	}

	/**
	 * The GMT instant plus or minus the parsed offset, read in GMT whatever the default zone is.
	 */
	private Calendar getLocalTime(Date gmtDate) {
		Calendar local = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		local.setTime(gmtDate);

		if (sign.equalsIgnoreCase("+")) {
			// Example: 10:00 GMT with "+", 5 hours and 30 minutes adds 330 minutes, giving 15:30
			// read in GMT.
			local.add(Calendar.MINUTE, gmtHours * 60 + gmtMinutes);
		} else {
			local.add(Calendar.MINUTE, -(gmtHours * 60 + gmtMinutes));
		}
		return local;
	}

	/**
	 * The time on the 12-hour clock, hour 0 shown as 12, e.g. "12:05 PM".
	 */
	private String getTwelveHourTime(Calendar local) {
		// HOUR runs 0–11, so 13:05 gives hr 1 and PM, printed "01:05 PM", while 00:05 prints
		// "12:05 AM".
		int hr = local.get(Calendar.HOUR);
		int min = local.get(Calendar.MINUTE);
		if (hr == 0)
			hr = 12;

		boolean am;
		if (local.get(Calendar.AM_PM) == 0)
			am = true;
		else
			am = false;

		String str_hr = "";
		String str_min = "";

		// Single-digit hours and minutes are zero-padded to two digits.
		if (hr < 10) {
			str_hr = "0";
		}
		if (min < 10) {
			str_min = "0";
		}
		String am_pm;
		if (am) {
			am_pm = "AM";
		} else {
			am_pm = "PM";
		}

		return str_hr + hr + ":" + str_min + min + " " + am_pm;
	}
}
