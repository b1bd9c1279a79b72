/*
 * Letterboxes or crops content of a fixed aspect ratio inside a TextureView by setting equal
 * margins on opposite sides. An internal surface listener is registered once in init. When the
 * surface becomes available, it records the surface size and triggers the margin calculation. It
 * also forwards every callback to an optional outside listener. Changing contentAspectRatio or
 * scaleType recalculates the margins as well, and the margins are applied later on the main
 * thread.
 */
package de.elvivio.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.TextureView
import android.view.ViewGroup

import androidx.lifecycle.LifecycleObserver

class AspectRatioTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextureView(context, attrs, defStyleAttr), LifecycleObserver {

    private val uiHandler = Handler(Looper.getMainLooper())

    @Suppress("ObjectLiteralToLambda")
    private val internalSurfaceTextureListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            surfaceWidth = width
            surfaceHeight = height
            listener?.onSurfaceTextureAvailable(surface, width, height)
            adjustTextureRatio()
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            listener?.onSurfaceTextureSizeChanged(surface, width, height)
        }

        // With no outside listener this returns true, which lets the TextureView release the
        // SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = listener?.onSurfaceTextureDestroyed(surface) ?: true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = listener?.onSurfaceTextureUpdated(surface) ?: Unit

    }

    private var listener: SurfaceTextureListener? = null
    /**
     * Both stay 0 until the surface is first available, so adjustTextureRatio does nothing before
     * then.
     */
    private var surfaceWidth: Int = 0
    private var surfaceHeight: Int = 0

    /**
     * Content width divided by content height; multiplying a height by it gives the matching
     * width.
     */
    var contentAspectRatio: Float = 1f
        set(value) {
            field = value
            adjustTextureRatio()
        }
    var scaleType = ScaleType.FIT_CENTER
        set(value) {
            field = value
            adjustTextureRatio()
        }

    enum class ScaleType {
        FIT_XY,
        FIT_CENTER,
        CENTER_CROP
    }

    init {
        // This goes through super because the override below only stores the outside listener, and
        // the internal one must stay registered to record the surface size.
        super.setSurfaceTextureListener(internalSurfaceTextureListener)
    }

    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        this.listener = listener
    }

    // Fits the content into the surface by applying margins, according to the scale type.
    private fun adjustTextureRatio() {
        val width = surfaceWidth
        val height = surfaceHeight
        if (width == 0 || height == 0) return
        val surfaceRatio = width.toFloat() / height.toFloat()
        val contentRatio = contentAspectRatio
        val (targetWidth, targetHeight) = when {
            // Example: a 1000x500 surface (ratio 2) with square content (1.0) under FIT_CENTER
            // hits the fourth branch, giving 500x500 and margins of 250 left and right and 0 top
            // and bottom. Under CENTER_CROP the same case gives 1000x1000 and vertical margins of
            // -250, so the view extends past its slot. Equal ratios fall to else and get zero
            // margins.
            scaleType == ScaleType.CENTER_CROP && surfaceRatio < contentRatio -> (height * contentAspectRatio).toInt() to height
            scaleType == ScaleType.CENTER_CROP && surfaceRatio > contentRatio -> width to (width / contentAspectRatio).toInt()
            scaleType == ScaleType.FIT_CENTER && surfaceRatio < contentRatio -> width to (width / contentAspectRatio).toInt()
            scaleType == ScaleType.FIT_CENTER && surfaceRatio > contentRatio -> (height * contentAspectRatio).toInt() to height
            // FIT_XY returns before setMargins, leaving the current margins as they are.
            scaleType == ScaleType.FIT_XY -> return
            else -> width to height
        }
        setMargins(((width - targetWidth) / 2), ((height - targetHeight) / 2))
    }

    private fun setMargins(horizontal: Int, vertical: Int) {
        uiHandler.post {
            // The cast requires the parent to supply MarginLayoutParams and throws otherwise.
            // Reassigning layoutParams makes the view lay itself out again.
            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(horizontal, vertical, horizontal, vertical)

            this.layoutParams = layoutParams
        }
    }
}
