/*
 * Database entity for one playing card. It holds an image, a weight, a release date, localized
 * names and descriptions, and its attribute values. The cursor constructor rebuilds the card from
 * a row: it creates an Image from the stored id, has CacheManager fill in its cache path, and
 * resolves the id-string columns against objects already loaded in FullGameInfo. Attribute values
 * and descriptions must therefore be loaded before cards. Setters mirror each field into
 * dbContentValues, and getName and getDescription return an empty string when no localized entry
 * is chosen.
 */
package com.dorvovex.supertrumpf.service.entities;

import android.database.Cursor;

import com.dorvovex.supertrumpf.service.persistence.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class Card extends DatabaseEntity {
	public static final String IMAGE_ID = "IMAGE_ID";
	public static final String ATTRIBUTE_VALUES = "ATTR_VALS";
	public static final String NAMES = "NAMES";
	public static final String WEIGHT = "WEIGHT";
	public static final String RELEASE_DATE = "RELEASE_DATE";
	public static final String DESCRIPTIONS = "DESC";

	private Image image;
	private Integer weight;
	private String releaseDate;
	private List<Description> names;
	private List<Description> descriptions;
	private List<AttributeValue> attributeValues;

	public Card() {
	}

	public Card(Cursor souceCursor, FullGameInfo fullGameInfo) {
		super(souceCursor);

		// Only the id and entity type are set on the new Image. The type must be set before
		// CacheManager.setCachePath, which gets the image with both already in place.
		Image img = new Image();
		img.setId(souceCursor.getInt(souceCursor.getColumnIndex(IMAGE_ID)));
		img.setEntityType(CacheEntity.EntityType.THUMB_ULRA_RES);
		CacheManager.getInstance().setCachePath(img);
		setImage(img);
		setWeight(souceCursor.getInt(souceCursor.getColumnIndex(WEIGHT)));
		setReleaseDate(souceCursor.getString(souceCursor
				.getColumnIndex(RELEASE_DATE)));
		List<Integer> ids = parseIdsString(souceCursor.getString(souceCursor
				.getColumnIndex(ATTRIBUTE_VALUES)));
		// The ids only filter, so the list follows the order of fullGameInfo.getAttributeValues(),
		// not the order in the column. For example, ids [3, 7] against loaded values with ids 7,
		// 5, 3 give [7, 3]. An id with no loaded value is dropped, and an id repeated in the
		// column adds the value only once.
		attributeValues = new ArrayList<AttributeValue>(ids.size());
		// The list is assigned directly, not through setAttributeValues, so no ATTRIBUTE_VALUES
		// entry is written to dbContentValues in this constructor.
		for (AttributeValue attrVal : fullGameInfo.getAttributeValues()) {
			if (ids.contains(attrVal.getId()))
				attributeValues.add(attrVal);
		}
		ids = parseIdsString(souceCursor.getString(souceCursor
				.getColumnIndex(DESCRIPTIONS)));
		// Names and descriptions are both lists of Description looked up from the same loaded
		// pool; only the column they come from differs.
		setDescriptions(getDescriptionsFromIds(ids, fullGameInfo));
		ids = parseIdsString(souceCursor.getString(souceCursor
				.getColumnIndex(NAMES)));
		setNames(getDescriptionsFromIds(ids, fullGameInfo));
	}

	@Override
	public String getCreateTableStatment() {
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ getIdColumnName() + " INTEGER PRIMARY KEY, " + IMAGE_ID
				+ " INTEGER, " + WEIGHT + " INTEGER, " + RELEASE_DATE
				+ " VARCHAR, " + NAMES + " VARCHAR, " + DESCRIPTIONS
				+ " VARCHAR, " + ATTRIBUTE_VALUES + " VARCHAR )";
	}

	public List<AttributeValue> getAttributeValues() {
		return attributeValues;
	}

	public void setAttributeValues(List<AttributeValue> attributeValues) {
		this.attributeValues = attributeValues;
		dbContentValues.put(ATTRIBUTE_VALUES, createIdsString(attributeValues));
	}

	public List<Description> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<Description> descriptions) {
		this.descriptions = descriptions;
		dbContentValues.put(DESCRIPTIONS, createIdsString(descriptions));
	}

	public List<Description> getNames() {
		return names;
	}

	public void setNames(List<Description> names) {
		this.names = names;
		dbContentValues.put(NAMES, createIdsString(names));
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		dbContentValues.put(IMAGE_ID, image.getId());
	}

	/**
	 * Unboxes the Integer field into the primitive return type.
	 */
	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
		dbContentValues.put(WEIGHT, weight);
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
		dbContentValues.put(RELEASE_DATE, releaseDate);
	}

	/**
	 * Delegates the choice among the localized entries to getAppropriateDescription.
	 */
	public String getDescription() {
		Description description = getAppropriateDescription(descriptions);
		return description != null ? description.getText() : "";
	}

	public String getName() {
		Description description = getAppropriateDescription(names);
		return description != null ? description.getText() : "";
	}

	@Override
	public String toString() {
		// Nested lists and the image are printed through their own toString, so the output can be
		// long for cards with many attribute values.
		final StringBuilder sb = new StringBuilder("Card{");
		sb.append("attributeValues=").append(attributeValues);
		sb.append(", image=").append(image);
		sb.append(", weight=").append(weight);
		sb.append(", releaseDate='").append(releaseDate).append('\'');
		sb.append(", names=").append(names);
		sb.append(", descriptions=").append(descriptions);
		sb.append('}');
		return sb.toString();
	}
}
