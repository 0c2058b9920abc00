package com.lorroria.esaf2013.activity.live_ticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import java.util.Arrays;

import org.junit.Test;

public class FightsListTest extends ScreenTest {

	@Test
	public void runningFightsPerArenaOpenTheDuelAndTheArenaHistory() throws Exception {
		newDevice(DatabaseHandler.TABLE_LiveTickerFight);
		ListView fights = (ListView) openRow(11).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(fights).size() == 4);
		assertEquals(Arrays.asList("Platz 1|Verlauf|", "1|Muster Hans|0.00|3|Exempel Sepp|0.00|50%|30%|20%|", "Platz 2|Verlauf|", ""),
				rows(fights));
		tapRow(fights, "Muster Hans");
		assertEquals("Duell|1|Muster Hans|0.00|- | -|3|Exempel Sepp|0.00|50%|30%|20%|", texts(started(main).getWindow().getDecorView()));

		tap(withText(fights, "Verlauf"));
		Activity history = started(main);
		ListView historyList = (ListView) history.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(historyList).size() == 3);
		assertEquals("Kampfverlauf Platz 1|", texts(history.findViewById(R.id.centreTitle)));
		assertEquals(3, rows(historyList).size());
		search(history.getWindow().getDecorView(), "testa");
		assertEquals(Arrays.asList("5|Testa Marc|8.50|o | +|6|Vorlage Kurt|9.75|60%|20%|20%|"), rows(historyList));
		tapRow(historyList, "Testa Marc");
		assertEquals("Duell|5|Testa Marc|8.50|o | +|6|Vorlage Kurt|9.75|60%|20%|20%|", texts(started(history).getWindow().getDecorView()));
	}

	@Test
	public void theArenaHistoryFindsANameTypedWithItsAccentsAndWatchesItsSearchOnce() throws Exception {
		newDevice(DatabaseHandler.TABLE_LiveTickerFight);
		rename("1005", "Testa Marc-André");
		ListView fights = (ListView) openRow(11).findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(fights).size() == 4);
		tap(withText(fights, "Verlauf"));
		Activity history = started(main);
		ListView historyList = (ListView) history.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(historyList).size() == 3);
		search(history.getWindow().getDecorView(), "andré");
		assertEquals(Arrays.asList("5|Testa Marc-André|8.50|o | +|6|Vorlage Kurt|9.75|60%|20%|20%|"), rows(historyList));
		assertEquals(1, shadowOf((EditText) history.findViewById(R.id.inputSearch)).getWatchers().size());
	}
}
