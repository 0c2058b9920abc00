/*
 * Tests of the app's information screens, built on ScreenBase's helpers open, find, title, idle
 * and main. Web screens are checked through Robolectric's WebView shadow, which records either the
 * HTML given to loadDataWithBaseURL or the URL that was loaded. The text of an asset page is read
 * straight from the assets, because the shadow renders nothing. The last test walks two app starts
 * through the splash screen to check that the disclaimer appears only on the first one.
 */
package com.lorroria.esaf2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorroria.esaf2013.activity.disclaimer.DisclaimerFirstStart_Activity;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The sidebar's screens that show pages the app ships: travel, map, booklet, sponsors, disclaimer.
 */
public class InfoScreensTest extends ScreenBase {

	private String shownHtml(int webViewId) {
		// The data of the last loadDataWithBaseURL call, which is the HTML the screen put
		// together.
		return shadowOf((WebView) find(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	private String asset(String name) throws Exception {
		try (InputStream in = main.getAssets().open(name)) {
			// With \A as the delimiter, next returns the whole stream as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private int backgroundRes(int id) {
		// The resource id the background drawable was created from, which tells a marked tab from
		// an unmarked one.
		return shadowOf(((ImageButton) find(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void travelTabsLoadTheirPageAndMarkOnlyTheChosenTab() {
		open(3);
		assertTrue(shownHtml(R.id.travelWebview).contains("Gut zu wissen"));
		// Before any click, the Wissen tab is the one shown and marked.
		assertEquals(R.drawable.abouttravel_selected, backgroundRes(R.id.Wissen));

		int[] tabs = { R.id.Camping, R.id.Fahr, R.id.Auto, R.id.Offent, R.id.Wissen };
		String[] pages = { "Camping", "Mitfahren", "Mit dem Auto", "Mit Bahn und Bus", "Gut zu wissen" };
		for (int i = 0; i < tabs.length; i++) {
			find(tabs[i]).performClick();
			assertTrue(pages[i], shownHtml(R.id.travelWebview).contains("<h2>" + pages[i]));
			for (int tab : tabs) {
				int res = backgroundRes(tab);
				// Tabs use three different selected drawables, and any of them counts as marked.
				// Exactly the clicked tab must be marked.
				boolean selected = res == R.drawable.abouttravel_selected || res == R.drawable.auto_selected
						|| res == R.drawable.camping_selected;
				assertEquals(pages[i], tab == tabs[i], selected);
			}
		}
	}

	@Test
	public void mapShowsTheFestivalGroundsPageZoomable() throws Exception {
		open(4);
		WebView web = find(R.id.web);
		assertEquals("Festgelände", title());
		assertEquals("file:///android_asset/festival.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getBuiltInZoomControls());
		assertTrue(asset("festival.html").contains("Arena 1"));
	}

	@Test
	public void bookletSwipesToItsNextPage() {
		open(14);
		ViewPager pager = find(R.id.myfivepanelpager);
		assertEquals(5, pager.getAdapter().getCount());

		pager.beginFakeDrag();
		// A leftward drag of 80% of the pager's width, followed by time to settle, must land on
		// page 1.
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		idle(1000);

		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every page the pager has created must show an image.
			assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
		}
	}

	@Test
	public void sponsorsShowTheirPage() throws Exception {
		open(22);
		assertEquals("ESAF-Partner", title());
		assertEquals("file:///android_asset/sponsor.html", shadowOf((WebView) find(R.id.webView)).getLastLoadedUrl());
		assertTrue(asset("sponsor.html").contains("Königspartner"));
	}

	@Test
	public void disclaimerShowsItsText() {
		open(23);
		assertEquals("Disclaimer", title());
		assertTrue(shownHtml(R.id.webView).contains(main.getString(R.string.Disclaimer_text1)));
	}

	@Test
	public void firstStartShowsTheDisclaimerToAcceptOnlyOnce() {
		Intent toMain = startThroughSplash();
		Main_Activity first = Robolectric.buildActivity(Main_Activity.class, toMain).setup().get();
		// The first start leads on from the main screen to the disclaimer.
		Intent toDisclaimer = shadowOf(first).getNextStartedActivity();
		assertEquals(DisclaimerFirstStart_Activity.class.getName(), toDisclaimer.getComponent().getClassName());

		DisclaimerFirstStart_Activity disclaimer = Robolectric.buildActivity(DisclaimerFirstStart_Activity.class, toDisclaimer).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(main.getString(R.string.disclaimer_alert_text), shadowOf(alert).getMessage().toString());
		// Accepting with rightBtn finishes the disclaimer screen.
		disclaimer.findViewById(R.id.rightBtn).performClick();
		assertTrue(disclaimer.isFinishing());

		Main_Activity second = Robolectric.buildActivity(Main_Activity.class, startThroughSplash()).setup().get();
		// After the disclaimer has been accepted, a second start opens no further screen.
		assertEquals(null, shadowOf(second).getNextStartedActivity());
	}

	private Intent startThroughSplash() {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		// The splash screen moves on after a delay, and 2500 ms of idling lets it start the main
		// screen.
		idle(2500);
		Intent toMain = shadowOf(splash).getNextStartedActivity();
		assertFalse(toMain == null);
		return toMain;
	}
}
