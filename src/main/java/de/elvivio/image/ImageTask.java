/*
 * Loads a Bitmap off the UI thread with AsyncTask, combining an in-memory bitmap cache with a
 * stream that a subclass supplies, as steered by a read policy and a write policy. onPreExecute
 * may deliver a cached bitmap first, doInBackground decodes the stream, and onPostExecute caches
 * the result and delivers it or a cache fallback. The task tags its target on construction and
 * delivers in onPostExecute only while that tag still names it, so a newer task created for the
 * same target takes over. run() submits the task to a shared bounded pool.
 */
package de.elvivio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import de.elvivio.android.image.R;
import de.elvivio.widget.BitmapMemoryCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ImageTask extends AsyncTask<Void, Long, Bitmap> {

    /**
     * Three methods interpret these policies: shouldReadFromCacheFirst governs the memory read in
     * onPreExecute, shouldReadFromStream governs decoding in doInBackground, and
     * shouldReadFromCacheLast governs the fallback in onPostExecute.
     */
    public static enum CacheReadPolicy {
        CACHE_ONLY,
        STREAM_ONLY,
        CACHE_FIRST_THEN_STREAM, // always loads cache image, loads stream and replaces
        STREAM_FIRST_THEN_CACHE, // loads stream, cached image only used if stream loading failed
        PREFER_CACHE, // (prefer) uses cache image if available, loads stream and replaces otherwise
        PREFER_STREAM // (prefer) loads stream, cached image only used if load stream fails
    }

    public static enum CacheWritePolicy {
        ALWAYS,
        NEVER,
    }

    // -------------------------------------------------------------------------------------------------------------------------

    private static final BlockingQueue<Runnable> ImgThreadPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    /**
     * Numbers threads from 1, so pool threads are named ImageTask #1, #2 and so on.
     */
    private static final ThreadFactory ImageThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ImageTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Keeps 10 core threads. ThreadPoolExecutor adds threads, up to 50, only once the 128-slot
     * queue is full, and extra idle threads end after 10 seconds. With 50 threads busy and 128
     * tasks waiting, the default handler rejects further submissions with
     * RejectedExecutionException.
     */
    public static final Executor IMAGE_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(10, 50, 10, TimeUnit.SECONDS,
            ImgThreadPoolWorkQueue, ImageThreadFactory);

    // -------------------------------------------------------------------------------------------------------------------------

    private CacheReadPolicy cacheReadPolicy = CacheReadPolicy.CACHE_FIRST_THEN_STREAM;

    private CacheWritePolicy cacheWritePolicy = CacheWritePolicy.ALWAYS;

    /**
     * Set in onPreExecute when a cached bitmap was delivered. shouldReadFromStream reads it later
     * for PREFER_CACHE, and onPostExecute reads it so that a failed load does not overwrite that
     * bitmap with null.
     */
    private boolean prefetchedFromCache;

    private ImageTarget target;

    // -------------------------------------------------------------------------------------------------------------------------

    protected ImageTask(ImageTarget target) {
        this.target = target;
        // Marks the target as owned by this task. onPostExecute compares this tag with the task,
        // so constructing another task for the same target turns this task's final delivery into a
        // no-op.
        getTarget().setTag(R.id.imageview_async_tag, this);
    }

    // -------------------------------------------------------------------------------------------------------------------------

    public CacheWritePolicy getCacheWritePolicy() {
        return cacheWritePolicy;
    }

    public ImageTask setCacheWritePolicy(CacheWritePolicy cacheWritePolicy) {
        this.cacheWritePolicy = cacheWritePolicy;
        return this;
    }

    public ImageTask setCacheReadPolicy(CacheReadPolicy cacheReadPolicy) {
        this.cacheReadPolicy = cacheReadPolicy;
        return this;
    }

    public CacheReadPolicy getCacheReadPolicy() {
        return cacheReadPolicy;
    }

    /**
     * executeOnExecutor returns this same task, so callers can chain the setters and finish with
     * run().
     */
    public ImageTask run() {
        return (ImageTask) executeOnExecutor(IMAGE_THREAD_POOL_EXECUTOR);
    }

    // -------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so a cached bitmap shows at once and
        // prefetchedFromCache is settled before shouldReadFromStream reads it. This delivery skips
        // the tag check.
        if (shouldReadFromCacheFirst()) {
            Bitmap cachedBitmap = readFromCache();
            if (cachedBitmap != null) {
                prefetchedFromCache = true;
                getTarget().handleImageBitmap(cachedBitmap);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap downloadedBitmap = null;
        // When the subclass returns a null stream, the result stays null, and onPostExecute treats
        // it as a failed load.
        if (shouldReadFromStream()) {
            InputStream inputStream = getInputStream();
            if (inputStream != null) {
                // decodeStream returns null for data it cannot decode, and that null takes the
                // same path as a missing stream.
                downloadedBitmap = getBitmapFromStream(inputStream);
                try {
                    // A failure to close is only logged and does not discard the decoded bitmap.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return downloadedBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The bitmap is cached before the tag check, so a task that has been superseded still
        // stores its bitmap for later readers.
        writeToCache(result);
        try {
            if (equals(getTarget().getTag(R.id.imageview_async_tag))) {
                if (result != null) {
                    getTarget().handleImageBitmap(result);
                } else if (!prefetchedFromCache) {
                    // A failed load with no earlier cache delivery still calls the target. With
                    // STREAM_FIRST_THEN_CACHE or PREFER_STREAM it receives the cached bitmap,
                    // which may be null; with any other policy it receives null.
                    getTarget().handleImageBitmap(shouldReadFromCacheLast() ? readFromCache() : null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled(Bitmap result) {
        // A cancelled task still stores any bitmap it produced but hands nothing to the target.
        writeToCache(result);
    }

    // -------------------------------------------------------------------------------------------------------------------------

    private Bitmap readFromCache() {
        String cacheKey = getCacheKey();
        if (cacheKey != null) {
            return BitmapMemoryCache.getInstance().get(cacheKey);
        } else {
            return null;
        }
    }

    private void writeToCache(Bitmap result) {
        String cacheKey = getCacheKey();
        // Null bitmaps are never stored, and a null key or the NEVER policy skips the write.
        if (cacheKey != null && result != null && shouldWriteToCache()) {
            BitmapMemoryCache.getInstance().put(cacheKey, result);
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------

    protected boolean shouldReadFromStream() {
        switch (getCacheReadPolicy()) {
        case CACHE_FIRST_THEN_STREAM:
        case STREAM_FIRST_THEN_CACHE:
        case STREAM_ONLY:
        case PREFER_STREAM:
            return true;

        case PREFER_CACHE:
            // Depends on onPreExecute having run first. For example, a cache hit gives false and
            // the stream is skipped, while a miss gives true.
            return !prefetchedFromCache;

        case CACHE_ONLY:
        default:
            return false;
        }
    }

    protected boolean shouldWriteToCache() {
        return getCacheWritePolicy() == CacheWritePolicy.ALWAYS;
    }

    protected boolean shouldReadFromCacheFirst() {
        switch (getCacheReadPolicy()) {
        case CACHE_FIRST_THEN_STREAM:
        case PREFER_CACHE:
        case CACHE_ONLY:
            return true;

        case STREAM_FIRST_THEN_CACHE:
        case STREAM_ONLY:
        case PREFER_STREAM:
        default:
            return false;
        }
    }

    protected boolean shouldReadFromCacheLast() {
        switch (getCacheReadPolicy()) {
        case STREAM_FIRST_THEN_CACHE:
        case PREFER_STREAM:
            return true;

        case CACHE_FIRST_THEN_STREAM:
        case STREAM_ONLY:
        case PREFER_CACHE:
        case CACHE_ONLY:
        default:
            return false;
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------

    ImageTarget getTarget() {
        return target;
    }

    /**
     * Package-private so that ImageTaskCollection can redirect deliveries. It leaves the tags on
     * both targets untouched.
     */
    void setTarget(ImageTarget target) {
        this.target = target;
    }

    // -------------------------------------------------------------------------------------------------------------------------

    private static Bitmap getBitmapFromStream(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    // -------------------------------------------------------------------------------------------------------------------------

    protected abstract String getCacheKey();

    protected abstract InputStream getInputStream();

}
