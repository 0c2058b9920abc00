/*
 * Checks the festival and entertainment programme screens, opened from sidebar rows 1 and 2, by
 * reading the HTML last given to the pull-to-refresh WebView. The tests check the header image and
 * the order of two day headings. Each test then empties the screen's table and removes its fetch
 * timestamp from main's preferences, so the entries can return only through a new download. It
 * starts that download either with a downward drag or by advancing the main looper 101 seconds. It
 * then waits for the headings or the stored row count to come back. ScreenBase supplies main, the
 * sidebar taps and the looper clock.
 */
package com.lorroria.esaf2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.extra.PullToRefreshWebView;

import org.junit.Test;

/**
 * The festival and entertainment programmes: the stand-in server's entries under the banner, and
 * a pull that loads them again.
 */
public class ProgrammeTest extends ScreenBase {

	/**
	 * Robolectric's WebView shadow keeps only the last loadDataWithBaseURL call, so this sees HTML
	 * passed that way and nothing loaded by URL.
	 */
	private String shownHtml() {
		WebView web = ((PullToRefreshWebView) find(R.id.webView)).getRefreshableView();
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private void checkEntriesInOrderAndPullLoadsAgain(String first, String second, String table, String timeStamp) throws Exception {
		FestivalStandIn.waitFor(() -> shownHtml().contains(first));
		String html = shownHtml();
		assertTrue(html.contains("file:///android_asset/header_de.png"));
		// Opening the asset throws if header_de.png is not packaged, so the image the HTML points
		// at must exist.
		main.getAssets().open("header_de.png").close();
		assertTrue(html.indexOf(first) < html.indexOf(second));

		// only a download can bring the entries back
		DatabaseHandler.getHelper().DeleteAllFromTable(table);
		main.getPreferences(Context.MODE_PRIVATE).edit().remove(timeStamp).commit();
		PullToRefreshWebView pull = find(R.id.webView);
		// Blanking the WebView first means the contains checks below fail until the screen loads
		// fresh HTML, so content left over from before the pull cannot pass them.
		pull.getRefreshableView().loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
		long down = SystemClock.uptimeMillis();
		// A down at y 10, a move to y 300 and an up at x 100, 100 ms apart, make a 290-pixel
		// downward drag that the pull-to-refresh view gets as a pull.
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		FestivalStandIn.waitFor(() -> shownHtml().contains(second));
		// The first heading is checked only after the second is back, so both must come from the
		// reload.
		assertTrue(shownHtml().contains(first));
	}

	@Test
	public void festivalProgrammeShowsItsDaysAndAPullLoadsAgain() throws Exception {
		open(1);
		checkEntriesInOrderAndPullLoadsAgain("<h2>Samstag</h2>", "<h2>Sonntag</h2>",
				DatabaseHandler.TABLE_FestivalPlanFeedEntry, AppContent._festprogrammTimeStamp);
	}

	@Test
	public void entertainmentProgrammeShowsItsEveningsAndAPullLoadsAgain() throws Exception {
		open(2);
		checkEntriesInOrderAndPullLoadsAgain("<h2>Freitagabend</h2>", "<h2>Samstagabend</h2>",
				DatabaseHandler.TABLE_EntertainmentPlanFeedEntry, AppContent._unterhaltungsprogrammTimeStamp);
	}

	/**
	 * Both screens run in one test, one after the other, on the same started Main_Activity.
	 */
	@Test
	public void bothProgrammesLoadAgainAfterTheirUpdateInterval() throws Exception {
		checkLoadsAgainAfterItsUpdateInterval(1, "<h2>Sonntag</h2>", DatabaseHandler.TABLE_FestivalPlanFeedEntry,
				AppContent._festprogrammTimeStamp, () -> DatabaseHandler.getHelper().getAllFestivalPlanFeedItems().size());
		checkLoadsAgainAfterItsUpdateInterval(2, "<h2>Samstagabend</h2>", DatabaseHandler.TABLE_EntertainmentPlanFeedEntry,
				AppContent._unterhaltungsprogrammTimeStamp, () -> DatabaseHandler.getHelper().getAllEntertainmentPlanFeedItems().size());
	}

	/**
	 * pos is the sidebar row to open, shown is a heading that marks the screen as loaded, and
	 * stored counts the rows that the screen's table holds now.
	 */
	private void checkLoadsAgainAfterItsUpdateInterval(int pos, String shown, String table, String timeStamp,
			java.util.function.IntSupplier stored) throws Exception {
		open(pos);
		FestivalStandIn.waitFor(() -> shownHtml().contains(shown));
		// The database lives on from earlier tests: wait for this screen's own download as well.
		FestivalStandIn.waitFor(() -> main.getPreferences(Context.MODE_PRIVATE).contains(timeStamp));
		// The count is taken after this screen's own download, so it is the number the reload has
		// to restore; for example, 5 stored rows must be 5 again after the table is emptied.
		int count = stored.getAsInt();
		DatabaseHandler.getHelper().DeleteAllFromTable(table);
		main.getPreferences(Context.MODE_PRIVATE).edit().remove(timeStamp).commit();
		// Moves the main looper clock on 101 s with no pull, so only a reload that the screen
		// times itself can fill the table again.
		idle(101000);
		FestivalStandIn.waitFor(() -> stored.getAsInt() == count);
		assertEquals(count, stored.getAsInt());
	}
}
