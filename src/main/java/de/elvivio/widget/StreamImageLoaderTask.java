/*
 * Decodes the first StreamWrapper's bytes into a Bitmap in doInBackground, first asking
 * BitmapMemoryCache under the wrapper's id unless the callback ignores the cache.
 */
package de.elvivio.widget;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

@Deprecated
public class StreamImageLoaderTask extends BaseImageLoaderTask<StreamWrapper, Long, Bitmap> {

    public StreamImageLoaderTask(@NonNull BaseImageLoaderTask.OnImageLoadedCallback callback) {
        super(callback);
    }

    @Override
    protected Bitmap doInBackground(StreamWrapper... params) {

        StreamWrapper stream = params[0];


        final Bitmap cachedBitmap = getCallback().getIgnoreCache() ? null : BitmapMemoryCache.getInstance().get(stream.id);

        // A cache hit or cancellation ends the task early; when it is cancelled without a hit,
        // this returns null.
        if (cachedBitmap != null || isCancelled()) {
            return cachedBitmap;
        }

        try {
            return fromByteArray(stream.data, stream.id);
        } catch (Exception e) {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }
            return null;
        }
    }
}
