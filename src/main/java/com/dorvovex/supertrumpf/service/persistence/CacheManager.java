package com.dorvovex.supertrumpf.service.persistence;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.CacheEntity;
import com.dorvovex.supertrumpf.service.entities.CacheEntity.EntityType;
import com.dorvovex.supertrumpf.service.entities.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that keeps cache entries as files named by their cache identifier, either in the app's
 * cache directory or in its files directory (the persistent cache).
 */
public class CacheManager {

	private static final String TAG = "supertrumpf." + CacheManager.class.getSimpleName();

	private static CacheManager _instance;

	private File cacheDir;
	private File persistentCacheDir;

	private CacheManager() {
		// private Konstruktor: wichtig damit nur eine insance erzeugt wird
	}

	public static CacheManager getInstance() {
		if (_instance == null)
			_instance = new CacheManager();
		return _instance;

	}

	/**
	 * Must run before any lookup, since every file path is built from the two directories. Only
	 * the first successful call sets them; later calls return early.
	 */
	public void init(Context context) {
		if (cacheDir != null && persistentCacheDir != null)
			return; // already initialised

		try {
			cacheDir = context.getCacheDir();
			persistentCacheDir = context.getFilesDir();

			Log.d(TAG, "Using cache directory " + cacheDir.getAbsolutePath());
			Log.d(TAG, "Using persistent cache directory " + persistentCacheDir.getAbsolutePath()); 
		} catch (Exception e) {
			Log.e(TAG, "Error initializing: " + e.getMessage(), e);
		}

	}

	/**
	 * Gibt zurück obs der Eintrag im Cache oder im Persistent Cache schon vorhanden ist
	 */
	public boolean isInAnyCache(CacheEntity cacheEntity) {
		boolean inAnyCache = getCacheFile(cacheEntity).exists() || getPersistentCacheFile(cacheEntity).exists();
		Log.v(TAG, "Is in any cache: " + cacheEntity.getCacheIdentifier() + ": " + inAnyCache);

		return inAnyCache;
	}

	/**
	 * Gibt zurück obs der Eintrag im Persistent Cache schon vorhanden ist
	 */
	public boolean isInPersistentCache(CacheEntity cacheEntity) {
		return getPersistentCacheFile(cacheEntity).exists();
	}
	
	public void addToCache(CacheEntity cacheEntity, byte[] data) {
		File cacheFile = getCacheFile(cacheEntity);

		// An existing file is kept as is, so new data for the same identifier is ignored. The path
		// is set whenever the file is there.
		if (!cacheFile.exists()) {
			writeFile(cacheFile, data);
		}

		if (cacheFile.exists())
			cacheEntity.setCachePath(cacheFile.getAbsolutePath());
	}

	public void addToPersistentCache(CacheEntity cacheEntity, byte[] data) {
		File cacheFile = getPersistentCacheFile(cacheEntity);

		if (!cacheFile.exists())
			writeFile(cacheFile, data);

		if (cacheFile.exists())
			cacheEntity.setCachePath(cacheFile.getAbsolutePath());
	}

	// copy file support for extraction of files
	public void addToPersistentCache(CacheEntity cacheEntity, AssetFileDescriptor data) {
		File cacheFile = getPersistentCacheFile(cacheEntity);

		if (!cacheFile.exists())
			copyFile(cacheFile, data);

		if (cacheFile.exists())
			cacheEntity.setCachePath(cacheFile.getAbsolutePath());
	}

	/**
	 * Findet und setzt den Pfad zum Cache oder persistenten Cache
	 */
	public void setCachePath(CacheEntity cacheEntity) {
		// The persistent file is checked first and the cache file second, so when both exist the
		// cache path wins. When neither exists, the entity's path is left unchanged.
		File cacheFile = getPersistentCacheFile(cacheEntity);
		
		if (cacheFile.exists())
			cacheEntity.setCachePath(cacheFile.getAbsolutePath());

		cacheFile = getCacheFile(cacheEntity);
		
		if (cacheFile.exists())
			cacheEntity.setCachePath(cacheFile.getAbsolutePath());
	}
	
