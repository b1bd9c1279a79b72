/*
 * Scales bitmaps to fit a bounding box while keeping their aspect ratio.
 */
package de.elvivio.util

import android.graphics.Bitmap
import kotlin.math.min
import kotlin.math.roundToInt

fun Bitmap.aspectScale(maxWidth: Int, maxHeight: Int, upscale: Boolean = true, highResScaling: Boolean = true): Bitmap {
    // The smaller factor wins, e.g. 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, producing
    // 100x50.
    val scale = min(calculateScaleFactor(width, maxWidth, upscale), calculateScaleFactor(height, maxHeight, upscale))

    return Bitmap.createScaledBitmap(this, (width * scale).roundToInt(), (height * scale).roundToInt(), highResScaling)
}

internal fun calculateScaleFactor(origin: Int, target: Int, upscale: Boolean): Float {
    return when {
        // A zero or negative source size yields factor 0.
        origin <= 0 -> 0f
        !upscale -> min(1f, target.toFloat() / origin)
        else -> target.toFloat() / origin
    }
}
