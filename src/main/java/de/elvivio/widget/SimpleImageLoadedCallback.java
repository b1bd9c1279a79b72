/*
 * Implements the image-loader callback using the Context it is given, with fixed answers: zeros
 * for ratio, sample size and size, the cache not ignored, and decoded bitmaps passed through
 * unchanged.
 */
package de.elvivio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

@Deprecated
public abstract class SimpleImageLoadedCallback implements BaseImageLoaderTask.OnImageLoadedCallback {

    @NonNull
    private Context context;

    public SimpleImageLoadedCallback(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Resources getResources() {
        return context.getResources();
    }

    @Override
    public float getDesiredRatio() {
        return 0;
    }

    @Override
    public int getDesiredSampleSize() {
        return 0;
    }

    @Override
    public int getDesiredSize() {
        return 0;
    }

    @Override
    public boolean getIgnoreCache() {
        return false;
    }


    @Override
    public Bitmap onImageDecoded(@NonNull Bitmap bitmap) {
        return bitmap;
    }

}
