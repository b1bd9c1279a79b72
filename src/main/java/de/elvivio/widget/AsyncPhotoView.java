/*
 * A zoomable PhotoView that hands corner rounding, asynchronous image loading and bitmap delivery
 * to an ExtendedImageViewDelegate wrapped around itself. Each setter forwards its arguments
 * unchanged. Cache policies must therefore be set before a load call for that load to use them.
 * The delegate passes decoded bitmaps back through handleImageBitmap to the configured
 * BitmapHandler.
 */
package de.elvivio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

import de.elvivio.image.ImageTarget;
import de.elvivio.image.ImageTask;

import java.io.InputStream;

public class AsyncPhotoView extends PhotoView implements ExtendedImageView, ImageTarget  {

    /**
     * Holds the clip path, the running load task and the cache policies for this view; the
     * overrides below forward here.
     */
    private ExtendedImageViewDelegate<AsyncPhotoView> delegate = new ExtendedImageViewDelegate<>(this);

    public AsyncPhotoView(Context context) {
        super(context);
    }

    public AsyncPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        delegate.setCornerRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public void setCornerRadius(float radius) {
        delegate.setCornerRadius(radius);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Super runs first so PhotoView updates its own state; the delegate then rebuilds the
        // rounded clip path only when the size actually changed.
        delegate.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is applied before super draws, so the image is painted only inside the rounded
        // path.
        delegate.onDraw(canvas);
        super.onDraw(canvas);
    }

    public void setBitmapHandler(BitmapHandler bitmapHandler) {
        delegate.setBitmapHandler(bitmapHandler);
    }

    public void setImageFile(String file) {
        delegate.setImageFile(file);
    }

    public void setImageAsset(String assetPath) {
        delegate.setImageAsset(assetPath);
    }

    public void setImageUrl(String url) {
        delegate.setImageUrl(url);
    }


    @Override
    public void setImageResourceBitmap(int resourceId) {
        delegate.setImageResourceBitmap(resourceId);
    }

    public void setImageStream(InputStream inputStream) {
        // The null name is passed through to the delegate's stream task.
        setImageStream(inputStream, null);
    }

    public void setImageStream(InputStream inputStream, String name) {
        delegate.setImageStream(inputStream, name);
    }


    public void setCacheWritePolicy(ImageTask.CacheWritePolicy cacheWritePolicy) {
        delegate.setCacheWritePolicy(cacheWritePolicy);
    }

    public void setCacheReadPolicy(ImageTask.CacheReadPolicy cacheReadPolicy) {
        delegate.setCacheReadPolicy(cacheReadPolicy);
    }

    @Override
    public void handleImageBitmap(Bitmap bitmap) {
        delegate.handleImageBitmap(bitmap);
    }
}
