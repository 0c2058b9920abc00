package com.lorroria.esaf2013.activity.pointlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;

import java.util.Arrays;

import org.junit.Test;

public class PointlistListTest extends ScreenTest {

	@Test
	public void pointListFromTheLiveTickerSearchesAndOpensTheScoreSheet() throws Exception {
		View centre = openRow(11);
		ListView list = (ListView) centre.findViewById(R.id.listView);
		waitFor("fights", () -> rows(list).size() >= 3);
		centre.findViewById(R.id.footer).performClick();
		waitFor("points", () -> rows(list).size() >= 6);
		System.out.println(texts(centre));
		System.out.println(rows(list));
		search(centre, "probe");
		for (int i = 0; i < 10; i++) { Thread.sleep(300); System.out.println("R " + rows(list)); }
		System.out.println(rows(list));
		tapRow(list, "Probe Toni");
		Activity sheet = started(main);
		waitFor("sheet", () -> texts(sheet.getWindow().getDecorView()).contains("Exempel"));
		System.out.println(texts(sheet.getWindow().getDecorView()));
	}
}
