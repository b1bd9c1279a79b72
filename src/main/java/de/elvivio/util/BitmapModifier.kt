/*
 * Plugin stage that transforms an already decoded bitmap and returns the result.
 */
package de.elvivio.util

import android.graphics.Bitmap
import java.io.IOException
import java.io.InputStream

interface BitmapModifier : DecoderPlugin {
    @Throws(IOException::class)
    fun apply(source: Bitmap, sourceStream: () -> InputStream?): Bitmap
}
