/*
 * Tests the ranking lists on a device with empty ranking tables: the list of lists, one ranking
 * grouped by points with search, and the score sheet. The first test holds downloads with a latch
 * and clears the festival flag, checks the placeholder before any answer, then releases the latch.
 */
package com.lorroria.esaf2013.activity.official_ranking_list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class RankingListsTest extends ScreenTest {

	@Test
	public void aListGroupedByPointsSearchesAndOpensTheScoreSheet() throws Exception {
		newDevice(DatabaseHandler.TABLE_RankingList, DatabaseHandler.TABLE_Ranking);
		// opened before a download has told whether the festival is open
		DownloadDataAsync.festbetrieb = false;
		// Downloads wait on this latch until countDown, so the placeholder check sees the state
		// before any answer.
		CountDownLatch network = holdDownloads();
		View centre = openRow(9);
		View placeholder = centre.findViewById(R.id.dummy_graphics);
		assertEquals(View.VISIBLE, placeholder.getVisibility());
		network.countDown();
		ListView lists = (ListView) centre.findViewById(R.id.listView);
		// Waits on both conditions, because the list and the placeholder may update separately.
		FestivalStandIn.waitFor(() -> rows(lists).size() == 1 && placeholder.getVisibility() == View.GONE);
		assertEquals(View.GONE, placeholder.getVisibility());
		assertEquals(Arrays.asList("Zwischenrangliste|1. Gang|"), rows(lists));

		tapRow(lists, "1. Gang");
		Activity ranking = started(main);
		ListView list = (ListView) ranking.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(list).size() == 11);
		// Eleven rows: one header per points value and one row per participant, with 9.00 grouping
		// two participants under one header.
		assertEquals(Arrays.asList("10.00 Punkte|", "Muster Hans|Beispielwil|1|", "9.75 Punkte|", "Vorlage Kurt|Vorlagen|6|",
				"9.00 Punkte|", "Exempel Sepp|Mustertal|3|", "Probe Toni|Testdorf|4|", "8.75 Punkte|", "Beispiel Ueli|Probstatt|2|",
				"8.50 Punkte|", "Testa Marc|Exemplens|5|"), rows(list));

		search(ranking.getWindow().getDecorView(), "vorlage");
		assertEquals(Arrays.asList("9.75 Punkte|", "Vorlage Kurt|Vorlagen|6|"), rows(list));
		tapRow(list, "Vorlage Kurt");
		Activity sheet = started(ranking);
		ListView rounds = (ListView) sheet.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(rounds).size() == 1);
		assertEquals(Arrays.asList("1|Testa Marc|+|9.75|"), rows(rounds));

		// Tapping the name on the score sheet opens that participant's page, titled with the name.
		tap(sheet.findViewById(R.id.participantName));
		assertEquals("Vorlage Kurt|", texts(started(sheet).findViewById(R.id.centreTitle)));
	}

	@Test
	public void aMatchFurtherDownItsGroupKeepsItsScoreAndAccentsAsStoredAreFound() throws Exception {
		newDevice(DatabaseHandler.TABLE_RankingList, DatabaseHandler.TABLE_Ranking);
		rename("1004", "Probe Töni");
		ListView lists = (ListView) openRow(9).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(lists).size() == 1);
		tapRow(lists, "1. Gang");
		Activity ranking = started(main);
		ListView list = (ListView) ranking.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(list).size() == 11);
		// Probe Töni is the second row of the 9.00 group, yet the result still shows that group's
		// header.
		search(ranking.getWindow().getDecorView(), "töni");
		assertEquals(Arrays.asList("9.00 Punkte|", "Probe Töni|Testdorf|4|"), rows(list));
	}
}
