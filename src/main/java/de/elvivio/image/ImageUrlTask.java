/*
 * Loads an image from a URL in up to two passes, one that reads only the HTTP response cache and
 * one that goes to the network, in the order the cache read policy sets. In onPostExecute the
 * first pass decides whether to start a second ImageUrlTask for the same target and URL, and the
 * second pass never starts another. Both passes share one memory-cache key built from the class
 * and the URL.
 */
package de.elvivio.image;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUrlTask extends ImageTask {

    /**
     * 180 days in seconds: 3600 × 24 × 180 = 15,552,000.
     */
    private static final int HTTP_DEFAULT_MAX_STALE = 3600 * 24 * 180;

    // -------------------------------------------------------------------------------------------------------------------------

    private final String url;

    private final boolean loadFromCache;

    private final boolean propagateNull;

    private final boolean isSecondPass;

    // -------------------------------------------------------------------------------------------------------------------------

    public ImageUrlTask(ImageTarget target, String url) {
        super(target);
        // Runs after ImageTask has set the default CACHE_FIRST_THEN_STREAM policy and before any
        // setter can run, so the first pass reads the HTTP cache unless a subclass overrides
        // shouldReadFromCacheFirst.
        this.loadFromCache = shouldReadFromCacheFirst();
        this.propagateNull = false;
        this.url = url;
        this.isSecondPass = false;
    }

    private ImageUrlTask(ImageTarget target, String url, boolean loadFromCache, boolean propagateNull, boolean isSecondPass) {
        super(target);
        this.loadFromCache = loadFromCache;
        this.propagateNull = propagateNull;
        this.url = url;
        this.isSecondPass = isSecondPass;
    }

    // -------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onPostExecute(Bitmap result) {
        // A null result is passed on only when propagateNull is set; otherwise the target keeps
        // its current image while a second pass may follow.
        boolean handleNotNull = propagateNull || (result != null);
        if (handleNotNull) {
            super.onPostExecute(result);
        }
        if (!isSecondPass) {
            // After an HTTP-cache pass, a network pass follows for CACHE_FIRST_THEN_STREAM, or for
            // PREFER_CACHE after a miss. If this pass delivered nothing, the new pass gets
            // propagateNull, so its result reaches the target even when null. For example, a cache
            // miss under CACHE_FIRST_THEN_STREAM shows nothing, then the network pass delivers
            // whatever it gets.
            if (loadFromCache) {
                if ((getCacheReadPolicy() == CacheReadPolicy.PREFER_CACHE && result == null) || getCacheReadPolicy() == CacheReadPolicy.CACHE_FIRST_THEN_STREAM) {
                    new ImageUrlTask(getTarget(), url, false, !handleNotNull, true)
                            .setCacheReadPolicy(getCacheReadPolicy())
                            .setCacheWritePolicy(getCacheWritePolicy())
                            .run();
                }
            } else {
                // The mirror case: after a network pass, an HTTP-cache pass follows for
                // STREAM_FIRST_THEN_CACHE, or for PREFER_STREAM when the network returned null.
                if ((getCacheReadPolicy() == CacheReadPolicy.PREFER_STREAM && result == null) || getCacheReadPolicy() == CacheReadPolicy.STREAM_FIRST_THEN_CACHE) {
                    new ImageUrlTask(getTarget(), url, true, !handleNotNull, true)
                            .setCacheReadPolicy(getCacheReadPolicy())
                            .setCacheWritePolicy(getCacheWritePolicy())
                            .run();
                }
            }
        }
    }

    @Override
    protected InputStream getInputStream() {
        try {
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Restricts the request to a cached response up to max-stale old. Any IOException
            // while opening the connection yields a null stream, which ImageTask turns into a null
            // result.
            if (loadFromCache) {
                httpUrlConnection.addRequestProperty("Cache-Control", "only-if-cached");
                httpUrlConnection.addRequestProperty("Cache-Control", "max-stale=" + HTTP_DEFAULT_MAX_STALE);
            }
            return httpUrlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected String getCacheKey() {
        // The runtime class is part of the key, so subclasses keep separate entries, while both
        // passes for one URL share a key.
        return getClass().getName() + "/" + url;
    }

}
