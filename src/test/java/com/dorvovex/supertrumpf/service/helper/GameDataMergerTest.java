/*
 * Checks GameDataMerger.mergeCardSets on card sets built in memory. held is changed in place from
 * the received sets and from the lists of deleted ids given to the constructor. Each card carries
 * one value of attribute 1, whose id is ten times the card id plus one.
 */
package com.dorvovex.supertrumpf.service.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dorvovex.supertrumpf.service.entities.Attribute;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.CardSet;
import com.dorvovex.supertrumpf.service.entities.DatabaseEntity;
import com.dorvovex.supertrumpf.service.entities.Description;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataMergerTest {

	@Test
	public void dropsDeletedKeepsKnownWithNewValuesAndAppendsNew() {
		Card alma = card(1, "640"), berta = card(2, "710");
		List<CardSet> held = new ArrayList<CardSet>(Arrays.asList(cardSet(1, alma, berta), cardSet(5)));
		List<CardSet> received = Arrays.asList(cardSet(1, card(1, "655"), card(3, "585")), cardSet(7));

		// The first list names card set 5 as deleted and the second names card 2; the other three
		// constructor arguments are null.
		new GameDataMerger(Arrays.asList(5), Arrays.asList(2), null, null, null).mergeCardSets(received, held);

		// Set 5 is gone, set 1 stays first, and the received set 7 is appended after it.
		assertEquals(Arrays.asList(1, 7), ids(held));
		List<Card> cards = held.get(0).getCards();
		assertEquals(Arrays.asList(1, 3), ids(cards));
		// Same object: held card 1 is updated in place rather than replaced by the received copy,
		// and card 3 is appended after it.
		assertSame(alma, cards.get(0));
		assertEquals("655", alma.getAttributeValues().get(0).getValue());
	}

	private static Card card(int id, String weight) {
		Attribute attribute = new Attribute();
		attribute.setId(1);
		AttributeValue value = new AttributeValue();
		value.setId(id * 10 + 1);
		value.setAttribute(attribute);
		value.setValue(weight);
		Card card = new Card();
		card.setId(id);
		// The lists are mutable because the merge adds and removes entries; Arrays.asList alone
		// throws UnsupportedOperationException on add.
		card.setAttributeValues(new ArrayList<AttributeValue>(Arrays.asList(value)));
		card.setNames(new ArrayList<Description>());
		card.setDescriptions(new ArrayList<Description>());
		return card;
	}

	private static CardSet cardSet(int id, Card... cards) {
		CardSet cardSet = new CardSet();
		cardSet.setId(id);
		cardSet.setAttributes(new ArrayList<Attribute>());
		cardSet.setDescriptions(new ArrayList<Description>());
		cardSet.setCards(new ArrayList<Card>(Arrays.asList(cards)));
		return cardSet;
	}

	private static List<Integer> ids(List<? extends DatabaseEntity> entities) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DatabaseEntity entity : entities) {
			ids.add(entity.getId());
		}
		return ids;
	}
}
