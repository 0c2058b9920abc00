/*
 * Turns a JSON game update into Game, CardSet, Attribute, Card, Description and AttributeValue
 * objects and writes them to SQLite in one transaction. applyJsonUpdate resets the deletion lists
 * and reads id and version. readCardSets then walks down through readAttributes, readDescriptions,
 * readCards and readAttributeValues, and each level adds its *_deleted ids to the shared lists.
 * When the update's id matches the game in currentGameInfo, the merger folds the new card sets
 * into that game; otherwise a new Game carries them. syncToDatabase then writes the tree and
 * deletes the collected ids, and each call overwrites the instance state the parse methods read.
 */
package com.dorvovex.supertrumpf.service.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.Attribute;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.CacheEntity;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.CardSet;
import com.dorvovex.supertrumpf.service.entities.Description;
import com.dorvovex.supertrumpf.service.entities.FullGameInfo;
import com.dorvovex.supertrumpf.service.entities.Game;
import com.dorvovex.supertrumpf.service.entities.Image;
import com.dorvovex.supertrumpf.service.helper.GameDataMerger;
import com.dorvovex.supertrumpf.service.helper.JsonHelper;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;
import com.dorvovex.supertrumpf.service.provider.ImageProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDatabaseSyncer {

	/**
	 * Tag used by every Log call in this class.
	 */
	private static final String TAG = "supertrumpf." + JsonDatabaseSyncer.class.getSimpleName();
	
	/**
	 * Ids listed under the *_deleted keys collect in these lists while parsing. The same list
	 * objects go to the merger, and each call to applyJsonUpdate clears them first.
	 */
	private List<Integer> cardSetsDeleted = new ArrayList<Integer>();
	private List<Integer> cardsDeleted = new ArrayList<Integer>();
	private List<Integer> descriptionsDeleted = new ArrayList<Integer>();
	private List<Integer> attributesDeleted = new ArrayList<Integer>();
	private List<Integer> attributeValuesDeleted = new ArrayList<Integer>();
	
	private GameDataMerger gameDataMerger;
	private Context context;
	/**
	 * Set on each applyJsonUpdate call and may be null; readAttributeValues falls back to its
	 * attributes when an id is not found in the card set being parsed.
	 */
	private FullGameInfo currentGameInfo;
	
	public JsonDatabaseSyncer(Context context) {
		this.context = context;
		
		// The field lists themselves are passed, so the later clear() calls and the ids added
		// while parsing are what the merger sees; the argument order here (card sets, cards,
		// attributes, attribute values, descriptions) differs from the field order.
		this.gameDataMerger = new GameDataMerger(cardSetsDeleted, cardsDeleted, attributesDeleted, attributeValuesDeleted, descriptionsDeleted);
	}

	/**
	 * Returns false when id or version is missing, parsing fails or syncToDatabase reports that
	 * the update was not stored.
	 */
	public boolean applyJsonUpdate(String fullJsonString, FullGameInfo currentGameInfo) {
		try {
			
			this.currentGameInfo = currentGameInfo;
			// The lists outlive each call, so without these clears the ids from an earlier update
			// would be deleted again in the next sync.
			cardSetsDeleted.clear();
			cardsDeleted.clear();
			descriptionsDeleted.clear();
			attributesDeleted.clear();
			attributeValuesDeleted.clear();
			// Malformed text throws JSONException here, which the catch below turns into a false
			// return before any write.
			JSONObject fullJson = new JSONObject(fullJsonString);
			
			Integer gameId = JsonHelper.getSafeInteger(fullJson, "id");
	        Integer version = JsonHelper.getSafeInteger(fullJson, "version");
	        // For example {"id":3,"cardSets":[]} has no version and returns false with nothing
	        // parsed or written.
	        if(gameId == null || version == null) {
	        	return false;
	        }
			
	        // Only card-set deletions sit at the top level; the nested *_deleted keys are
	        // collected during readCardSets.
	        JsonHelper.readIntegerArray(fullJson, "cardSets_deleted", cardSetsDeleted);

			List<CardSet> newCardSets = readCardSets(JsonHelper.getSafeArray(fullJson, "cardSets"));
			
			Game gameToSync;
			// Same id: the in-memory game is updated through the merger and then written, so
			// memory and database carry the same objects. Different id or no current info: a new
			// Game is built from the update alone.
			if (currentGameInfo != null && gameId.equals(currentGameInfo.getGame().getId())) {
				gameDataMerger.mergeCardSets(newCardSets, currentGameInfo.getGame().getCardSets());
				// A picture loaded before its card joined the game in memory is taken from the cache.
				for (CardSet cardSet : currentGameInfo.getGame().getCardSets()) {
					for (Card card : cardSet.getCards()) {
						CacheManager.getInstance().setCachePath(card.getImage());
					}
				}
				gameToSync = currentGameInfo.getGame();
			} else {
				gameToSync = new Game();
				gameToSync.setId(gameId);
				gameToSync.setCardSets(newCardSets);
			}
			
			// Set in both branches so the stored game carries the update's version.
			gameToSync.setVersion(version);
			
			return syncToDatabase(gameToSync);
		} catch (Exception e) {
			// Catches runtime exceptions as well as parse errors; control then falls through to
			// the false return.
			Log.e(TAG, "Error applying JSON update: " + e.getMessage(), e);
		}
		return false;
	}
	
	/**
	 * A null array yields an empty list. Each set is added to the result before its children are
	 * read, and a JSONException is logged and rethrown so applyJsonUpdate returns false.
	 */
	private List<CardSet> readCardSets(JSONArray cardSetsJson) throws Exception {
		List<CardSet> newCardSets = new ArrayList<CardSet>();
		try {
			if (cardSetsJson != null) {
		        for (int i = 0; i < cardSetsJson.length(); i++) {
		        	JSONObject cardSetJson = cardSetsJson.getJSONObject(i);
		        	
		        	CardSet cardSet = new CardSet();
		        	cardSet.setId(JsonHelper.getSafeInteger(cardSetJson, "cardSetID"));
		        	newCardSets.add(cardSet);
		            
		        	JsonHelper.readIntegerArray(cardSetJson, "attributes_deleted", attributesDeleted);
		        	// Attributes must be on the card set before readCards runs, because
		        	// readAttributeValues resolves attribute ids against cardSet.getAttributes().
		        	cardSet.setAttributes(readAttributes(JsonHelper.getSafeArray(cardSetJson, "attributes")));
		        	
		        	// Set, card, attribute, unit and name descriptions are all Description
		        	// entities, so every one of their deletion keys feeds the single
		        	// descriptionsDeleted list.
		        	JsonHelper.readIntegerArray(cardSetJson, "description_deleted", descriptionsDeleted);
		        	cardSet.setDescriptions(readDescriptions(JsonHelper.getSafeArray(cardSetJson, "description"))); 
		        	
		        	JsonHelper.readIntegerArray(cardSetJson, "cards_deleted", cardsDeleted);
		        	cardSet.setCards(readCards(JsonHelper.getSafeArray(cardSetJson, "cards"), cardSet));
		        	
		        }
			} 
			return newCardSets;
		} catch (JSONException e) {
			Log.e(TAG, "Error reading CardSets JSON: " + e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * Each card gets an Image holding the picture id with entity type THUMB_ULRA_RES, and
	 * loadThumbUltraRes is called for that id with the GameDataProvider instance while parsing
	 * goes on. A null array gives an empty list.
	 */
	private List<Card> readCards(JSONArray cardsJson, CardSet cardSet) throws Exception {
		List<Card> newCards = new ArrayList<Card>();
		try {
			if (cardsJson != null) {
		        for (int i = 0; i < cardsJson.length(); i++) {
		        	JSONObject cardJson = cardsJson.getJSONObject(i);
		        	
		        	Card card = new Card();
		        	card.setId(JsonHelper.getSafeInteger(cardJson, "cardID"));
		        	card.setWeight(JsonHelper.getSafeInteger(cardJson, "weight"));
		        	Integer cardImageId = JsonHelper.getSafeInteger(cardJson, "picture"); 
		        	
		        	Image image = new Image();
		        	image.setId(cardImageId);
		        	image.setEntityType(CacheEntity.EntityType.THUMB_ULRA_RES);
		        	card.setImage(image);
		        	ImageProvider.getInstance().loadThumbUltraRes(cardImageId, GameDataProvider.getInstance());

		        	card.setReleaseDate(JsonHelper.getSafeString(cardJson, "releaseDate"));
		        	
		        	newCards.add(card);
		        	
		        	JsonHelper.readIntegerArray(cardJson, "values_deleted", attributeValuesDeleted);
		        	// The owning card set is passed so each value can be linked to an Attribute
		        	// object read from the same update.
		        	card.setAttributeValues(readAttributeValues(JsonHelper.getSafeArray(cardJson, "values"), cardSet));
		        	
		        	JsonHelper.readIntegerArray(cardJson, "description_deleted", descriptionsDeleted);
		        	card.setDescriptions(readDescriptions(JsonHelper.getSafeArray(cardJson, "description"))); 

		        	// Names are Description lists too, so name_deleted ids join
		        	// descriptionsDeleted.
		        	JsonHelper.readIntegerArray(cardJson, "name_deleted", descriptionsDeleted);
		        	card.setNames(readDescriptions(JsonHelper.getSafeArray(cardJson, "name"))); 
		        }
			} 
			return newCards;
		} catch (JSONException e) {
			Log.e(TAG, "Error reading Cards JSON: " + e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * A null array gives an empty list; each attribute carries two separate Description lists, one
	 * for its text and one for its unit.
	 */
	private List<Attribute> readAttributes(JSONArray attributesJson) throws Exception {
		List<Attribute> newAttributes = new ArrayList<Attribute>();
		try {
			if (attributesJson != null) {
		        for (int i = 0; i < attributesJson.length(); i++) {
		        	JSONObject attributeJson = attributesJson.getJSONObject(i);
		        	
		        	Attribute attribute = new Attribute();
		        	attribute.setId(JsonHelper.getSafeInteger(attributeJson, "attributeID"));
		        	attribute.setUnitCompareOperator(JsonHelper.getSafeString(attributeJson, "unitCompareOperator"));
		        	newAttributes.add(attribute);
		        	
		        	JsonHelper.readIntegerArray(attributeJson, "description_deleted", descriptionsDeleted);
		        	attribute.setDescriptions(readDescriptions(JsonHelper.getSafeArray(attributeJson, "description")));
		        	
		        	JsonHelper.readIntegerArray(attributeJson, "unitDescription_deleted", descriptionsDeleted);
		        	attribute.setUnitDescriptions(readDescriptions(JsonHelper.getSafeArray(attributeJson, "unitDescription")));
		        }
			} 
			return newAttributes;
		} catch (JSONException e) {
			Log.e(TAG, "Error reading Attributes JSON: " + e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * Shared by cards, card sets and attributes. A null array gives an empty list; each entry
	 * takes descriptionID, languageCode and text.
	 */
	public List<Description> readDescriptions(JSONArray descriptionsJson) throws Exception {
		List<Description> newDescriptiopns = new ArrayList<Description>();
		try {
			if (descriptionsJson != null) {
		        for (int i = 0; i < descriptionsJson.length(); i++) {
		        	JSONObject descriptionJson = descriptionsJson.getJSONObject(i);
		        	
		        	Description description = new Description();
		        	description.setId(JsonHelper.getSafeInteger(descriptionJson, "descriptionID"));
		        	description.setLanguage(JsonHelper.getSafeString(descriptionJson, "languageCode"));
		        	description.setText(JsonHelper.getSafeString(descriptionJson, "text"));

		        	newDescriptiopns.add(description);
		        }
			} 
			return newDescriptiopns;
		} catch (JSONException e) {
			Log.e(TAG, "Error reading Descriptions JSON: " + e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * Links each value to an Attribute object by attributeID. Example: a value with attributeID 7
	 * takes attribute 7 from this card set if present, otherwise attribute 7 from currentGameInfo;
	 * if neither has it, the attribute stays null. The loops do not break, so with duplicate ids
	 * the last match wins.
	 */
	public List<AttributeValue> readAttributeValues(JSONArray attributesJson, CardSet cardSet) throws Exception {
		List<AttributeValue> newAttributeValues = new ArrayList<AttributeValue>();
		try {
			if (attributesJson != null) {
		        for (int i = 0; i < attributesJson.length(); i++) {
		        	JSONObject attributeJson = attributesJson.getJSONObject(i);
		        	
		        	AttributeValue attributeValue = new AttributeValue();
		        	attributeValue.setId(JsonHelper.getSafeInteger(attributeJson, "attributeValueID"));
		        	attributeValue.setValue(JsonHelper.getSafeString(attributeJson, "value"));
		        	attributeValue.setWinningProbability(JsonHelper.getSafeFloat(attributeJson, "winningProbability"));
		        	
		        	Integer attributeId = JsonHelper.getSafeInteger(attributeJson, "attributeID"); 
		        	for (Attribute attribute : cardSet.getAttributes()) {
		        		if (attribute.getId().equals(attributeId)) {
		        			attributeValue.setAttribute(attribute);
		        		}
		        	}
		        	// The fallback runs only when the card set search found nothing and a current
		        	// game is known, which covers card sets that send values without resending
		        	// their attributes.
		        	if (currentGameInfo != null && attributeValue.getAttribute() == null) {
		        		for (Attribute attribute : currentGameInfo.getAttributes()) {
			        		if (attribute.getId().equals(attributeId)) {
			        			attributeValue.setAttribute(attribute);
			        		}
			        	}
		        	}
		        	
		        	newAttributeValues.add(attributeValue);
		        }
			} 
			return newAttributeValues;
		} catch (JSONException e) {
			Log.e(TAG, "Error reading AttributeValues JSON: " + e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * Writes parents before their children, then applies deletions. Any exception leaves the
	 * transaction unmarked, so endTransaction rolls back every write. The error is logged and
	 * false returned; true means the transaction was marked successful.
	 */
	public boolean syncToDatabase(Game game) {
		// Declared outside the try so the finally block can end the transaction and close the
		// manager whether or not syncing failed.
		DatabaseManager databaseManager = null;
		SQLiteDatabase db = null;
		try {
			Log.d(TAG, "Starting to sync JSON with version " + game.getVersion() + " to database...");
			
			databaseManager = new DatabaseManager(this.context);
			db = databaseManager.getWritableDatabase();

	        // start transaction
			db.beginTransaction();
			
			// synchronise all entities, recursive
			databaseManager.synchroniseItem(db, game);
			// Parents go first: each card set, then its attributes with their descriptions, then
			// its own descriptions, then cards with names, descriptions and values, so every value
			// is written after the attributes of its set.
			for (CardSet cardSet : game.getCardSets()) {
				databaseManager.synchroniseItem(db, cardSet);
				
				for (Attribute attribute : cardSet.getAttributes()) {
					databaseManager.synchroniseItem(db, attribute);
					
					for (Description attrDesc : attribute.getDescriptions()) {
						databaseManager.synchroniseItem(db, attrDesc);
					}
			        for (Description attrUnitDesc : attribute.getUnitDescriptions()) {
			        	databaseManager.synchroniseItem(db, attrUnitDesc);
			        }
				}
				
				for (Description cardSetDesc : cardSet.getDescriptions()) {
					databaseManager.synchroniseItem(db, cardSetDesc);
			    }
				
				for (Card card : cardSet.getCards()) {
					databaseManager.synchroniseItem(db, card);
		            
					for (Description cardName : card.getNames()) {
						databaseManager.synchroniseItem(db, cardName);
			    	}
					
					for (Description cardDesc : card.getDescriptions()) {
						databaseManager.synchroniseItem(db, cardDesc);
			    	}
					
					for (AttributeValue attrValue : card.getAttributeValues()) {
						databaseManager.synchroniseItem(db, attrValue);
					}
				}
			}
			
			// cleanup deletions
			databaseManager.deleteWithWhere(db, new CardSet(), cardSetsDeleted);
			// Deletions run only after every write and inside the same transaction, so they are
			// rolled back with the writes if any later step throws.
			databaseManager.deleteWithWhere(db, new Card(), cardsDeleted);
			databaseManager.deleteWithWhere(db, new Description(), descriptionsDeleted);
			databaseManager.deleteWithWhere(db, new Attribute(), attributesDeleted);
			databaseManager.deleteWithWhere(db, new AttributeValue(), attributeValuesDeleted);
			
			// Reached only when every write and delete returned without throwing.
			db.setTransactionSuccessful();
			
			Log.d(TAG, "Completed syncing JSON with version " + game.getVersion() + " to database!");
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Error syncing JSON to database: " + e.getMessage(), e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			if (databaseManager != null) {
				// Closed after endTransaction so the transaction is finished on the connection
				// before it is released.
				databaseManager.close();
			}
		}
		return false;
	}
	
}
