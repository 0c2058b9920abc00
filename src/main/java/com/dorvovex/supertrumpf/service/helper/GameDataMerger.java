/*
 * Reconciles a locally held tree of card sets with a freshly received one: items whose ids appear
 * in the lists given to the constructor are dropped first, then the new data is folded in.
 * mergeCardSets is the only public entry point. It descends into attributes, descriptions and
 * cards, and each card descends into attribute values, names and descriptions, always with the
 * same remove, then merge-or-append pattern. The old lists are changed in place and new objects
 * are inserted by reference, so callers see the result in the lists they passed.
 */
package com.dorvovex.supertrumpf.service.helper;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.Attribute;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.CardSet;
import com.dorvovex.supertrumpf.service.entities.Description;

import java.util.ArrayList;
import java.util.List;

public class GameDataMerger {

	private static final String TAG = TrumpfProperties.TAG_PREFIX + GameDataMerger.class.getSimpleName();
	
	/**
	 * Ids of card sets to drop from the old data; a null list means nothing is dropped, as
	 * itemIsDeleted checks.
	 */
	private List<Integer> cardSetsDeleted;
	private List<Integer> cardsDeleted;
	private List<Integer> attributesDeleted;
	private List<Integer> attributeValuesDeleted;
	/**
	 * Checked by mergeDescriptions, which serves every Description list, including card names and
	 * attribute unit descriptions.
	 */
	private List<Integer> descriptionsDeleted;
	
	/**
	 * Stores the five lists by reference; any of them may be null, which itemIsDeleted treats like
	 * an empty list.
	 */
	public GameDataMerger(List<Integer> cardSetsDeleted, List<Integer> cardsDeleted, 
			List<Integer> attributesDeleted, List<Integer> attributeValuesDeleted,
			List<Integer> descriptionsDeleted) {
		this.attributesDeleted = attributesDeleted;
		this.attributeValuesDeleted = attributeValuesDeleted;
		this.cardsDeleted = cardsDeleted;
		this.cardSetsDeleted = cardSetsDeleted;
		this.descriptionsDeleted = descriptionsDeleted;
	}
	
	/**
	 * Merge a new list of cardsets into an old list. 
	 * @param newCardSets new list with cardsets
	 * @param cardSets old list with cardsets
	 */
	public void mergeCardSets(List<CardSet> newCardSets, List<CardSet> cardSets) {
		Log.i(TAG, "####Starting to merge cardSets...");
		// Matches are collected first and removed afterwards because removing from cardSets inside
		// the for-each would throw ConcurrentModificationException.
		List<CardSet> removeable = new ArrayList<CardSet>();
		
		for (CardSet oldCardSet : cardSets) {
			if(itemIsDeleted(oldCardSet.getId(), cardSetsDeleted)) {
				Log.d(TAG, "Removing cardSet " + oldCardSet.getId() + " (" + oldCardSet.getDescription() + ")...");
				removeable.add(oldCardSet);
			}
		}
		// Deletions run before matching, so a deleted card set can no longer be merged into, and a
		// new card set equal to it is appended as fresh. Example: old [A id 1, B id 2], deleted
		// [2], new [A', C] with A' equal to A gives [A, C], with A updated in place.
		cardSets.removeAll(removeable);
		
		for (CardSet newCardSet : newCardSets) {
			// Matching relies on CardSet.equals through contains and indexOf, and indexOf returns
			// the first equal element, so only that one receives the merge.
			if (cardSets.contains(newCardSet)) {
				Log.i(TAG, "####Starting to merge cardSet " + newCardSet.getId() + " (" + newCardSet.getDescription() +")...");
				CardSet oldCardSet = cardSets.get(cardSets.indexOf(newCardSet));
				
				Log.d(TAG, "Attributes before merge #" + oldCardSet.getAttributes().size());
				mergeAttributes(newCardSet.getAttributes(), oldCardSet.getAttributes());
				// The setter gets back the same list it already holds; the merge itself has
				// already happened in place in the call above.
				oldCardSet.setAttributes(oldCardSet.getAttributes());
				Log.d(TAG, "Attributes after merge #" + oldCardSet.getAttributes().size());
				
				Log.d(TAG, "Descriptions before merge #" + oldCardSet.getDescriptions().size());
				mergeDescriptions(newCardSet.getDescriptions(), oldCardSet.getDescriptions());
				oldCardSet.setDescriptions(oldCardSet.getDescriptions());
				Log.d(TAG, "Descriptions after merge #" + oldCardSet.getDescriptions().size());
				
				Log.d(TAG, "Cards before merge #" + oldCardSet.getCards().size());
				mergeCards(newCardSet.getCards(), oldCardSet.getCards());
				oldCardSet.setCards(oldCardSet.getCards());
				Log.d(TAG, "Cards after merge #" + oldCardSet.getCards().size());
				Log.d(TAG, "####Done merging cardSet " + newCardSet.getId() + " (" + newCardSet.getDescription() +")!");
			}
			else {
				Log.d(TAG, "Adding cardSet " + newCardSet.getId() + " (" + newCardSet.getDescription() + ")");
				// The new object itself is appended, so cardSets and newCardSets then share that
				// instance.
				cardSets.add(newCardSet);
			}
		}
		Log.i(TAG, "####Done merging cardSets!");
	}

