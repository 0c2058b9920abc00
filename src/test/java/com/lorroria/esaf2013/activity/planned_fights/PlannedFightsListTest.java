package com.lorroria.esaf2013.activity.planned_fights;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;

import java.util.Arrays;

import org.junit.Test;

public class PlannedFightsListTest extends ScreenTest {

	@Test
	public void pairingsShowSearchAndOpenTheDuel() throws Exception {
		View centre = openRow(10);
		ListView pairings = (ListView) centre.findViewById(R.id.listView);
		waitFor("pairings", () -> rows(pairings).size() == 3);
		System.out.println(rows(pairings));
		System.out.println(texts(centre));
		search(centre, "probe");
		System.out.println(rows(pairings));
		tapRow(pairings, "Probe Toni");
		System.out.println(texts(started(main).getWindow().getDecorView()));
	}
}
