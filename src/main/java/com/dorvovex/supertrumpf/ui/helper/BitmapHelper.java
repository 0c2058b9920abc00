package com.dorvovex.supertrumpf.ui.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvovex.supertrumpf.service.entities.CacheEntity;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.persistence.CacheManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper for handling Bitmap.
 */
public class BitmapHelper {

	/**
	 * One cache is shared by all callers. It is keyed by entity and scale factor, so scaled and
	 * unscaled decodes of the same file are kept apart.
	 */
	private static ImageRuntimeCache<CacheKey, Bitmap> imageRuntimeCache = new ImageRuntimeCache<CacheKey, Bitmap>();

	/**
	 * Return the Bitmap contained in the passed in {@link CacheEntity}.
	 * 
	 * @param cacheEntity
	 *            The entity from where the Bitmap will be taken.
	 * 
	 * @return The Bitmap contained in the {@link CacheEntity}. If the image can
	 *         not be decoded the corresponding entity is deleted from cache.
	 */
	public static Bitmap getBitmapImage(CacheEntity cacheEntity) {
		return getBitmapImage(cacheEntity, false, 0);
	}

	/**
	 * Return the Bitmap contained in the passed in {@link CacheEntity}, scaled
	 * down by a power of 2 so that its dimensions come close to the passed
	 * maxDimen. This is to make sure that large images won't create memory
	 * problems.
	 * 
	 * @param cacheEntity
	 *            The entity from where the Bitmap will be taken.
	 * @param imageMaxDimen
	 *            The max dimension (height and width) of the returned image.
	 * 
	 * @return The Bitmap contained in the {@link CacheEntity} - scaled down
	 *         towards the passed imageMaxDimen. If the image can not be decoded
	 *         the corresponding cacheEntity is deleted from cache
	 */
	public static Bitmap getBitmapImageScaled(CacheEntity cacheEntity, int imageMaxDimen) {
		return getBitmapImage(cacheEntity, true, imageMaxDimen);
	}

	/**
	 * Return the Bitmap contained in the passed in {@link CacheEntity}.
	 * 
	 * @param cacheEntity
	 *            The entity from where the Bitmap will be taken.
	 * @param scaleEnabled
	 *            Switch for either scaled (true) or unscaled (false) image
	 *            taken from the passed in {@link CacheEntity}.
	 * @param imageMaxDimen
	 *            The max dimension used for scaling; ignored if scaleEnabled is
	 *            false.
	 * 
	 * @return a bitmap from the {@link CacheEntity}, optionally scaled down
	 *         towards the passed in imageMaxDimen. If the image can not be
	 *         decoded the corresponding entity gets deleted from cache
	 */
	private static Bitmap getBitmapImage(CacheEntity cacheEntity, boolean scaleEnabled, int imageMaxDimen) {
		Bitmap bitmap;

		int scaleFactor = 1;
		if (scaleEnabled) {
			scaleFactor = getScaleFactor(cacheEntity, imageMaxDimen);
		}
		CacheKey cacheKey = new CacheKey(cacheEntity, scaleFactor);
		// Scale factor 1 is used unscaled, so a plain load and a scaled load that resolves to 1
		// share one entry.
		if (imageRuntimeCache.containsKey(cacheKey)) {
			bitmap = imageRuntimeCache.get(cacheKey);
		} else {
			bitmap = decodeImage(cacheEntity, getScaledOptions(scaleFactor));
			// A null decode means the file couldn't be read. The entity is removed from the
			// persistent cache, nothing is stored in memory, and null is returned.
			if (bitmap == null) {
				// if decoding failed delete cacheEntity from cache
				CacheManager.getInstance().deleteFromCache(cacheEntity);
			} else {
				imageRuntimeCache.put(cacheKey, bitmap);
			}
		}

		return bitmap;
	}

	/**
	 * This first pass decodes only the bounds: outWidth and outHeight are filled without
	 * allocating pixels. The file is then read a second time to decode it.
	 */
	private static int getScaleFactor(CacheEntity cacheEntity, int imageMaxDimen) {
		BitmapFactory.Options optionsJustBounds = getDecodeBoundsOnlyOptions();
		decodeImage(cacheEntity, optionsJustBounds);
		return calculateScaleFactor(optionsJustBounds, imageMaxDimen);
	}

	private static Bitmap decodeImage(CacheEntity cacheEntity, BitmapFactory.Options decodeOptions) {
		return BitmapFactory.decodeFile(cacheEntity.getCachePath(), decodeOptions);
	}

