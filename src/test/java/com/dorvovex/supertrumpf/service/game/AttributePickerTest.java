/*
 * Samples AttributePicker 2000 times per difficulty on a card whose two attributes have winning
 * probabilities 0.3 and 0.6. Easy must favour the weaker one and hard the stronger one, within
 * bounds wide enough for chance.
 */
package com.dorvovex.supertrumpf.service.game;

import static org.junit.Assert.assertTrue;

import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.GameStatus;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributePickerTest {

	@Test
	public void easyMostlyPicksTheWeakerAttributeAndHardTheStronger() {
		AttributeValue weaker = WinnerFinderTest.value(11, 1, "gt", "640", 0.3f);
		AttributeValue stronger = WinnerFinderTest.value(12, 2, "gt", "22", 0.6f);
		Card card = new Card();
		card.setAttributeValues(Arrays.asList(weaker, stronger));
		AttributePicker picker = new AttributePicker();
		int easy = 0, hard = 0;
		for (int i = 0; i < 2000; i++) {
			AttributeValue picked = picker.pickAttribute(card, GameStatus.DIFFICULTY_EASY);
			// The picker must return one of the card's own AttributeValue objects, checked by
			// identity.
			assertTrue(picked == weaker || picked == stronger);
			easy += picked == weaker ? 1 : 0;
			hard += picker.pickAttribute(card, GameStatus.DIFFICULTY_HARD) == weaker ? 1 : 0;
		}
		// weights 8:3 on easy and 3:8 on hard, so about 1455 and 545 of 2000
		assertTrue("easy picked the weaker " + easy + " times", easy > 1250);
		assertTrue("hard picked the weaker " + hard + " times", hard < 750);
	}
}
