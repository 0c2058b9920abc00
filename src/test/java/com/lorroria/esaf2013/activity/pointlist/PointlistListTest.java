/*
 * Robolectric test that opens the point list from the footer of the live ticker (screen 11), then
 * checks its score-grouped rows, its search, and the score sheet opened by a tap.
 */
package com.lorroria.esaf2013.activity.pointlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.FestivalStandIn;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;

import java.util.Arrays;

import org.junit.Test;

public class PointlistListTest extends ScreenTest {

	@Test
	public void theLiveTickerFooterOpensThePointListWhichSearchesAndOpensTheScoreSheet() throws Exception {
		View centre = openRow(11);
		ListView list = (ListView) centre.findViewById(R.id.listView);
		// The ticker has 4 rows once loaded, one of them the "Punkteliste" footer.
		FestivalStandIn.waitFor(() -> rows(list).size() == 4);
		tap(withText(list, "Punkteliste"));
		// 11 rows: 5 score headings plus 6 participants, with "9.00 Punkte" heading two of them.
		FestivalStandIn.waitFor(() -> rows(list).size() == 11);
		assertEquals("Punkteliste|", centreTitle());
		assertEquals(Arrays.asList("10.00 Punkte|", "Muster Hans|Beispielwil|1|1 Gang/Gänge|", "9.75 Punkte|",
				"Vorlage Kurt|Vorlagen|6|1 Gang/Gänge|", "9.00 Punkte|", "Exempel Sepp|Mustertal|3|1 Gang/Gänge|",
				"Probe Toni|Testdorf|4|1 Gang/Gänge|", "8.75 Punkte|", "Beispiel Ueli|Probstatt|2|1 Gang/Gänge|", "8.50 Punkte|",
				"Testa Marc|Exemplens|5|1 Gang/Gänge|"), rows(list));

		search(centre, "probe");
		FestivalStandIn.waitFor(() -> rows(list).size() == 2);
		// The search keeps the score heading above the one match.
		assertEquals(Arrays.asList("9.00 Punkte|", "Probe Toni|Testdorf|4|1 Gang/Gänge|"), rows(list));
		tapRow(list, "Probe Toni");
		Activity sheet = started(main);
		ListView rounds = (ListView) sheet.findViewById(R.id.listView);
		FestivalStandIn.waitFor(() -> rows(rounds).size() == 1);
		// "o" stands beside 9.00 points, unlike the "+" of a won round.
		assertEquals(Arrays.asList("1|Exempel Sepp|o|9.00|"), rows(rounds));
	}
}
