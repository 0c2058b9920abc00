/*
 * Robolectric tests that drive the home screen. Each test builds HomeActivity, waits for the card
 * set through awaitCardSet, clicks a button and uses next to get the screen that the click
 * started. The first test checks that four buttons each open their own screen. The second opens
 * the gallery and inflates every row to check its label, picture and attributes, and ends with the
 * full list of card names.
 */
package com.dorvovex.supertrumpf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovex.supertrumpf.TrumpfTestBase;
import com.dorvovex.supertrumpf.ui.activities.GalleryActivity;
import com.dorvovex.supertrumpf.ui.activities.GameOptionsActivity;
import com.dorvovex.supertrumpf.ui.activities.HighScoresActivity;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;
import com.dorvovex.supertrumpf.ui.activities.RulesActivity;
import com.lorroria.esaf2013.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends TrumpfTestBase {

	@Test
	public void homeOpensRulesGalleryHighScoresAndOptions() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The card set must be in place before any click, because the gallery's rows are built
		// from it.
		awaitCardSet();
		home.findViewById(R.id.rulesButton).performClick();
		// Each click is checked with next against the screen class it should open before the
		// following button is clicked.
		RulesActivity rules = next(home, RulesActivity.class);
		assertEquals("Spielregeln", ((TextView) rules.findViewById(R.id.actionbar_title)).getText().toString());
		home.findViewById(R.id.galleryButton).performClick();
		next(home, GalleryActivity.class);
		home.findViewById(R.id.highScoresButton).performClick();
		next(home, HighScoresActivity.class);
		home.findViewById(R.id.startGameButton).performClick();
		next(home, GameOptionsActivity.class);
	}

	@Test
	public void galleryShowsEveryCardWithPictureAndAttributes() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		awaitCardSet();
		home.findViewById(R.id.galleryButton).performClick();
		ListView gallery = (ListView) next(home, GalleryActivity.class).findViewById(R.id.card_gallery);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			// Passing no view to recycle makes the adapter build a fresh row, so each card is
			// checked on its own views.
			View card = gallery.getAdapter().getView(i, null, gallery);
			names.add(((TextView) card.findViewById(R.id.card_label)).getText().toString());
			// The card's name is the failure message, so a card without a bitmap is named in the
			// report. The cast fails if the image is not a BitmapDrawable.
			assertNotNull(names.get(i), ((BitmapDrawable) ((ImageView) card.findViewById(R.id.card_image)).getDrawable()).getBitmap());
			LinearLayout attributes = (LinearLayout) card.findViewById(R.id.card_attribute_container);
			// Every card has exactly five attributes, and the first of them is Gewicht.
			assertEquals(5, attributes.getChildCount());
			assertEquals("Gewicht", ((TextView) attributes.getChildAt(0).findViewById(R.id.attribute_name)).getText().toString());
		}
		// findViewById returns the first attribute_value in the row, which is the value of the
		// first attribute (the weight) of row 0, Alma.
		View alma = gallery.getAdapter().getView(0, null, gallery);
		assertEquals("640 kg", ((TextView) alma.findViewById(R.id.attribute_value)).getText().toString());
		// the shipped six and the backend's two new ones
		assertEquals(List.of("Alma", "Berta", "Cäcilia", "Dora", "Erika", "Frieda", "Gritli", "Hanna"), names);
	}
}
