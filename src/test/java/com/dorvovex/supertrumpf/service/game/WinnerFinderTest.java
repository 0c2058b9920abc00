/*
 * Checks WinnerFinder.getRoundResult on cards built here, each with a gt weight as attribute 1 and
 * an lt climbing time as attribute 5. The first card passed is the local player's, the third
 * argument selects the attribute, and the last flags a penalty. card and value are also used by
 * AttributePickerTest.
 */
package com.dorvovex.supertrumpf.service.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvovex.supertrumpf.service.entities.Attribute;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.RoundResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinnerFinderTest {

	/**
	 * These ids serve both as the selected attribute and as the base of value ids; card 2's climb
	 * value, for example, gets id 25.
	 */
	private static final int WEIGHT = 1, CLIMB = 5;

	@Test
	public void higherValueWinsOnGtLowerOnLtAndEqualValuesDraw() {
		Card alma = card(1, "640", "95"), berta = card(2, "710", "120");
		assertEquals(RoundResult.RESULT_REMOTE_PLAYER_WINS, WinnerFinder.getRoundResult(alma, berta, WEIGHT, false));
		// A null penalty flag gives the same result as false.
		assertEquals(RoundResult.RESULT_LOCAL_PLAYER_WINS, WinnerFinder.getRoundResult(berta, alma, WEIGHT, null));
		// compared as numbers: 95 minutes is less than 120
		assertEquals(RoundResult.RESULT_LOCAL_PLAYER_WINS, WinnerFinder.getRoundResult(alma, berta, CLIMB, false));
		assertEquals(RoundResult.RESULT_REMOTE_PLAYER_WINS, WinnerFinder.getRoundResult(berta, alma, CLIMB, false));
		// 640 against 640 on weight draws although the climb times differ, since only the selected
		// attribute is compared.
		assertEquals(RoundResult.RESULT_DRAW, WinnerFinder.getRoundResult(alma, card(3, "640", "80"), WEIGHT, false));
	}

	@Test
	public void penaltyComesFirstAndNoSelectionAbortsTheRound() {
		Card alma = card(1, "640", "95"), berta = card(2, "710", "120");
		// With the penalty flag set, the result is RESULT_PENALTY even when no attribute is
		// selected. Only without the flag does a null selection abort the game.
		assertEquals(RoundResult.RESULT_PENALTY, WinnerFinder.getRoundResult(berta, alma, WEIGHT, true));
		assertEquals(RoundResult.RESULT_PENALTY, WinnerFinder.getRoundResult(berta, alma, null, true));
		assertEquals(RoundResult.RESULT_GAME_ABORTED, WinnerFinder.getRoundResult(berta, alma, null, false));
		try {
			// Neither card has attribute 9, so the call must throw a RuntimeException whose
			// message starts with the given text.
			WinnerFinder.getRoundResult(berta, alma, 9, false);
			throw new AssertionError("an attribute the card lacks has no comparator");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Unit Comparator not supported"));
		}
	}

	/** A card with a weight (kg, "gt") and a climbing time (min, "lt"). */
	static Card card(int id, String weight, String climb) {
		List<AttributeValue> values = new ArrayList<AttributeValue>();
		values.add(value(id * 10 + WEIGHT, WEIGHT, "gt", weight, 0.5f));
		// The padded, upper-case operator must still act as lt, as the climb assertions above
		// require.
		values.add(value(id * 10 + CLIMB, CLIMB, " LT ", climb, 0.5f));
		Card card = new Card();
		card.setId(id);
		card.setAttributeValues(values);
		return card;
	}

	/**
	 * Each value gets its own Attribute object, so values for the same attribute on different
	 * cards share only the id.
	 */
	static AttributeValue value(int id, int attributeId, String operator, String text, float winningProbability) {
		Attribute attribute = new Attribute();
		attribute.setId(attributeId);
		attribute.setUnitCompareOperator(operator);
		AttributeValue value = new AttributeValue();
		value.setId(id);
		value.setAttribute(attribute);
		value.setValue(text);
		value.setWinningProbability(winningProbability);
		return value;
	}
}
