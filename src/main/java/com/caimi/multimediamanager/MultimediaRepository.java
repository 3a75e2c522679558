/*
 * Process-wide singleton that decodes image files and keeps the bitmaps in an LruCache keyed by
 * path. loadBitmap returns the cached bitmap unless told to skip it, otherwise decodes the file
 * and caches the result; clearCache drops one path. init and getInstance both create the instance
 * lazily with double-checked locking on a volatile field.
 */
package com.caimi.multimediamanager;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Loads images from files, keeping recently loaded bitmaps in memory.
 */
public class MultimediaRepository {

    private static volatile MultimediaRepository instance;

    /**
     * The limit is 8 MiB (8,388,608) counted in bytes by sizeOf; a 1080 by 1920 ARGB_8888 bitmap
     * takes 8,294,400 bytes, so about one such photo fits.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private MultimediaRepository() {
    }

    /**
     * Has the same effect as getInstance and only creates the instance if none exists.
     */
    public static void init(Application application) {
        if (instance == null) {
            synchronized (MultimediaRepository.class) {
                if (instance == null) {
                    instance = new MultimediaRepository();
                }
            }
        }
    }

    public static MultimediaRepository getInstance() {
        if (instance == null) {
            synchronized (MultimediaRepository.class) {
                if (instance == null) {
                    instance = new MultimediaRepository();
                }
            }
        }
        return instance;
    }

    public Bitmap loadBitmap(String path) {
        return loadBitmap(path, false);
    }

    /**
     * skipCache reads the file again, for a file that has just been rewritten.
     */
    public Bitmap loadBitmap(String path, boolean skipCache) {
        if (path == null) {
            return null;
        }
        if (!skipCache) {
            Bitmap cached = cache.get(path);
            if (cached != null) {
                return cached;
            }
        }
        // Decoded at full size; an unreadable file gives null and nothing is cached.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            // With skipCache the new bitmap replaces any stale entry for the path.
            cache.put(path, bitmap);
        }
        return bitmap;
    }

    /**
     * The next loadBitmap for this path then decodes the file again.
     */
    public void clearCache(String path) {
        if (path != null) {
            cache.remove(path);
        }
    }
}
