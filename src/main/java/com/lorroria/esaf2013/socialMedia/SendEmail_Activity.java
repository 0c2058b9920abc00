/*
 * Opens a mail chooser with the app name as subject and a body made of a string resource plus a
 * fixed line, then finishes at once. The bare mailto: URI leaves the recipient to the user.
 */
package com.lorroria.esaf2013.socialMedia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorroria.esaf2013.R;

/**
 * Hands a prepared mail about the app to the device's mail app and closes again, so the sidebar
 * shows when the mail is done.
 */
public class SendEmail_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ACTION_SENDTO with a mailto: URI limits the choice to apps that handle mail.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		mail.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.Jetzt_die_offizielle_Android_App)
				+ "\n" + "https://play.google.com/store/apps/details?id=com.lorroria.esaf2013");
		// The chooser also tells the user when no mail app is installed.
		startActivity(Intent.createChooser(mail, "E-Mail senden"));
		finish();
	}
}
