package com.lorroria.esaf2013.activity.official_ranking_list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenTest;

import java.util.Arrays;

import org.junit.Test;

public class RankingListsTest extends ScreenTest {

	@Test
	public void aListGroupedByPointsSearchesAndOpensTheScoreSheet() throws Exception {
		View centre = openRow(9);
		ListView lists = (ListView) centre.findViewById(R.id.listView);
		waitFor("lists", () -> rows(lists).size() == 1);
		System.out.println(texts(centre));
		tapRow(lists, "1. Gang");
		Activity ranking = started(main);
		ListView list = (ListView) ranking.findViewById(R.id.listView);
		waitFor("ranking", () -> rows(list).size() > 6);
		System.out.println(texts(ranking.getWindow().getDecorView()));
		System.out.println(rows(list));
		search(ranking.getWindow().getDecorView(), "vorlage");
		System.out.println(rows(list));
		tapRow(list, "Vorlage Kurt");
		Activity sheet = started(ranking);
		System.out.println(texts(sheet.getWindow().getDecorView()));
		((View) sheet.findViewById(R.id.participantName).getParent().getParent()).performClick();
		Activity portrait = started(sheet);
		System.out.println(texts(portrait.getWindow().getDecorView()));
	}
}
