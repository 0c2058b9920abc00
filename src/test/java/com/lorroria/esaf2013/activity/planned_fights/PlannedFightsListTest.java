/*
 * Robolectric test of the planned fights screen that row 10 opens. While a latch is held the
 * placeholder graphic shows; after the latch is released, the three pairings must replace it.
 * Search then narrows the list, and a tap opens the duel, whose right button brings up the share
 * dialog.
 */
package com.lorroria.esaf2013.activity.planned_fights;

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
import org.robolectric.shadows.ShadowDialog;

public class PlannedFightsListTest extends ScreenTest {

	@Test
	public void thePairingsReplaceThePlaceholderSearchAndOpenTheDuelWithItsShareSheet() throws Exception {
		newDevice(DatabaseHandler.TABLE_PlannedFight);
		// opened before a download has told whether the festival is open
		DownloadDataAsync.festbetrieb = false;
		// The placeholder is checked while this latch is still up; counting it down lets the
		// pairings arrive.
		CountDownLatch network = holdDownloads();
		View centre = openRow(10);
		View placeholder = centre.findViewById(R.id.dummy_graphics);
		assertEquals(View.VISIBLE, placeholder.getVisibility());
		network.countDown();
		ListView pairings = (ListView) centre.findViewById(R.id.listView);
		// The check waits on both the row count and the hidden placeholder, since they need not
		// change at the same moment.
		FestivalStandIn.waitFor(() -> rows(pairings).size() == 3 && placeholder.getVisibility() == View.GONE);
		assertEquals(View.GONE, placeholder.getVisibility());
		// A row reads place, number and name of each side, then three percentages summing to 100,
		// e.g. 50+30+20.
		assertEquals(Arrays.asList("Platz 1|1|Muster Hans|3|Exempel Sepp|50%|30%|20%|",
				"Platz 2|2|Beispiel Ueli|5|Testa Marc|40%|25%|35%|", "Platz 2|4|Probe Toni|6|Vorlage Kurt|45%|30%|25%|"), rows(pairings));

		search(centre, "probe");
		assertEquals(Arrays.asList("Platz 2|4|Probe Toni|6|Vorlage Kurt|45%|30%|25%|"), rows(pairings));
		tapRow(pairings, "Probe Toni");
		Activity duel = started(main);
		// The duel screen repeats the tapped pairing's numbers, names and percentages under
		// "Duell".
		assertEquals("Duell|4|Probe Toni|6|Vorlage Kurt|45%|30%|25%|", texts(duel.getWindow().getDecorView()));
		tap(duel.findViewById(R.id.rightBtn));
		assertEquals("Tipp abgeben|Facebook|Twitter|Abbrechen|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}
}
