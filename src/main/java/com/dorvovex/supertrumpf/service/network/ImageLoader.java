/*
 * Downloads one image into the persistent cache and merges loaders that ask for the same image at
 * the same time. Each loader holds a new Image with an id and entity type. In run it either
 * registers itself in a static map of active loads and downloads, or, when an equal Image is
 * already registered, gives its listeners to that loader and stops without downloading. The loader
 * that downloads removes its entry after loadImage and then calls every listener with its own
 * Image. Listeners get only the id and type; the bytes are read from the cache.
 */
package com.dorvovex.supertrumpf.service.network;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.CacheEntity;
import com.dorvovex.supertrumpf.service.entities.Image;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.persistence.CacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader implements Runnable {

	private static final String TAG = "supertrumpf." + ImageLoader.class.getSimpleName();
	/**
	 * Keyed by Image, so whether two loaders merge depends on Image's equals and hashCode.
	 */
	private static final Map<Image, ImageLoader> currentlyActiveLoads = Collections.synchronizedMap(new HashMap<Image, ImageLoader>());
	/**
	 * Each loader has its own HttpLoader and clients, while the connectivity state is shared
	 * through HttpLoader's statics.
	 */
	private final HttpLoader httpLoader = new HttpLoader();

	/**
	 * Filled by the constructor and by loaders that found this one active and passed their
	 * listeners on.
	 */
	private List<ImageLoaderListener> listeners = new ArrayList<ImageLoaderListener>();
	private Image image;

	public static interface ImageLoaderListener {
		public void onImageLoaded(Image image);
	}

	/**
	 * Without a listener the download still runs, and later loaders can still attach theirs.
	 */
	public ImageLoader(Integer imageId, CacheEntity.EntityType entityType) {
		image = new Image();
		image.setId(imageId);
		image.setEntityType(entityType);
	}

	public ImageLoader(Integer imageId, CacheEntity.EntityType entityType, ImageLoaderListener listener) {
		listeners.add(listener);

		image = new Image();
		image.setId(imageId);
		image.setEntityType(entityType);
	}

	public void run() {
		try {
			boolean loading;
			// The check, the put and the handing over of listeners hold the map's lock, which its
			// remove below takes as well.
			synchronized (currentlyActiveLoads) {
				loading = !currentlyActiveLoads.containsKey(image);
				if (loading) {
					currentlyActiveLoads.put(image, this);
				} else {
					// Duplicates are dropped by addListener; this loader then ends without
					// downloading or notifying anyone.
					for (ImageLoaderListener listener : listeners) {
						currentlyActiveLoads.get(image).addListener(listener);
					}
				}
			}
			if (loading) {
				// loadImage catches its own errors, so removal and notification happen even when
				// no bytes arrived; listeners are called either way and learn the outcome only
				// from the cache.
				loadImage();
				// The entry is removed before the listeners run, so no listener is added while they
				// are notified, and one that throws leaves no entry behind. A later loader for the
				// same image then starts a fresh download.
				currentlyActiveLoads.remove(image);
				for (ImageLoaderListener listener : listeners) {
					listener.onImageLoaded(image);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Error starting image load for image " + image, e);
		}
	}

	public void addListener(ImageLoaderListener listener) {
		if (listeners.contains(listener))
			return;
		listeners.add(listener);
	}

	/**
	 * Null bytes, from a blocked connection, a non-200 status, an empty body or an error, leave
	 * the cache unchanged.
	 */
	private void loadImage() {
		try {
			Log.d(TAG, "Starting image load " + image);
			byte[] imageBytes = httpLoader.executeImageCall(buildUrl());
			if (imageBytes != null) {
				// update cache entry
				CacheManager.getInstance().addToPersistentCache(image, imageBytes);
			}
			Log.d(TAG, "Done loading image " + image);
		} catch (Exception e) {
			Log.e(TAG, "Error loading image " + image, e);
		}
	}

	/**
	 * A null type or STANDARD_RES uses the standard URL with ?id=; the thumb and preview types
	 * append the id to their base URL, some with a flag. THUMB_HI_RES with id 42 gives thumbBase +
	 * "42?highres=true". Any other type yields an empty string.
	 */
	private String buildUrl() {
		StringBuilder urlBuilder = new StringBuilder();

		if (image.getEntityType() != null && image.getEntityType() != CacheEntity.EntityType.STANDARD_RES) {

			if (CacheEntity.EntityType.THUMB_HI_RES.equals(image.getEntityType())) {
				urlBuilder.append(TrumpfProperties.getInstance().getImageThumbUrl());
				urlBuilder.append(image.getId());
				urlBuilder.append("?highres=true");
			} else if (CacheEntity.EntityType.THUMB_ULRA_RES.equals(image.getEntityType())) {
				urlBuilder.append(TrumpfProperties.getInstance().getImageThumbUrl());
				urlBuilder.append(image.getId());
				urlBuilder.append("?ultrares=true");
			} else if (CacheEntity.EntityType.THUMB_RES.equals(image.getEntityType())) {
				urlBuilder.append(TrumpfProperties.getInstance().getImageThumbUrl());
				urlBuilder.append(image.getId());

			} else if (CacheEntity.EntityType.PREVIEW_RES.equals(image.getEntityType())) {
				urlBuilder.append(TrumpfProperties.getInstance().getImagePreviewUrl());
				urlBuilder.append(image.getId());

			} else if (CacheEntity.EntityType.PREVIEW_HI_RES.equals(image.getEntityType())) {
				urlBuilder.append(TrumpfProperties.getInstance().getImagePreviewUrl());
				urlBuilder.append(image.getId());
				urlBuilder.append("?highres=true");
			}

		} else {
			urlBuilder.append(TrumpfProperties.getInstance().getImageStandardUrl());
			urlBuilder.append("?id=").append(image.getId());
		}
		return urlBuilder.toString();

	}
}