	/**
	 * Builds one Image per EntityType, so every type variant of each ID is deleted from both
	 * directories. A null array does nothing.
	 */
	public void deleteCachedImages(Integer[] imageIDs) {
		if (imageIDs != null) {
			for(Integer imageID : imageIDs) {
				for(EntityType entityType : EntityType.values()) {			
					CacheEntity image = new Image(imageID, entityType);
					File cacheFile = getCacheFile(image);
					
					if (cacheFile.exists()) {
						Log.v(TAG, "Deleting cached image: " + cacheFile);
						cacheFile.delete();
					}
					
					cacheFile = getPersistentCacheFile(image);
					
					if (cacheFile.exists()) {
						Log.v(TAG, "Deleting persistent cache image: " + cacheFile);
						cacheFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Löscht ein Element aus dem Cache
	 */
	public void deleteFromCache(CacheEntity cacheEntity) {
		File cacheFile = getPersistentCacheFile(cacheEntity);
		if (cacheFile.exists())
			cacheFile.delete();

		cacheFile = getCacheFile(cacheEntity);
		if (cacheFile.exists())
			cacheFile.delete();

		// Cleared after both deletions so the entity no longer points at a removed file.
		cacheEntity.setCachePath(null);

	}

	public void moveImageToCache(Integer imageID) {
		if (imageID != null) {
			for(EntityType entityType : EntityType.values()) {
					// Each entity type is tried separately, so a failure for one type does not
					// stop the others.
					try {
						Image cacheEntity = new Image(imageID, entityType);
						moveToCache(cacheEntity);
					} catch (Exception e) {	}
			}
		}
	}

	public void moveImageToPersistentCache(Integer imageID) {
		if (imageID != null) {
			for(EntityType entityType : EntityType.values()) {
					try {
						Image cacheEntity = new Image(imageID, entityType);
						moveToPersistentCache(cacheEntity);
					} catch (Exception e) {	}
			}
		}
	}

	/**
	 * Bewegt ein Element aus dem persistenten Cache in den normalen Cache
	 */
	public void moveToCache(CacheEntity cacheEntity) {
		// A null entity does nothing, and any failure is swallowed without a log.
		if (cacheEntity != null) {
			try {
				File persistentCacheFile = getPersistentCacheFile(cacheEntity);
				File cacheFile = getCacheFile(cacheEntity);

				moveFile(persistentCacheFile, cacheFile);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Bewegt ein Element vom Cache in den persistenten Cache
	 */
	public void moveToPersistentCache(CacheEntity cacheEntity) {
		if (cacheEntity != null) {
			try {
				File cacheFile = getCacheFile(cacheEntity);
				File persistentCacheFile = getPersistentCacheFile(cacheEntity);

				moveFile(cacheFile, persistentCacheFile);
			} catch (Exception e) {
			}
		}

	}
	
	private void moveFile(File sourceFile, File destinationFile) {
		// Moves only when the source exists and the destination does not. An existing destination
		// is never replaced, and the source then stays where it is.
		if ((sourceFile.exists()) && (!destinationFile.exists())) {
			String oldPath = sourceFile.getAbsolutePath();

			// renameTo reports failure only through its return value, which is logged at verbose
			// level.
			boolean result = sourceFile.renameTo(destinationFile);

			if (!result)
				Log.v(TAG, "Unable to move file " + oldPath + " to " + destinationFile.getAbsolutePath());
			else
				Log.v(TAG, "Moved file from " + oldPath + " to " + destinationFile.getAbsolutePath());
		}
	}

	/**
	 * Kopiere Files aus assets in den persistenten Cache
	 */
	private void copyFile(File cacheFile, AssetFileDescriptor data) {
		// Reads the whole asset into memory, then writes it through writeFile.
		ByteArrayOutputStream bos = null;
		InputStream inputStream = null;

		try {
			inputStream = data.createInputStream();
			bos = new ByteArrayOutputStream();
			int nRead;
			byte[] buf = new byte[1024];
			// read returns -1 at end of stream, which ends the loop.
			while ((nRead = inputStream.read(buf)) > 0) {
				bos.write(buf, 0, nRead);
			}
			writeFile(cacheFile, bos.toByteArray());
		} 

		catch (Exception ex) {

			Log.e(TAG, (ex.getMessage() == null) ? ex.toString() : ex.getMessage(), ex);
		} 
		finally {
			if (bos != null)
				try {
					bos.close();
					inputStream.close();
				} catch (Exception exClose) {
					Log.e(TAG, "Error closing response", exClose);
				}
		}
	}

	/**
	 * Speichert das übergebte byte[] in eine Datei
	 */
	private void writeFile(File cacheFile, byte[] data) {
		// Errors are logged, not thrown; a file that failed is deleted, so callers can tell by
		// its absence.
		ByteArrayOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			Log.v(TAG, "Writing cache file: " + cacheFile.getAbsolutePath());
			cacheFile.createNewFile();
			bos = new ByteArrayOutputStream();
			// FileOutputStream truncates the file, so the earlier createNewFile result does not
			// matter.
			fos = new FileOutputStream(cacheFile);
			bos.write(data);
			bos.writeTo(fos);
		} catch (Exception ex) {
			Log.e(TAG, (ex.getMessage() == null) ? ex.toString() : ex.getMessage(), ex);
			// A partly written file would be kept for good, since adds skip existing files.
			cacheFile.delete();
		} finally {
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e) { }

			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) { }
		}
	}

	/**
	 * Ermittelt das File für ein CacheEntity in Cache
	 */
	private File getCacheFile(CacheEntity cacheEntity) {
		return getCacheFile(cacheEntity, cacheDir);
	}

	/**
	 * Ermittelt das File für ein CacheEntity im persistentem Cache
	 */
	private File getPersistentCacheFile(CacheEntity cacheEntity) {
		return getCacheFile(cacheEntity, persistentCacheDir);
	}

	/**
	 * Ermittelt das File für ein CacheEntity im übergebenen Cache-Verzeichnis
	 */
	private File getCacheFile(CacheEntity cacheEntity, File cacheDirectory) {
		// The identifier becomes a file name directly under the directory. For example, directory
		// /data/x/cache and identifier abc give /data/x/cache/abc.
		return new File(new StringBuilder(cacheDirectory.getAbsolutePath()).append(File.separator).append(cacheEntity.getCacheIdentifier()).toString());
	}

	/**
	 * Liefert alle Files, deren Namen dem übergebenen Prefix entsprechen
	 */
	private List<File> getCacheFiles(final String fileNameStartsWith) {
		return getFiles(new File(cacheDir.getAbsolutePath()), fileNameStartsWith);
	}

	private List<File> getPersistentCacheFiles(final String fileNameStartsWith) {
		return getFiles(new File(persistentCacheDir.getAbsolutePath()), fileNameStartsWith);
	}

	/**
	 * Collects the files in dir whose names start with the given prefix.
	 */
	private List<File> getFiles(final File dir, final String fileNameStartsWith) {
		final List<File> resultFiles = new ArrayList<File>();
		final File[] files = dir.listFiles();

		for (File file : files) {
			if (file.getName().startsWith(fileNameStartsWith))
				resultFiles.add(file);
		}
		return resultFiles;
	}

}
