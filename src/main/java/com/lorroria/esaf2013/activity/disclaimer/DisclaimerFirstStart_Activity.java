/*
 * Shows the disclaimer screen on first launch. onCreate inflates the layout, puts the title and an
 * accept button in the top bar, fills the WebView with the two disclaimer strings built into HTML,
 * and then opens a one-button notice dialog over it. Pressing accept ends the screen. The dialog's
 * close button does nothing beyond closing the dialog. The lifecycle overrides only forward to the
 * superclass.
 */
package com.lorroria.esaf2013.activity.disclaimer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.webservice_calls.Callback;

/**
 * 
 * Erster Schirm, der sich bei erststart der App einblendet
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class DisclaimerFirstStart_Activity extends ESAF_Activity {
	/**
	 * Accept button in the top bar. setCentreTitle finds and wires it, so it stays null until
	 * onCreate has run.
	 */
	Button _rightBtn = null;
	TextView _centreTitle = null;
	WebView _disclaimerView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		setCentreTitle();

		// Must be assigned before loadDisclaimerWebView, which dereferences it without a null
		// check.
		_disclaimerView = (WebView) findViewById(R.id.webView);
		loadDisclaimerWebView();
		showAlertDialogOnStart();
	}

	/**
	 * Titel in der Mitte pro View
	 */
	private void setCentreTitle() {
		_centreTitle = (TextView) findViewById(R.id.centreTitle);
		_centreTitle.setText(getResources().getString(R.string.Disclaimer));
		_rightBtn = (Button) findViewById(R.id.rightBtn);
		// Made visible explicitly, so whatever visibility the layout gives it is overridden here.
		_rightBtn.setVisibility(View.VISIBLE);
		_rightBtn.setText(getResources().getString(R.string.Akzeptieren));
		_rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * Falls der befehl folgt wird der Intro-screen geloescht
				 */
				onBackPressed();
				// Both onBackPressed and finish are called, so the activity ends even if the
				// inherited back handling does not finish it.
				finish();
			}
		});
	}

	/**
	 * Disclaimer informationen pro Seite
	 */
	private void loadDisclaimerWebView() {
		_disclaimerView.getSettings().setJavaScriptEnabled(true);
		_disclaimerView.setBackgroundColor(Color.TRANSPARENT);
		_disclaimerView.setWebViewClient(new Callback());
		String content = "", ret = "";

		// The two disclaimer strings are joined with two HTML line breaks, so they render as
		// separate paragraphs.
		content = getResources().getString(R.string.Disclaimer_text1) + "<br><br>" + getResources().getString(R.string.Disclaimer_text2);
		ret = Common.appendHtmlString(null, content, false);
		ret = Common.wrapContentInBox(ret);
		/**
		 * Loading content via webView
		 */
		_disclaimerView.loadDataWithBaseURL(null, ret, "text/html", "UTF-8", null);
	}

	/**
	 * Disclaimer AlertDialog
	 */
	private void showAlertDialogOnStart() {
		Resources res = this.getResources();
		// The dialog is created first and then configured on the dialog object itself, not through
		// the builder.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(res.getString(R.string.disclaimer_alert_title));
		alertDialog.setMessage(res.getString(R.string.disclaimer_alert_text));
		alertDialog.setIcon(R.drawable.ic_launcher);
		// The listener body is empty, but a dialog button still dismisses the dialog when clicked,
		// so this button only closes it.
		alertDialog.setButton(res.getString(R.string.Schliessen), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
