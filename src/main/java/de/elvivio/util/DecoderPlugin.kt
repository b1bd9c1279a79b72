/*
 * Defines the plugin type accepted by BitmapDecoder plus two implementations: a pre-decode option
 * that picks a sample size so the image roughly fits target bounds, and a post-decode modifier
 * that rotates or mirrors the bitmap to match its EXIF orientation tag. Both open their own stream
 * from the given factory, so the factory must hand out a new stream positioned at the start on
 * every call.
 */
package de.elvivio.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import java.io.InputStream
import kotlin.math.ceil
import kotlin.math.min

interface DecoderPlugin {

    data class AspectFit(val targetWidth: Int, val targetHeight: Int, val upscale: Boolean = false) : BitmapReaderOptions {
        override fun apply(options: BitmapFactory.Options, sourceStream: () -> InputStream?) {
            val opt = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // A bounds-only decode reads the image header without allocating pixels, and the
            // stream is closed afterwards.
            sourceStream().use {
                BitmapFactory.decodeStream(it, null, opt)
            }
            val originWidth = opt.outWidth
            val originHeight = opt.outHeight

            val optScale = min(calculateScaleFactor(originWidth, targetWidth, upscale), calculateScaleFactor(originHeight, targetHeight, upscale))

            // Example: 4000 wide into 1000 gives factor 0.25, so inSampleSize 4; with upscale,
            // factors above 1 give 1/x below 1, which ceil turns into 1.
            options.inSampleSize = ceil(1 / optScale).toInt()
        }
    }

    object ExifCorrection : BitmapModifier {
        @Throws(IOException::class)
        override fun apply(source: Bitmap, sourceStream: () -> InputStream?): Bitmap {
            // Without a stream, the source bitmap is returned unchanged.
            return sourceStream()?.use {
                val exif = ExifInterface(it)
                val matrix = Matrix()
                // A missing tag falls back to undefined, which keeps the identity matrix.
                when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                        // horizontal flip
                        matrix.setScale(-1f, 1f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        // 180° rotation
                        matrix.setRotate(180f)
                    }
                    // Rotating by 180 and then mirroring horizontally amounts to a vertical flip.
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                        // vertical flip
                        matrix.setRotate(180f)
                        matrix.postScale(-1f, 1f)
                    }
                    ExifInterface.ORIENTATION_TRANSPOSE -> {
                        // transposition
                        matrix.setRotate(90f)
                        matrix.postScale(-1f, 1f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        // 90° rotation
                        matrix.setRotate(90f)
                    }
                    ExifInterface.ORIENTATION_TRANSVERSE -> {
                        // transverse
                        matrix.setRotate(-90f)
                        matrix.postScale(-1f, 1f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        // 270° rotation
                        matrix.setRotate(-90f)
                    }
                    else -> {
                    }
                }
                // createBitmap can return the source itself when nothing changes, so the source is
                // recycled only when a new bitmap was made; callers must not use the source
                // afterwards.
                Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true).also {
                    if (it != source) {
                        source.recycle()
                    }
                }
            } ?: source
        }
    }

}
