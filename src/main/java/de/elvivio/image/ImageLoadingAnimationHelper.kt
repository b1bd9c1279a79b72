/*
 * Loads images into AsyncImageView instances while a placeholder pulses, and fades the bitmap in
 * if loading took long. Both public extensions go through loadWithAnimation. It shows the
 * placeholder, installs a one-shot bitmap handler and launches the load block in the view's
 * lifecycle scope or the global scope. A weak map of the last id per view lets a repeated id skip
 * the placeholder.
 */
package de.elvivio.image

import android.graphics.Bitmap
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.elvivio.widget.AsyncImageView
import java.io.InputStream
import java.util.WeakHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ImageLoadingAnimationHelper {

    /**
     * One fade from full to 20% alpha lasts this long, and REVERSE mode fades back, so a full
     * pulse takes twice this.
     */
    private const val LOADING_ANIMATION_REPEAT_DURATION = 750L
    private const val FINISH_ANIMATION_THRESHOLD = 250L
    private const val FINISH_ANIMATION_DURATION = 500L

    // Last image id per view, so reloading the same image skips the loading placeholder
    private val imageIdentifiers: MutableMap<AsyncImageView, String> = WeakHashMap<AsyncImageView, String>()

    private fun createLoadingAnimation(): Animation {
        val loadingAnimation = AlphaAnimation(1.0f, 0.2f)
        loadingAnimation.repeatCount = Animation.INFINITE
        loadingAnimation.repeatMode = Animation.REVERSE
        loadingAnimation.duration = LOADING_ANIMATION_REPEAT_DURATION
        loadingAnimation.interpolator = AccelerateDecelerateInterpolator()
        return loadingAnimation
    }

    private fun createAppearAnimation(): Animation {
        val appearAnimation = AlphaAnimation(0.0f, 1.0f)
        appearAnimation.interpolator = AccelerateInterpolator()
        appearAnimation.duration = FINISH_ANIMATION_DURATION
        return appearAnimation
    }

    private fun AsyncImageView.loadWithAnimation(
            imageId: String?,
            placeHolderLoadingImageRes: Int = 0,
            placeHolderErrorImageRes: Int = placeHolderLoadingImageRes,
            block: suspend AsyncImageView.() -> Unit
    ) {
        clearAnimation()
        // The placeholder and handler are installed when there is no id to compare or the view
        // last had a different id. With a matching id the current image stays and only the block
        // runs again.
        if (imageId == null || imageIdentifiers[this] != imageId) {
            setImageResource(placeHolderLoadingImageRes)

            startAnimation(createLoadingAnimation())
            val loadingStart = System.currentTimeMillis()
            var animationPlayed = false
            setBitmapHandler { _: ImageView, bitmap: Bitmap? ->
                setBitmapHandler(null)
                clearAnimation()
                if (bitmap != null) {
                    // The fade-in plays only after more than FINISH_ANIMATION_THRESHOLD ms: a
                    // bitmap arriving at 100 ms simply appears, while one at 400 ms fades in over
                    // 500 ms.
                    if (!animationPlayed && System.currentTimeMillis() - loadingStart > FINISH_ANIMATION_THRESHOLD) {
                        animationPlayed = true
                        startAnimation(createAppearAnimation())
                    }
                    setImageBitmap(bitmap)
                } else setImageResource(placeHolderErrorImageRes)
            }
        }
        // The id is recorded before the load finishes, so after a failed load the same id again
        // skips the placeholder.
        if (imageId != null) imageIdentifiers[this] = imageId
        // Prefer the hosting lifecycle's scope, fall back to the global scope
        (context as? LifecycleOwner)?.lifecycleScope.let { it ?: GlobalScope }.launch {
            // Exceptions from the load end the pulse and show the error placeholder.
            runCatching { block() }.onFailure {
                // Cancellation, such as the lifecycle scope ending, is ignored. Other failures are
                // posted to the UI thread before they touch the view, because the block may fail
                // on another thread.
                if (it !is CancellationException) post {
                    setBitmapHandler(null)
                    clearAnimation()
                    setImageResource(placeHolderErrorImageRes)
                }
            }
        }
    }

    @JvmOverloads
    @JvmStatic
    fun AsyncImageView.setImageUrlWithAnimation(
            imageUrl: String?,
            placeHolderLoadingImageRes: Int = 0,
            placeHolderErrorImageRes: Int = placeHolderLoadingImageRes
    ) = loadWithAnimation(imageUrl, placeHolderLoadingImageRes, placeHolderErrorImageRes) {
        // The URL serves as the image id, so a null URL always shows the loading placeholder.
        setImageUrl(imageUrl)
    }

    @JvmOverloads
    @JvmStatic
    fun AsyncImageView.setImageStreamWithAnimation(
            placeHolderLoadingImageRes: Int = 0,
            placeHolderErrorImageRes: Int = placeHolderLoadingImageRes,
            cacheKey: String? = null,
            createStream: suspend () -> InputStream
    ) = loadWithAnimation(cacheKey, placeHolderLoadingImageRes, placeHolderErrorImageRes) {
        // cacheKey serves as the image id, so without one every call shows the loading
        // placeholder.
        setImageStream(createStream(), cacheKey)
    }
}
