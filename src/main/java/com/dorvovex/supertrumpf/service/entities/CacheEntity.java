/*
 * Contract for cacheable items: each has an identifier, a settable cache path and one of the
 * resolution variants in EntityType.
 */
package com.dorvovex.supertrumpf.service.entities;

public interface CacheEntity {
	public enum EntityType {
		STANDARD_RES, PREVIEW_RES, PREVIEW_HI_RES, SCREEN_RES, THUMB_RES, THUMB_HI_RES, THUMB_ULRA_RES
	}

	String getCacheIdentifier();

	String getCachePath();
	
	void setCachePath(String cachePath);	

	EntityType getEntityType();
}