	/**
	 * @param bitmapOptionsMeasureOnly
	 *            {@link BitmapFactory.Options} object containing the original
	 *            width and height of the image. The inJustDecodeBounds
	 *            parameter of this object must be set to true.
	 * @param imageMaxDimen
	 *            max dimension (either height or width) of the scaled image.
	 *            The scaling factor is a power of 2.
	 * @return scaling factor that can be directly inserted into
	 *         {@link BitmapFactory.Options#inSampleSize}
	 * 
	 */
	private static int calculateScaleFactor(BitmapFactory.Options bitmapOptionsMeasureOnly, int imageMaxDimen) {
		// The factor is the power of two nearest to the size ratio. Example: 1000 px with
		// imageMaxDimen 250 gives a ratio of 0.25, exponent 2 and factor 4, so 250 px. For 700 px
		// the exponent 1.49 rounds to 1, giving factor 2 and 350 px, so the result may exceed
		// imageMaxDimen. If neither side exceeds imageMaxDimen, the factor is 1.
		return bitmapOptionsMeasureOnly.outHeight > imageMaxDimen
				|| bitmapOptionsMeasureOnly.outWidth > imageMaxDimen ? (int) Math.pow(
				2,
				(int) Math.round(Math.log((double) imageMaxDimen
						/ (double) Math.max(bitmapOptionsMeasureOnly.outHeight, bitmapOptionsMeasureOnly.outWidth))
						/ Math.log(0.5))) : 1;
	}

	private static BitmapFactory.Options getScaledOptions(int scaleFactor) {
		BitmapFactory.Options bitmapOptionsDecodeScaled = new BitmapFactory.Options();
		// BitmapFactory keeps every Nth pixel in each direction, so factor 4 needs about one
		// sixteenth of the memory.
		bitmapOptionsDecodeScaled.inSampleSize = scaleFactor;
		return bitmapOptionsDecodeScaled;
	}

	private static BitmapFactory.Options getDecodeBoundsOnlyOptions() {
		BitmapFactory.Options bitmapOptionsMeasureOnly = new BitmapFactory.Options();
		bitmapOptionsMeasureOnly.inJustDecodeBounds = true;
		return bitmapOptionsMeasureOnly;
	}

	public static void clearRuntimeCache() {
		imageRuntimeCache.clear();
	}

	/**
	 * Equality compares the scale and CacheEntity.equals, so lookups depend on CacheEntity's
	 * equals and hashCode. A null entity is tolerated.
	 */
	private static class CacheKey {
		private CacheEntity cacheEntity;
		private int scale = 1;

		public CacheKey(CacheEntity cacheEntity) {
			this.cacheEntity = cacheEntity;
		}

		public CacheKey(CacheEntity cacheEntity, int scale) {
			this.cacheEntity = cacheEntity;
			this.scale = scale;
		}

		@Override
		public boolean equals(Object o) {
			boolean result = true;
			if (this != o) {
				if (o != null && getClass() == o.getClass()) {
					CacheKey cacheKey = (CacheKey) o;
					if (scale != cacheKey.scale) {
						result = false;
					} else {
						if (cacheEntity != null ? !cacheEntity.equals(cacheKey.cacheEntity)
								: cacheKey.cacheEntity != null) {
							result = false;
						}
					}
				} else {
					result = false;
				}
			}
			return result;
		}

		@Override
		public int hashCode() {
			int result = cacheEntity != null ? cacheEntity.hashCode() : 0;
			result = 31 * result + scale;
			return result;
		}
	}

	/**
	 * Runtime memory cache for all the images that have been loaded during this
	 * runtime.
	 * <p>
	 * Once the maximum number of tiles has been reached, each further element
	 * will cause the least recent accessed element to be deleted. The maximum
	 * number can be configured with {@code
	 * TrumpfProperties.getInstance().getMaxImageInCache()}
	 * </p>
	 */
	static class ImageRuntimeCache<K, V> {
		private final Map<K, V> cacheMap;

		public ImageRuntimeCache() {
			final Integer maxTiles = TrumpfProperties.getInstance().getMaxImageInCache();
			// With access order set to true, get moves an entry to the end. removeEldestEntry then
			// drops the least recently used entry once size exceeds maxTiles. The limit is read
			// once, when the static cache is created.
			cacheMap = new LinkedHashMap<K, V>(maxTiles.intValue(), 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
					return size() > maxTiles;
				}
			};
		}

		/**
		 * Every access is synchronized because get reorders an access-ordered map. The map must
		 * not be touched outside these methods.
		 */
		public synchronized void put(K key, V elem) {
			cacheMap.put(key, elem);
		}

		public synchronized V get(K key) {
			return cacheMap.get(key);
		}

		public synchronized boolean containsKey(K key) {
			return cacheMap.containsKey(key);
		}

		public synchronized void clear() {
			cacheMap.clear();
		}
	}
}
