/*
 * Each test builds and shows Main_Activity, then runs downloads against the server and checks
 * DatabaseHandler's tables or the list on the screen. download runs one DownloadDataAsync whose
 * listener adds one line per outcome to reports, and waits for a new line. Tests read reports by
 * index, so the order of downloads within a test matters. rowTexts and collect gather the text of
 * every TextView in a list's rows, so that assertions can look at what is shown.
 */
package com.lorroria.esaf2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroria.esaf2013.activity.participants.ParticipantList_Activity;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The festival data reaches the screens: DownloadDataAsync fetches a feed from the server's
 * stand-in, StoreDataInTables stores it through DatabaseHandler and the screen reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FestivalSyncTest {

	private Main_Activity main;
	private final List<String> reports = new ArrayList<String>();

	@Before
	public void start() {
		// participantListFillsFromTheServer reads this activity's subActivity, so the activity is
		// built fresh before each test.
		main = Robolectric.buildActivity(Main_Activity.class).setup().visible().get();
	}

	@Test
	public void participantListFillsFromTheServer() throws Exception {
		// the participant screen's own fetch, which its handler runs
		((ParticipantList_Activity) main.subActivity).startHandler();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// Waits until a known row is shown. rowTexts returns an empty list while the list has no
		// adapter.
		FestivalStandIn.waitFor(() -> rowTexts(list).contains("Muster Hans"));

		List<String> texts = rowTexts(list);
		assertTrue(texts.toString(), texts.contains("Muster Hans") && texts.contains("Vorlage Kurt"));
		// Ersatz Beat is served but must not be listed, because a reserve is not shown.
		assertTrue("a reserve is not listed", !texts.contains("Ersatz Beat"));
	}

	@Test
	public void aRequestNotOlderThanTheDataGetsNoDataAgain() throws Exception {
		DatabaseHandler db = DatabaseHandler.getHelper();
		download("getSchwingerliste", Common.ForcedUpdate);
		// A report reads "completed " followed by the server's last-updated stamp, and the rest of
		// the text is kept as the next request's time stamp.
		String timeStamp = reports.get(0).substring("completed ".length());
		assertTrue(db.getAllParticipant().size() > 0);

		db.DeleteAllFromTable(DatabaseHandler.TABLE_Participant);
		// A request with that same stamp is reported complete with the same stamp but stores
		// nothing, so the emptied table stays empty.
		download("getSchwingerliste", timeStamp);
		assertEquals("completed " + timeStamp, reports.get(1));
		assertEquals(0, db.getAllParticipant().size());
	}

	@Test
	public void forcedUpdateReplacesTheTableAndKeepsEveryFightsQuota() throws Exception {
		DatabaseHandler db = DatabaseHandler.getHelper();
		db.addParticipant(new Participant(false, "9999"));
		download("getSchwingerliste", Common.ForcedUpdate);
		// The forced update replaces the table, so 9999 is gone, and getParticipant then returns
		// an object with an empty id.
		assertEquals("a participant the server no longer has", "", db.getParticipant("9999")._id);
		assertEquals("Muster Hans", db.getParticipant("1001")._name);

		download("getLivetickerData", Common.ForcedUpdate);
		// Each fight keeps its own quota: 55 for E-1-1 and 50 for E-2-1.
		assertEquals(55, db.getQuotaForLiveTickerFights("E-1-1")._participant1, 0);
		assertEquals(50, db.getQuotaForLiveTickerFights("E-2-1")._participant1, 0);
	}

	@Test
	public void failedDownloadIsReportedAsFailedOnlyOnTheUiThread() throws Exception {
		download("getUnbekannt", Common.ForcedUpdate);
		// Exactly one report is expected, a failure, and it is delivered on the main looper.
		assertEquals("[failed on the UI thread]", reports.toString());
	}

	@Test
	public void anArenasRunningFightsAreThoseEndingFromHalfAnHourAgoOn() {
		DatabaseHandler db = DatabaseHandler.getHelper();
		db.DeleteAllFromTable(DatabaseHandler.TABLE_LiveTickerFight);
		// day is 86 400 000 ms.
		long now = new Date().getTime(), day = 24 * 3600000L;
		// one running fight ending each day, from six days ago to six days on
		for (int d = -6; d <= 6; d++) {
			// Fight "E" + d ends d days from now, so the ids run from E-6 to E6, and all are in
			// arena 1.
			db.addLiveTickerFight(new LiveTickerFight(1, false, new Date(now + d * day), new Date(now), "E" + d, 0, "1001", 0, "hell",
					0, "1002", 0, "dunkel", 0, 1, d + 7, "gestartet", 0));
		}
		TreeSet<String> kept = new TreeSet<String>();
		for (LiveTickerFight fight : db.getLiveTickerFightArenaDeletedAndEndTimePredicate(1)) {
			kept.add(fight._id);
		}
		// Only fights ending now or later are kept. A fight that ended a day or more ago is before
		// the half-hour bound, so E-1 to E-6 drop out.
		assertEquals(new TreeSet<String>(Arrays.asList("E0", "E1", "E2", "E3", "E4", "E5", "E6")), kept);
	}

	@Test
	public void loadingTheNewsLeavesTheZoneLiveTickerTimesAreReadIn() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is Zurich for the test and is restored in finally, so other tests keep
		// the JVM's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Zurich"));
		try {
			DatabaseHandler db = DatabaseHandler.getHelper();
			download("getLivetickerData", Common.ForcedUpdate);
			Date endTime = db.getLiveTickerFightFromId("E-2-1")._endTime;
			download("getNews", Common.ForcedUpdate);
			download("getLivetickerData", Common.ForcedUpdate);
			// Reading the live ticker again after the news must give E-2-1 the same end time as
			// before. If loading the news changed the zone, the end time would shift.
			assertEquals(endTime, db.getLiveTickerFightFromId("E-2-1")._endTime);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Runs a download as the screens do (the live ticker as index 0, the news as index 6, else as
	 * the participants' index 5) and waits for its report.
	 */
	private void download(String service, String timeStamp) throws InterruptedException {
		// Only a report added after this count ends the wait.
		final int before = reports.size();
		new DownloadDataAsync(service, new OnDownloadCompleted() {

			public void onDownloadFailed(int index) {
				reports.add("failed" + (Looper.myLooper() == Looper.getMainLooper() ? " on the UI thread" : ""));
			}

			public void onDownloadCompleted(int index, String lastUpdated, int updateInterval) {
				reports.add("completed " + lastUpdated);
			}
		}, service.equals("getLivetickerData") ? 0 : service.equals("getNews") ? 6 : 5, timeStamp).execute();
		FestivalStandIn.waitFor(() -> reports.size() > before);
		// room for a second report of the same download
		Thread.sleep(100);
		// After the pause, idling delivers any second report, which the failure test's exact list
		// would catch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		// The adapter is checked on every pass, because the list may have none yet.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// The recursion is depth-first, so the texts keep the order they have in the row's layout.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
