/*
 * Draws drawable resources into ARGB_8888 bitmaps and caches them in the shared BitmapMemoryCache,
 * keyed by the resource id as a string. loadBitmapFromResource checks the cache first, renders
 * through getBitmap on a miss, and stores the result unless a cached entry appeared in the
 * meantime. Both methods are synchronized on the class, so they never run at the same time.
 */
package de.melvafen.pollenflug.classes.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import de.elvivio.widget.BitmapMemoryCache;

public class UtilImage {
    public static final int DEFAULT_BITMAP_SAMPLESIZE = 1;

    public synchronized static Bitmap loadBitmapFromResource(Resources resources, int resId, boolean compress) {
        Bitmap bitmap;
        // The key is the decimal id, e.g. an id of 42 gives the key "42".
        String key = String.valueOf(resId);
        bitmap = BitmapMemoryCache.getInstance().get(key);
        if (bitmap == null) {
            if (compress) {
                // SAMPLESIZE =  x -> 1/x der Größe, z.B. 'SAMPLESIZE = 2' 'halbe' Größer
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = DEFAULT_BITMAP_SAMPLESIZE;
                bitmap = getBitmap(resources, resId);
            } else {
                bitmap = getBitmap(resources, resId);
            }

            // in case this image has been loaded by another thread in the meantime: just use the newest cache entry
            Bitmap currentlyCachedBitmap = BitmapMemoryCache.getInstance().get(key);
            if (currentlyCachedBitmap != null) {
                // recycle the outdated bitmap
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = currentlyCachedBitmap;
            } else {
                BitmapMemoryCache.getInstance().put(key, bitmap);
            }
        }
        return bitmap;
    }

    public synchronized static Bitmap getBitmap(Resources resources, int resId) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, resId, resources.newTheme());
        Canvas canvas = new Canvas();
        // Uses the drawable's intrinsic size, so the bitmap matches its natural pixel dimensions;
        // setBounds to the same rectangle makes draw fill it exactly.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