	/**
	 * Merge new list of cards into an old list
	 * @param newCards new list of cards
	 * @param cards old list of cards
	 */
	private void mergeCards(List<Card> newCards, List<Card> cards) {
		List<Card> removeable = new ArrayList<Card>();
		
		for(Card oldCard : cards) {
			if(itemIsDeleted(oldCard.getId(), cardsDeleted)) {
				Log.d(TAG, "Removing card " + oldCard.getId() + " (" + oldCard.getName() + ")");
				removeable.add(oldCard);
			}
		}
		cards.removeAll(removeable);
		
		for (Card newCard : newCards) {
			if (cards.contains(newCard)) {
				
				Log.i(TAG, "####Starting to merge card " + newCard.getId() + " (" + newCard.getDescription() +")...");
				Card oldCard = cards.get(cards.indexOf(newCard));
				
				Log.d(TAG, "AttributeValues before merge #" + oldCard.getAttributeValues().size());
				mergeAttributeValues(newCard.getAttributeValues(), oldCard.getAttributeValues());
				oldCard.setAttributeValues(oldCard.getAttributeValues());
				Log.d(TAG, "AttributeValues after merge #" + oldCard.getAttributeValues().size());
				
				Log.d(TAG, "Names before merge #" + oldCard.getNames().size());
				// Names are Description lists, so the description deletion ids also apply to them.
				mergeDescriptions(newCard.getNames(), oldCard.getNames());
				oldCard.setNames(oldCard.getNames());
				Log.d(TAG, "Names after merge #" + oldCard.getNames().size());
				
				Log.d(TAG, "Descriptions before merge #" + oldCard.getDescriptions().size());
				mergeDescriptions(newCard.getDescriptions(), oldCard.getDescriptions());
				oldCard.setDescriptions(oldCard.getDescriptions());
				Log.d(TAG, "Descriptions after merge #" + oldCard.getDescriptions().size());
				
				Log.i(TAG, "####Done merging card " + newCard.getId() + " (" + newCard.getDescription() +")!");
			}
			else {
				Log.d(TAG, "Adding card " + newCard.getId() + " (" + newCard.getName() + ")");
				cards.add(newCard);
			}
		}
	}

	/**
	 * Merge new attributes into old ones
	 * @param newAttributes new attributes
	 * @param attributes old attributes
	 */
	private void mergeAttributes(List<Attribute> newAttributes, List<Attribute> attributes) {
		List<Attribute> removeable = new ArrayList<Attribute>();
		
		for(Attribute oldAttribute : attributes) {
			if(itemIsDeleted(oldAttribute.getId(), attributesDeleted)) {
				removeable.add(oldAttribute);
			}
		}
		attributes.removeAll(removeable);
		
		for (Attribute newAttribute : newAttributes) {
			if (attributes.contains(newAttribute)) {
				// Unlike attribute values and descriptions, a matching attribute is not replaced:
				// the old object stays in the list and only its two description lists are merged.
				Attribute oldAtrribute = attributes.get(attributes.indexOf(newAttribute));
			
				mergeDescriptions(newAttribute.getDescriptions(), oldAtrribute.getDescriptions());
				oldAtrribute.setDescriptions(oldAtrribute.getDescriptions());
				
				mergeDescriptions(newAttribute.getUnitDescriptions(), oldAtrribute.getUnitDescriptions());
				oldAtrribute.setUnitDescriptions(oldAtrribute.getUnitDescriptions());
			}
			else {
				attributes.add(newAttribute);
			}
		}
	}

	/**
	 * Merge new attribute values into old ones
	 * @param newAttributeValues new attribute values
	 * @param attributeValues old attribute values
	 */
	private void mergeAttributeValues(List<AttributeValue> newAttributeValues, List<AttributeValue> attributeValues) {
		List<AttributeValue> removeable = new ArrayList<AttributeValue>();
		
		for(AttributeValue oldAttributeValue : attributeValues) {
			if(itemIsDeleted(oldAttributeValue.getId(), attributeValuesDeleted)) {
				removeable.add(oldAttributeValue);
			}
		}
		attributeValues.removeAll(removeable);
		
		for (AttributeValue newAttributeValue : newAttributeValues) {
			if(attributeValues.contains(newAttributeValue)) {
				// A match is replaced by the new object at the same index, which keeps list order.
				// Example: old [v1, v2] with new [v2'] gives [v1, v2'].
				attributeValues.set(attributeValues.indexOf(newAttributeValue), newAttributeValue);
			}
			else {
				attributeValues.add(newAttributeValue);
			}
		}
	}
	
	/**
	 * Merge new descriptions into old ones
	 * @param newDescriptiopns new descriptions
	 * @param descriptions old descriptions
	 */
	private void mergeDescriptions(List<Description> newDescriptiopns, List<Description> descriptions) {
		List<Description> removeable = new ArrayList<Description>();
		
		for(Description oldDescription : descriptions) {
			if(itemIsDeleted(oldDescription.getId(), descriptionsDeleted)) {
				removeable.add(oldDescription);
			}
		}
		descriptions.removeAll(removeable);
		
		for (Description newDescription : newDescriptiopns) {
			if (descriptions.contains(newDescription)) {
				// Same replace-in-place rule as for attribute values; non-matching new
				// descriptions go to the end.
				descriptions.set(descriptions.indexOf(newDescription), newDescription);
			}
			else {
				descriptions.add(newDescription);
			}
		}
	}

	/**
	 * Linear scan over the id list; oldId must be non-null because equals is called on it, and a
	 * null list reports nothing as deleted.
	 */
	private boolean itemIsDeleted(Integer oldId, List<Integer> deletedItemIds) {
		boolean deleted = false;
		if (deletedItemIds != null) {
			for (Integer deletedItemId : deletedItemIds) {
				// Integer.equals compares values, so large boxed ids still match, where == would
				// compare object identity.
				if (oldId.equals(deletedItemId)) {
					deleted = true;
					break;
				}
			}
		}
		return deleted;
	}
}
