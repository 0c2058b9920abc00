package com.dorvovex.supertrumpf.service.game;

import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.GameStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Picks an attribute in a random way. The resulting attribute depends on the winning probability.
 * Uses fixed weights per difficulty. 
 */
public class AttributePicker {
	/**
	 * Rows are indexed by difficulty and columns by winning-probability quarter. Easy favours the
	 * 0.25 to 0.5 quarter and hard favours the 0.5 to 0.75 quarter.
	 */
	private static final int[][] DIFFICULTY_WEIGHTS = {{3, 8, 3, 2}, {2, 3, 8, 3}}; // for easy = 0, and hard = 1

	public AttributePicker() {}
	
	/**
	 * Picks an attribute for a given card.
	 * 
	 * @param difficulty
	 * The desired difficulty. 0: most likely card wins, easy; 1: most unlikely card wins, hard.
	 * 
	 * @return
	 * The selected attribute value. May be null in case of an error.
	 */
	public AttributeValue pickAttribute(Card card, Integer difficulty) {
		// difficulty indexes DIFFICULTY_WEIGHTS directly, so it must be 0 or 1 and not null.
		assert (difficulty >= GameStatus.DIFFICULTY_EASY && difficulty <= GameStatus.DIFFICULTY_HARD);
		
		List<AttributeValueWeight> attributeWeights = new ArrayList<AttributeValueWeight>();
		int weightSum = 0;
		for (AttributeValue av : card.getAttributeValues()) {
			float prob = av.getWinningProbability();
			int wpIdx = 0;
			if (prob < 0.25)
				wpIdx = 0;
			else if (prob < 0.5)
				wpIdx = 1;
			else if (prob < 0.75)
				wpIdx = 2;
			else
				wpIdx = 3;
			
			int weight = DIFFICULTY_WEIGHTS[difficulty][wpIdx]; 
			weightSum += weight;
			attributeWeights.add(new AttributeValueWeight(av, weight));
		}

		// pick attribute
		Random r = new Random();
		// The card needs at least one attribute value, since nextInt(0) throws. Example: weights
		// 8, 3 and 2 give a sum of 13. For w = 9 the first entry is skipped (9 >= 8), w becomes 1,
		// and the second entry is selected.
		int w = r.nextInt(weightSum);
		AttributeValue result = null;
		Iterator<AttributeValueWeight> iter = attributeWeights.iterator();
		while (iter.hasNext()) {
			AttributeValueWeight avw = iter.next();
			if (w < avw.weight) {
				result = avw.attributeValue;
				break;
			}
			w -= avw.weight;
		}
		
		// Because w is below weightSum, the loop always selects an entry and result is not null
		// here.
		return result;
	}
	
	protected class AttributeValueWeight {
		public AttributeValue attributeValue;
		public int weight;
		
		public AttributeValueWeight(AttributeValue attributeValue, int weight) {
			this.attributeValue = attributeValue;
			this.weight = weight;
		}
	}
}
