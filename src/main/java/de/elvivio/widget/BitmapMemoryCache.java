package de.elvivio.widget;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The process-wide memory cache of decoded bitmaps, keyed by string. It holds up to an eighth of
 * the heap, counted in bytes, and drops the least recently used bitmaps first.
 */
public class BitmapMemoryCache {

    private static BitmapMemoryCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapMemoryCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapMemoryCache getInstance() {
        if (instance == null) {
            instance = new BitmapMemoryCache((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
