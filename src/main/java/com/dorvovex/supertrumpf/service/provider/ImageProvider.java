package com.dorvovex.supertrumpf.service.provider;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.CacheEntity;
import com.dorvovex.supertrumpf.service.entities.Image;
import com.dorvovex.supertrumpf.service.network.ImageLoader;
import com.dorvovex.supertrumpf.service.persistence.CacheManager;

/**
 * Use this class to request Images in specific resolutions.
 * The cached images will be downloaded if missing.
 * 
 */
public class ImageProvider {
    
    private static final String TAG = "supertrumpf." + ImageProvider.class.getSimpleName();
    
    private static ImageProvider _instance;
    
    private ImageProvider() {
        // locked down
    };
    
    public static ImageProvider getInstance() {
        if (_instance == null) {
            _instance = new ImageProvider();
        }
        return _instance;
    }
    
    /**
     * Load the given image id with screen resolution.
     * 
     * @param id
     * @param listener
     */
    public void loadImageForScreen(Integer id, ImageLoader.ImageLoaderListener listener) {
        // All load methods follow this pattern. A null id returns without ever calling the
        // listener. On a cache hit the listener is called synchronously on the caller's thread. On
        // a miss it is handed to an ImageLoader on a new thread, so callers must handle both
        // cases.
        if (id == null) {
            return;
        }
        Image img = getCachedImage(id, CacheEntity.EntityType.SCREEN_RES);
        if (img == null) {
            startImageLoader(id, CacheEntity.EntityType.SCREEN_RES, listener);
        }
        else {
            // With a null listener a hit is only looked up and nothing else happens.
            if (listener != null) {
                listener.onImageLoaded(img);
            }
        }
    }
    
    /**
     * Checks if a screen sized cached image of given id exists.
     * 
     * @param id
     * @return true if a cached image can be found, otherwise false.
     */
    public boolean hasCachedImageForScreen(Integer id) {
        // The has-methods only query the caches; they neither set a cache path nor start a
        // download. Unlike the load methods they pass a null id straight to Image.
        Image img = new Image(id, CacheEntity.EntityType.SCREEN_RES);
        return CacheManager.getInstance().isInAnyCache(img);
    }
    
    /**
     * Load the given image id with standard resolution.
     * 
     * @param id
     * @param listener
     */
    public void loadImageStandard(Integer id, ImageLoader.ImageLoaderListener listener) {
        if (id == null) {
            return;
        }
        Image img = getCachedImage(id, CacheEntity.EntityType.STANDARD_RES);
        if (img == null) {
            startImageLoader(id, CacheEntity.EntityType.STANDARD_RES, listener);
        }
        else {
            if (listener != null) {
                listener.onImageLoaded(img);
            }
        }
    }
    
    /**
     * Checks if a standard sized cached image of given id exists.
     * 
     * @param id
     * @return true if a cached image can be found, otherwise false.
     */
    public boolean hasCachedImageStandard(Integer id) {
        Image img = new Image(id, CacheEntity.EntityType.STANDARD_RES);
        return CacheManager.getInstance().isInAnyCache(img);
    }
    
    /**
     * High resolution thumb image.
     * 
     * @param id
     * @param listener
     */
    public void loadThumbHiRes(Integer id, ImageLoader.ImageLoaderListener listener) {
        if (id == null) {
            return;
        }
        Image img = getCachedImage(id, CacheEntity.EntityType.THUMB_HI_RES);
        if (img == null) {
            startImageLoader(id, CacheEntity.EntityType.THUMB_HI_RES, listener);
        }
        else {
            if (listener != null) {
                listener.onImageLoaded(img);
            }
        }
    }
    
    /**
     * Checks if a high resolution thumb image of given id exists.
     * 
     * @param id
     * @return true if a cached image can be found, otherwise false.
     */
    public boolean hasCachedThumbHiRes(Integer id) {
        Image img = new Image(id, CacheEntity.EntityType.THUMB_HI_RES);
        return CacheManager.getInstance().isInAnyCache(img);
    }
    
    /**
     * Preview resolution image.
     * 
     * @param id
     * @param listener
     */
    public void loadPreviewRes(Integer id, ImageLoader.ImageLoaderListener listener) {
        if (id == null) {
            return;
        }
        Image img = getCachedImage(id, CacheEntity.EntityType.PREVIEW_RES);
        if (img == null) {
            startImageLoader(id, CacheEntity.EntityType.PREVIEW_RES, listener);
        }
        else {
            if (listener != null) {
                listener.onImageLoaded(img);
            }
        }
    }
    
