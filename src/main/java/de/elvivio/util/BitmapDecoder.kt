/*
 * Decodes a bitmap in two plugin stages: reader options tune BitmapFactory before decoding, then
 * modifiers transform the result in list order.
 */
package de.elvivio.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.io.InputStream

object BitmapDecoder {

    @Throws(IOException::class)
    fun decode(modifiers: List<DecoderPlugin> = emptyList(), streamProvider: () -> InputStream?): Bitmap? {
        // A null stream or a failed decode returns null and skips all modifiers.
        return streamProvider()?.use {
            val opt = BitmapFactory.Options()

            modifiers.filterIsInstance<BitmapReaderOptions>().forEach { it.apply(opt, streamProvider) }

            BitmapFactory.decodeStream(it, null, opt)
        }?.let { bitmap ->
            modifiers.filterIsInstance<BitmapModifier>().fold(bitmap) { bmp, operator ->
                operator.apply(bmp, streamProvider)
            }
        }
    }

}
