/*
 * Shows one participant's details. The Participant comes as a serializable Intent extra and is
 * turned into HTML by Common.buildHTMLParticipantDetails. That HTML is wrapped in a style sheet
 * and loaded into a WebView with a transparent background. The portrait is loaded through
 * LoadBitmap. When the caller sets "showRightBtn", the right button opens ScoreboardList_Activity
 * with the same participant.
 */
package com.lorroria.esaf2013.activity.participants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.imageloader.LoadBitmap;
import com.lorroria.esaf2013.webservice_calls.Callback;

import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class Participant_Activity extends ESAF_Activity {
	Button buttonPortrait = null;
	TextView centreTitle = null;
	SlidingDrawer slidingDrawer = null;
	ImageView rightBtn;
	JSONObject json = null;
	WebView participantWebView = null;

	Bitmap bit = null;
	LinearLayout linlaHeaderProgress = null;

	// --- Fields contents variables
	String SchStartNum;
	String SchName;
	String SchRegionName;
	ImageView PortraitImg;
	int width;
	int height;
	Participant _participant = null;

	Date dateObj = null;
	String dateStr = null;
	String newDateStr = null;

	boolean showRightBtn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.subact_participant_portrait);

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();

		setUpLayouts();

		btnClickListener();

	}

	private void setUpLayouts() {
		linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

		LinearLayout webViewParentLayout = (LinearLayout) findViewById(R.id.subact_schwinger_portrait);
		participantWebView = (WebView) webViewParentLayout
				.findViewById(R.id.webView);
		participantWebView.setBackgroundColor(Color.TRANSPARENT);

		buttonPortrait = (Button) findViewById(R.id.btn_Portrait);
		rightBtn = (ImageView) findViewById(R.id.rightBtn);
		PortraitImg = (ImageView) findViewById(R.id.PortraitImage);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		centreTitle = (TextView) findViewById(R.id.centreTitle);

		// The Intent must carry a "Participant" extra; without it _participant is null and the
		// title call below fails.
		_participant = (Participant) getIntent().getSerializableExtra(
				"Participant");
		// Defaults to false when the extra is absent; ParticipantList_Activity always passes true.
		showRightBtn = getIntent().getBooleanExtra("showRightBtn", false);

		centreTitle.setText(_participant._name);

		showHTMLFromString(Common.buildHTMLParticipantDetails(_participant,
				getApplicationContext()));

		LoadBitmap.loadBitmap(_participant._portraitUrl, PortraitImg, 0, 0);

		// The progress header is hidden as soon as the content and portrait loads have been
		// started.
		linlaHeaderProgress.setVisibility(View.GONE);
	}

	private void btnClickListener() {

		// The scoreboard button only gets a listener when it is shown; otherwise it stays
		// invisible but keeps its layout space.
		if (showRightBtn) {

			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent scoreboard = new Intent(Participant_Activity.this,
							ScoreboardList_Activity.class);
					scoreboard.putExtra("participantScoreboard", _participant);
					startActivity(scoreboard);

				}
			});

		} else

			rightBtn.setVisibility(View.INVISIBLE);

		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					public void onDrawerOpened() {
						// Slider is Open

					}
				});

		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					public void onDrawerClosed() {
						// Slider is Closed

					}
				});
	}

	private void showHTMLFromString(String html) {
		participantWebView.getSettings().setJavaScriptEnabled(true); // --- enable
		// javascript

		participantWebView.setWebViewClient(new Callback());

		// The body background is transparent so the WebView's transparent background lets the
		// layout show through; note that the head is closed with a second opening tag.
		String finalHTML = "<html><head>" + "<style>"
				+ "body { margin: 10px; margin-top: 20px; "
				+ "background-color: rgba(0,0,0,0); "
				+ "font-family: 'Helvetica Neue'; font-size: 14px;} "
				+ "table { font-family: 'Helvetica Neue'; font-size: 14px;} "
				+ "a { color: #800000; }</style>" + "<head>" + "<body>"
				+ html + "</body>" + "</html>";

		// With a null base URL and UTF-8 encoding, the markup is loaded from the string itself and
		// non-ASCII characters in names come through as written.
		participantWebView.loadDataWithBaseURL(null, finalHTML, "text/html",
				"UTF-8", null);

	}

}
