/*
 * Tests the news screen and NewsAdapter. The list holds four entries: position 0 is not among
 * those checked, and the three news titles follow. The detail activity is built with Robolectric
 * from the intent the list started. The time tests store news through StoreDataInTables and render
 * rows through the adapter, expecting GMT+2 times on a twelve-hour clock in any default zone.
 */
package com.lorroria.esaf2013.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenBase;
import com.lorroria.esaf2013.adapter.NewsAdapter;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.StoreDataInTables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The news list, its detail and the time each news shows.
 */
public class NewsTest extends ScreenBase {

	@Test
	public void newsShowNewestFirstWithTimeAndTheDetailOpensItsLinksInTheBrowser() throws Exception {
		open(5);
		final ListView list = find(R.id.listView);
		FestivalStandIn.waitFor(() -> list.getCount() == 4);
		String[] titles = { "Erster Gang beendet", "Anschwingen um 8 Uhr", "Festgelände offen" };
		for (int i = 0; i < titles.length; i++) {
			// getView(i + 1, …) skips position 0, so the three titles are rows 1 to 3, newest
			// first.
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.newsItem)).getText().toString());
			// Requires a day.month date in 2013 followed by a twelve-hour time with AM or PM.
			assertTrue(((TextView) row.findViewById(R.id.newsDateTime)).getText().toString().matches("\\d\\d\\.\\d\\d\\.2013 (0\\d|1[0-2]):\\d\\d [AP]M"));
		}

		// Position 1 holds the first news, so the detail title must be titles[0].
		list.performItemClick(null, 1, 0);
		Intent toDetail = nextStarted();
		NewsDetailSubActivity detail = Robolectric.buildActivity(NewsDetailSubActivity.class, toDetail).setup().get();
		assertEquals(titles[0], ((TextView) detail.findViewById(R.id.centreTitle)).getText().toString());
		WebView web = (WebView) detail.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Muster Hans</a>"));

		String link = "https://example.org/schwinger/1001";
		// Calls the WebView client directly: it must return true and start an ACTION_VIEW intent
		// for the link instead of loading it in the WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
	}

	@Test
	public void newsLoadAgainAfterTheirUpdateInterval() throws Exception {
		open(5);
		final ListView list = find(R.id.listView);
		FestivalStandIn.waitFor(() -> list.getCount() == 4);
		// The database lives on from earlier tests, so the list can show before this screen's own
		// download has stored its news and saved its time stamp.
		FestivalStandIn.waitFor(() -> main.getPreferences(Context.MODE_PRIVATE).contains(AppContent._newsTimeStamp));
		DatabaseHandler db = DatabaseHandler.getHelper();
		// Remembers how many news were stored, then clears the table and the time stamp, so only a
		// new download can bring the count back.
		int count = db.getAllNewsFeedItems().size();
		db.DeleteAllFromTable(DatabaseHandler.TABLE_NewsFeedEntry);
		main.getPreferences(Context.MODE_PRIVATE).edit().remove(AppContent._newsTimeStamp).commit();
		// Idles past the update interval so the screen downloads the news again.
		idle(101000);
		FestivalStandIn.waitFor(() -> db.getAllNewsFeedItems().size() == count);
		assertEquals(count, db.getAllNewsFeedItems().size());
	}

	@Test
	public void newsDateAndTimeAreGmtPlusTwoOnTheTwelveHourClockInAnyDefaultZone() throws Exception {
		JSONArray news = new JSONArray();
		for (String pubDate : new String[] { "2013-08-31T10:05:00", "2013-08-31T22:45:00" }) {
			news.put(new JSONObject().put("feed", "news").put("guid", pubDate).put("pubdate", pubDate)
					.put("description", "Text").put("title", pubDate));
		}
		// Shifted by two hours, 10:05 becomes 12:05 PM and 22:45 becomes 00:45 of the next day,
		// shown as 12:45 AM; the newer one comes first.
		new StoreDataInTables().News(news, "2013-08-31T00:00:00", "de");
		List<String> expected = Arrays.asList("01.09.2013 12:45 AM", "31.08.2013 12:05 PM");
		assertEquals(expected, shownTimes());

		// The default zone is JVM-wide and shared with later tests, hence the restore in finally.
		TimeZone storeZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Zurich")); // as after a restart with nothing newer
		try {
			assertEquals(expected, shownTimes());
		} finally {
			TimeZone.setDefault(storeZone);
		}
	}

	/**
	 * Renders every stored news through a fresh NewsAdapter and collects the date texts in adapter
	 * order.
	 */
	private List<String> shownTimes() {
		NewsAdapter adapter = new NewsAdapter(main, DatabaseHandler.getHelper().getAllNewsFeedItems());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.newsDateTime)).getText().toString());
		}
		return shown;
	}
}
