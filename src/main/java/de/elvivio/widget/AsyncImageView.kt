/*
 * An image view that hands image loading, cache policies, corner radii, size changes and drawing
 * to an ExtendedImageViewDelegate. Images can come from files, assets, URLs, resources and
 * streams. The view also adds a checked state that appears in its drawable state. The delegate is
 * built with this view and receives each image, size and draw call the view gets, so its work
 * follows the view's own lifecycle callbacks.
 */
package de.elvivio.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.Checkable

import com.google.android.material.imageview.ShapeableImageView

import de.elvivio.image.ImageTarget
import de.elvivio.image.ImageTask

import java.io.InputStream

open class AsyncImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : ShapeableImageView(context, attributeSet, defStyle), ExtendedImageView, ImageTarget, Checkable {

    companion object {
        /**
         * Shared by all instances; it is the single extra state merged in while checked.
         */
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }

    private var checked: Boolean = false

    private val delegate = ExtendedImageViewDelegate<AsyncImageView>(this)

    override fun setCornerRadius(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        delegate.setCornerRadius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)
    }

    override fun setCornerRadius(radius: Float) {
        delegate.setCornerRadius(radius)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The delegate is told about the new size only after the base view has handled it.
        delegate.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        // The delegate gets the canvas before the base view draws the image, so whatever it sets
        // or paints on the canvas comes first.
        delegate.onDraw(canvas)
        super.onDraw(canvas)
    }

    override fun setBitmapHandler(handler: ExtendedImageView.BitmapHandler?) {
        delegate.setBitmapHandler(handler)
    }

    override fun setImageFile(fileName: String?) {
        delegate.setImageFile(fileName)
    }

    override fun setImageAsset(assetPath: String?) {
        delegate.setImageAsset(assetPath)
    }

    override fun setImageUrl(url: String?) {
        delegate.setImageUrl(url)
    }

    override fun setImageResourceBitmap(drawableResId: Int) {
        delegate.setImageResourceBitmap(drawableResId)
    }

    override fun setImageStream(inputStream: InputStream?) {
        // Passes a null cache key.
        setImageStream(inputStream, null)
    }

    override fun setImageStream(inputStream: InputStream?, cacheKey: String?) {
        delegate.setImageStream(inputStream, cacheKey)
    }

    override fun setCacheWritePolicy(cacheWritePolicy: ImageTask.CacheWritePolicy) {
        delegate.setCacheWritePolicy(cacheWritePolicy)
    }

    override fun setCacheReadPolicy(cacheReadPolicy: ImageTask.CacheReadPolicy) {
        delegate.setCacheReadPolicy(cacheReadPolicy)
    }

    override fun handleImageBitmap(bm: Bitmap?) {
        delegate.handleImageBitmap(bm)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for room for the checked state on top of what the caller requested, so the merge
        // below has space for it.
        val drawableState = super.onCreateDrawableState(extraSpace + checkedStateSet.size)
        if (isChecked) mergeDrawableStates(drawableState, checkedStateSet)
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // Makes Android rebuild the drawable state through onCreateDrawableState, so
        // state-dependent drawables reflect the new value.
        refreshDrawableState()
    }

    override fun isChecked() = checked

    override fun toggle() = setChecked(!isChecked)
}
