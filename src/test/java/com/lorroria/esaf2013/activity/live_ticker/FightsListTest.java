package com.lorroria.esaf2013.activity.live_ticker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;

import java.util.Arrays;

import org.junit.Test;

public class FightsListTest extends ScreenTest {

	@Test
	public void liveFightsPerArenaOpenTheDuelAndTheArenaHistory() throws Exception {
		View centre = openRow(11);
		ListView fights = (ListView) centre.findViewById(R.id.listView);
		waitFor("fights", () -> rows(fights).size() >= 3);
		System.out.println(rows(fights));
		tapRow(fights, "Muster Hans");
		System.out.println(texts(started(main).getWindow().getDecorView()));
		fights.getChildAt(1).findViewById(R.id.verlauf).performClick();
		Activity history = started(main);
		ListView historyList = (ListView) history.findViewById(R.id.listView);
		waitFor("history", () -> rows(historyList).size() >= 2);
		System.out.println(texts(history.getWindow().getDecorView()));
		System.out.println(rows(historyList));
		search(history.getWindow().getDecorView(), "testa");
		System.out.println(rows(historyList));
		tapRow(historyList, "Testa Marc");
		System.out.println(texts(started(history).getWindow().getDecorView()));
	}
}