    /**
     * Checks if a preview resolution image of given id exists.
     * 
     * @param id
     * @return true if a cached image can be found, otherwise false.
     */
    public boolean hasCachedPreviewRes(Integer id) {
        Image img = new Image(id, CacheEntity.EntityType.PREVIEW_RES);
        return CacheManager.getInstance().isInAnyCache(img);
    }
    
    /**
     * High resolution preview image.
     * 
     * @param id
     * @param listener
     */
    public void loadPreviewHiRes(Integer id, ImageLoader.ImageLoaderListener listener) {
        if (id == null) {
            return;
        }
        Image img = getCachedImage(id, CacheEntity.EntityType.PREVIEW_HI_RES);
        if (img == null) {
            startImageLoader(id, CacheEntity.EntityType.PREVIEW_HI_RES, listener);
        }
        else {
            if (listener != null) {
                listener.onImageLoaded(img);
            }
        }
    }
    
    /**
     * Checks if a high resolution preview image of given id exists.
     * 
     * @param id
     * @return true if a cached image can be found, otherwise false.
     */
    public boolean hasCachedPreviewHiRes(Integer id) {
        Image img = new Image(id, CacheEntity.EntityType.PREVIEW_HI_RES);
        return CacheManager.getInstance().isInAnyCache(img);
    }
    
    /**
     * Standard resolution thumb image.
     * 
     * @param id
     * @param listener
     */
    public void loadThumb(Integer id, ImageLoader.ImageLoaderListener listener) {
        if (id == null) {
            return;
        }
        Image img = getCachedImage(id, CacheEntity.EntityType.THUMB_RES);
        if (img == null) {
            startImageLoader(id, CacheEntity.EntityType.THUMB_RES, listener);
        }
        else {
            if (listener != null) {
                listener.onImageLoaded(img);
            }
        }
    }
    
    /**
     * Checks if a standard resolution thumb image of given id exists.
     * 
     * @param id
     * @return true if a cached image can be found, otherwise false.
     */
    public boolean hasCachedThumb(Integer id) {
        Image img = new Image(id, CacheEntity.EntityType.THUMB_RES);
        return CacheManager.getInstance().isInAnyCache(img);
    }


    /**
     * Ultra resolution thumb image.
     * 
     * @param id
     * @param listener
     */
    public void loadThumbUltraRes(Integer id, ImageLoader.ImageLoaderListener listener) {
        if (id == null) {
            return;
        }
        // This type matches the one GameDataProvider uses when it stores the bundled asset images
        // in the persistent cache.
        Image img = getCachedImage(id, CacheEntity.EntityType.THUMB_ULRA_RES);
        if (img == null) {
            startImageLoader(id, CacheEntity.EntityType.THUMB_ULRA_RES, listener);
        }
        else {
            if (listener != null) {
                listener.onImageLoaded(img);
            }
        }
    }
    
    /**
     * Checks if an ultra resolution thumb image of given id exists.
     * 
     * @param id
     * @return true if a cached image can be found, otherwise false.
     */
    public boolean hasCachedThumbUltraRes(Integer id) {
        Image img = new Image(id, CacheEntity.EntityType.THUMB_ULRA_RES);
        return CacheManager.getInstance().isInAnyCache(img);
    }
    
    /**
     * A fresh Image is built for each lookup. CacheManager fills its cache path when a cached file
     * exists, and a null path means a miss. Callers get a new object each time, not a shared one.
     */
    private Image getCachedImage(Integer id, CacheEntity.EntityType type) {
        Image img = new Image(id, type);
        CacheManager.getInstance().setCachePath(img);
        if (img.getCachePath() != null) {
            // there is a cached file that we can return
            Log.d(TAG, "Returning cached image " + img);
            return img;
        } else {
            return null;
        }
    }
    
    /**
     * This starts one new thread per miss and does not check for a running load. Two requests for
     * the same id and type therefore start two loaders.
     */
    private void startImageLoader(Integer id, CacheEntity.EntityType type, ImageLoader.ImageLoaderListener listener) {
        if (listener != null) {
            new Thread(new ImageLoader(id, type, listener)).start();
        }
        else {
            // A null listener selects the constructor without one instead of passing null on.
            new Thread(new ImageLoader(id, type)).start();
        }
    }

}
