/*
 * Downloads a URL completely into memory, stores the bytes through BundleCache and returns them as
 * a stream. On any IOException it returns the last cached copy instead, or, if there is none, the
 * stream from the caller's fallback.
 */
package de.elvivio.bundleupdater

import android.content.Context
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL

class BundleUpdater(
    context: Context,
    name: String,
    cacheDir: File = File(context.cacheDir, name)
) {
    private val bundleCache = BundleCache(context, name, cacheDir)

    fun getUpdatedStream(
        url: String,
        header: Map<String, String> = emptyMap(),
        createFallback: () -> InputStream
    ): InputStream {
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it also ends in the
            // fallback path.
            val requestUrl = URL(url)
            val connection = requestUrl.openConnection()

            header.forEach { (key, value) ->
                connection.addRequestProperty(key, value)
            }

            connection.connect()
            val inputStream = connection.inputStream
            val byteArrayOutputStream = ByteArrayOutputStream()
            inputStream.use { it.copyTo(byteArrayOutputStream) }
            // Buffering in memory lets the same bytes be written to the cache first and then
            // returned.
            val updateInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())

            // The Boolean result is ignored, so fresh data is returned even when writing the cache
            // fails.
            bundleCache.update(url, updateInputStream)

            // update read the stream to its end. reset rewinds a ByteArrayInputStream to its mark,
            // which is position 0 here, so the caller reads from the start.
            updateInputStream.reset()
            return updateInputStream

        } catch (e: IOException) {
            return bundleCache.getCurrent(url) ?: createFallback()
        }
    }
}
