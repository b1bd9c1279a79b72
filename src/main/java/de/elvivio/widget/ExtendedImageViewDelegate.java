/*
 * Holds the behaviour shared by image views that clip to rounded corners and load their image
 * asynchronously. The owning view forwards size changes and draw calls, so a rounded-rect Path is
 * rebuilt and used as a clip. Each set-image call cancels the running task and starts a loader
 * task with the current cache policies. A null source, or resource id 0, instead hands null to the
 * bitmap handler. Loaded bitmaps arrive in handleImageBitmap and go to that handler, which by
 * default sets only non-null bitmaps on the view.
 */
package de.elvivio.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.ImageView;

import de.elvivio.image.ImageAssetTask;
import de.elvivio.image.ImageFileTask;
import de.elvivio.image.ImageResourceTask;
import de.elvivio.image.ImageStreamTask;
import de.elvivio.image.ImageTarget;
import de.elvivio.image.ImageTask;
import de.elvivio.image.ImageUrlTask;

import java.io.InputStream;

class ExtendedImageViewDelegate<T extends ImageView> implements ExtendedImageView, ImageTarget {
    private static final int RADIUS = 0;
    /**
     * Because the default handler ignores null, clearing the source leaves the previous bitmap on
     * screen unless a custom handler is set.
     */
    private static final BitmapHandler defaultBitmapHandler = (imageView, bitmap) -> {
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    };
    private final T imageView;
    private Path path;
    /**
     * Pairs of x and y radii, one pair per corner, passed to addRoundRect; all zeros give square
     * corners.
     */
    private float[] radii = new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS};
    private AsyncTask imageTask;
    private BitmapHandler bitmapHandler = defaultBitmapHandler;
    private ImageTask.CacheWritePolicy cacheWritePolicy = ImageTask.CacheWritePolicy.ALWAYS;
    private ImageTask.CacheReadPolicy cacheReadPolicy = ImageTask.CacheReadPolicy.CACHE_FIRST_THEN_STREAM;


    ExtendedImageViewDelegate(T imageView) {
        this.imageView = imageView;
    }

    @Override
    public void handleImageBitmap(Bitmap bitmap) {
        bitmapHandler.handleBitmap(imageView, bitmap);
    }


    @Override
    public void setTag(int key, Object tag) {
        imageView.setTag(key, tag);
    }

    @Override
    public Object getTag(int key) {
        return imageView.getTag(key);
    }

    void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only a real change in either dimension rebuilds the path, so repeated layouts at the
        // same size reuse the existing Path.
        if (w != oldw || h != oldh) {
            rebuildPath(w, h);
        }
    }

    /**
     * Recalculates the radius path for a non-zero size; a zero size keeps the previous path.
     */
    private void rebuildPath(int w, int h) {
        if (w != 0 && h != 0) {
            path = new Path();
            path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        }
    }

    void onDraw(Canvas canvas) {

        if (path != null) {
            // The clip must be set before the view draws its content; while path is null, which
            // holds until a non-zero size is seen, nothing is clipped.
            canvas.clipPath(path);
        }
    }

    private synchronized void cancelImageTask() {
        if (imageTask != null) {
            // cancel(false) does not interrupt a load that is already running. Clearing the
            // reference leaves no task tracked until the next load starts.
            imageTask.cancel(false);
            imageTask = null;
        }
    }

    @Override
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomLeft, bottomLeft, bottomRight, bottomRight};
        // The path is rebuilt at once with the current size. Before layout that size is 0, so
        // onSizeChanged creates the path later using these radii.
        rebuildPath(imageView.getWidth(), imageView.getHeight());
        imageView.invalidate();
    }

    @Override
    public void setCornerRadius(float cornerRadius) {
        setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    }

    @Override
    public void setBitmapHandler(BitmapHandler bitmapHandler) {
        // Null restores the default handler, so bitmapHandler is never null when handleImageBitmap
        // runs.
        if (bitmapHandler != null)
            this.bitmapHandler = bitmapHandler;
        else
            this.bitmapHandler = defaultBitmapHandler;
    }

    public void setImageFile(String file) {
        cancelImageTask();
        if (file != null)
            imageTask = new ImageFileTask(this, file).setCacheReadPolicy(cacheReadPolicy).setCacheWritePolicy(cacheWritePolicy).run();
        else
            handleImageBitmap(null);
    }

    @Override
    public void setImageAsset(String assetPath) {
        cancelImageTask();
        if (assetPath != null)
            imageTask = new ImageAssetTask(this, imageView.getContext(), assetPath).setCacheReadPolicy(cacheReadPolicy).setCacheWritePolicy(cacheWritePolicy).run();
        else
            handleImageBitmap(null);
    }

    @Override
    public void setImageUrl(String url) {
        cancelImageTask();
        if (url != null)
            imageTask = new ImageUrlTask(this, url).setCacheReadPolicy(cacheReadPolicy).setCacheWritePolicy(cacheWritePolicy).run();
        else
            handleImageBitmap(null);
    }


    @Override
    public void setImageResourceBitmap(int resourceId) {
        cancelImageTask();
        // A resource id of 0 is treated like a null source.
        if (resourceId != 0)
            imageTask = new ImageResourceTask(this, imageView.getContext().getResources(), resourceId).setCacheReadPolicy(cacheReadPolicy).setCacheWritePolicy(cacheWritePolicy).run();
        else
            handleImageBitmap(null);
    }

    public void setImageStream(InputStream inputStream) {
        setImageStream(inputStream, null);
    }

    public void setImageStream(InputStream inputStream, String name) {
        cancelImageTask();
        if (inputStream != null)
            imageTask = new ImageStreamTask(this, inputStream, name).setCacheReadPolicy(cacheReadPolicy).setCacheWritePolicy(cacheWritePolicy).run();
        else
            handleImageBitmap(null);
    }

    @Override
    public void setCacheWritePolicy(ImageTask.CacheWritePolicy cacheWritePolicy) {
        // Policies are read only when a task is built, so a change here affects later loads, not
        // the one already running.
        this.cacheWritePolicy = cacheWritePolicy;
    }

    @Override
    public void setCacheReadPolicy(ImageTask.CacheReadPolicy cacheReadPolicy) {
        this.cacheReadPolicy = cacheReadPolicy;
    }
}
