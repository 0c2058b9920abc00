package com.dorvovex.supertrumpf.service.provider;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.CacheEntity;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.FullGameInfo;
import com.dorvovex.supertrumpf.service.entities.Image;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.network.GameDataLoader;
import com.dorvovex.supertrumpf.service.network.ImageLoader;
import com.dorvovex.supertrumpf.service.persistence.CacheManager;
import com.dorvovex.supertrumpf.service.persistence.DatabaseLoader;
import com.dorvovex.supertrumpf.service.persistence.JsonDatabaseSyncer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Process-wide holder of the current FullGameInfo. Data comes from the local DB first, otherwise
 * from the bundled assets, and an update check follows either way.
 */
public class GameDataProvider implements Runnable, ImageLoader.ImageLoaderListener {

    public static interface GameDataReadyListener {
        public void onGameDataReady();
    }

    private static final String TAG = "supertrumpf." + GameDataProvider.class.getSimpleName();
    
    // relative path to the assets dir
    private static final String LOCAL_JSON = TrumpfProperties.getInstance().getApplicationKey() + "/game.json";
    
    // relative path to the assets dir
    private static final String LOCAL_IMG_DIR = TrumpfProperties.getInstance().getApplicationKey() + "/images";

    private static GameDataProvider _instance;
    // Volatile, as the loader threads set the data while the UI thread reads it or registers.
    private volatile FullGameInfo fullGameInfo;
    private volatile GameDataReadyListener listener;
    private Context context;

    private GameDataProvider() {
        // locked down
    };

    public static GameDataProvider getInstance() {
        if (_instance == null) {
            _instance = new GameDataProvider();
        }
        return _instance;
    }

    public FullGameInfo getFullGameInfo() {
        return fullGameInfo;
    }

    /**
     * Sets the FullGameInfo. A given version has only precedence if version is 
     * higher than the current version. 
     * 
     * @param fullGameInfo
     */
    public void setFullGameInfo(FullGameInfo fullGameInfo) {
        // The first info is always taken. After that only a strictly higher game version replaces
        // it; an equal or lower version returns without notifying the listener.
        if (this.fullGameInfo == null) {
            this.fullGameInfo = fullGameInfo;
        } else {
            if (this.fullGameInfo.getGame().getVersion() < fullGameInfo.getGame().getVersion()) {
                this.fullGameInfo = fullGameInfo;
            } else {
                return;
            }
        }
        
        // inform listener about ready data
        if (listener != null) {
            listener.onGameDataReady();
        }
    }
    
    /**
     * Set the cachePath in all current cards.
     */
    @Override
    public void onImageLoaded(Image image) {

        if (image == null) {
            return;
        }
        
        if (fullGameInfo == null) {
            return;
        }
        
        // Matching uses Image.equals, so every card that shares the loaded image gets the cache
        // path, not only the first one.
        for (Card c : fullGameInfo.getCurrentGameCardSet().getCards()) {
            if (c.getImage().equals(image)) {
                c.getImage().setCachePath(image.getCachePath());
            }
        }
    }

    /**
     * Kick off the loading of the FullGameInfo. 
     * 
     * Load data from local DB if nothing is loaded yet and, if data was found there,
     * ask for a data update asynchronously.
     * If no data can be found in local DB load from local JSON and perform async search only then for updates.
     * 
     * @param context
     */
    public static void loadData(Context context) {
        
        // Kept for run(), which reads assets and the DB on a background thread.
        getInstance().context = context;
        
        // load from local DB
        if (getInstance().fullGameInfo == null) {
            new DatabaseLoader(context).loadGameInfoFromDataBase();
            // This check relies on the DB loader filling fullGameInfo on this provider. Here the
            // update check only runs when the DB had data.
            if (getInstance().fullGameInfo != null) {
                GameDataLoader.checkForUpdate(context);
            }
        }
        
        // Reached only when the DB held nothing. _instance is non-null because getInstance() ran
        // above.
        if (getInstance().fullGameInfo == null) {
            // create thread for load data from local json
            // this also imports local images to the cache
            // finally checks for update
            new Thread(_instance).start();
        }
    }

    @Override
    public void run() {

        // 1. load images into local cache
        loadImagesFromAssets();

        // 2. load JSON from assets
        StringBuilder json = readJsonFromAssets();

        // 3. sync data into local DB
        JsonDatabaseSyncer jdbs = new JsonDatabaseSyncer(context);
        // json is empty if reading the asset failed. The DB is reloaded only after a successful
        // sync, but the update check below runs in any case.
        boolean updatedSuccessfully = jdbs.applyJsonUpdate(json.toString(), null);
        
        // 4. load data from local DB
        if (updatedSuccessfully) {
            DatabaseLoader dbLoader = new DatabaseLoader(context);
            dbLoader.loadGameInfoFromDataBase();
        }

        // 5. load update data
        GameDataLoader.checkForUpdate(context);
    }

    private void loadImagesFromAssets() {
        Log.i(TAG, "Starting to copy local images to cache...");
        try {
            // One try wraps the whole loop, so the first bad file stops the copying of all
            // remaining images. The id is the name before the first dot, e.g. "42.png" gives 42. A
            // name without a dot or with a non-numeric prefix throws and lands in the catch.
            String[] imgList = context.getAssets().list(LOCAL_IMG_DIR);
            AssetFileDescriptor afd;
            Integer id;
            Image image;
            for (String filename : imgList) {
                afd = context.getAssets().openFd(LOCAL_IMG_DIR + "/" + filename);
                id = Integer.parseInt(filename.substring(0, filename.indexOf(".")));
                
                image = new Image(id, CacheEntity.EntityType.THUMB_ULRA_RES);
                CacheManager.getInstance().addToPersistentCache(image, afd);
            }
            Log.i(TAG, "Done copying local images to cache!");
        } catch (Exception e) {
            Log.e(TAG, "Error copying local images to cache: " + e.getMessage(), e);
        }
    }

    private StringBuilder readJsonFromAssets() {
        Log.i(TAG, "Starting to load local json data...");
        final StringBuilder jsonStringBuilder = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStream is = context.getAssets().open(LOCAL_JSON);
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String buf;
            // readLine drops line breaks, so the lines are joined with no separator.
            while ((buf = br.readLine()) != null) {
                jsonStringBuilder.append(buf);
            }
            Log.i(TAG, "Done loading local json data!");
        } catch (Exception e) {
            Log.e(TAG, "Unable to load local json data: " + LOCAL_JSON, e);
        } finally {
            if (br != null) {
                try {
                    // Closing the BufferedReader also closes the wrapped reader and stream. A
                    // failing close is ignored.
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return jsonStringBuilder;
    }
    
    public void registerGameDataReadyListener(GameDataReadyListener listener) {
        // Only one listener is kept, and registering replaces the previous one. If data is already
        // there, it is notified at once on the caller's thread.
        getInstance().listener = listener;
        // inform about already loaded data
        if (getInstance().fullGameInfo != null) {
            listener.onGameDataReady();
        }
    }
}
