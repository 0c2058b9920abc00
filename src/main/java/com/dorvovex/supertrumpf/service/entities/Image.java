/*
 * Identifies a card-related image by id and entity type and carries the path where it is cached.
 */
package com.dorvovex.supertrumpf.service.entities;

/**
 * An image for a card.
 */
public class Image implements CacheEntity {

	private Integer id;

	private String cachePath;

	private CacheEntity.EntityType entityType;

	public Image() {}

	public Image(Integer id, CacheEntity.EntityType entityType) {
		super();
		this.id = id;
		this.entityType = entityType;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public CacheEntity.EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(CacheEntity.EntityType entityType) {
		this.entityType = entityType;
	}

	@Override
	public String getCachePath() {
		return cachePath;
	}

	@Override
	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	/**
	 * Builds the cache file name from the enum name and the id, so a type T with id 12 gives
	 * "T_12.img". Both id and type must be non-null.
	 */
	@Override
	public String getCacheIdentifier(){
		return entityType.name() + "_" + getId().toString() + ".img";
	}

	/**
	 * Equality and hash use only id and entity type, so images differing only in cachePath are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Image)) return false;

		Image image = (Image) o;

		if (id != null ? !id.equals(image.id) : image.id != null) return false;
		if (entityType != image.entityType) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (entityType != null ? entityType.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Image{" +
				"id=" + id +
				", entityType=" + entityType +
				'}';
	}
}
