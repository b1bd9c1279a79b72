package de.elvivio.widget

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.annotation.DrawableRes

import de.elvivio.image.ImageTask

import java.io.InputStream

interface ExtendedImageView {

    fun setBitmapHandler(handler: BitmapHandler?)

    fun setImageFile(fileName: String?)

    fun setImageAsset(assetPath: String?)

    fun setImageUrl(url: String?)

    fun setImageResourceBitmap(@DrawableRes drawableResId: Int)

    fun setImageStream(inputStream: InputStream?)

    /**
     * cacheKey defaults to null.
     */
    fun setImageStream(inputStream: InputStream?, cacheKey: String? = null)

    fun setCacheWritePolicy(cacheWritePolicy: ImageTask.CacheWritePolicy)

    fun setCacheReadPolicy(cacheReadPolicy: ImageTask.CacheReadPolicy)

    fun setCornerRadius(radius: Float)

    fun setCornerRadius(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float)

    /**
     * Receives the target view together with the bitmap it is given, which is null when the
     * source is cleared or nothing could be loaded.
     */
    interface BitmapHandler {
        fun handleBitmap(imageView: ImageView, bitmap: Bitmap?)
    }
}
