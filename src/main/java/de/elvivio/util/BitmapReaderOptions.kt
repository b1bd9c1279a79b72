/*
 * Plugin stage that adjusts BitmapFactory options before decoding.
 */
package de.elvivio.util

import android.graphics.BitmapFactory
import java.io.InputStream

interface BitmapReaderOptions : DecoderPlugin {

    fun apply(options: BitmapFactory.Options, sourceStream: () -> InputStream?)

}
