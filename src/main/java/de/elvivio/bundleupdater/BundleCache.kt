/*
 * Keeps two alternating files for each URL in a cache directory, plus a preferences index that
 * records which of the two is current. update writes the incoming stream to the other file and
 * flips the index only after the copy has finished, so a failed copy leaves the current file in
 * place. getCurrent opens whichever file the index points to. Both public methods lock the
 * instance, so on one cache object a write and its index flip never overlap a read.
 */
package de.elvivio.bundleupdater

import android.content.Context
import de.elvivio.preferences.PreferencesStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal class BundleCache(context: Context, name: String, private val cacheDir: File) {

    init {
        cacheDir.mkdirs()
    }

    private val indexStore: PreferencesStore by lazy { PreferencesStore(context, name) }

    fun getCurrent(url: String): InputStream? =
        synchronized(this) {
            // A missing file makes FileInputStream throw FileNotFoundException, an IOException, so
            // a URL that was never cached gives null.
            val currentFile = File(cacheDir, getCurrentFileName(url))
            try {
                FileInputStream(currentFile)

            } catch (e: IOException) {
                null
            }
        }

    fun update(
        url: String,
        inputStream: InputStream
    ): Boolean =
        synchronized(this) {
            val intermediateFile = File(cacheDir, getIntermediateFileName(url))
            try {
                // createNewFile returns false if the file already exists; FileOutputStream then
                // truncates it anyway.
                intermediateFile.createNewFile()
                val fileOutputStream = FileOutputStream(intermediateFile)
                try {
                    inputStream.copyTo(fileOutputStream)
                } catch (e: java.io.IOException) {
                    return@synchronized false
                } finally {
                    fileOutputStream.close()
                }
                // Reached only after a complete copy, so only fully written files become current.
                toggleIndex(url)
                return@synchronized true

            } catch (e: IOException) {
                return@synchronized false
            }
        }

    private fun getFileKey(url: String) = url.hashCode().toString()

    /**
     * The index is appended as text: a hash of "-42" with index 1 gives the name "-421".
     */
    private fun getCurrentFileName(url: String) = getFileKey(url) + getCurrentIndex(url)

    private fun getIntermediateFileName(url: String) = getFileKey(url) + getIntermediateIndex(url)

    private fun toggleIndex(url: String) {
        indexStore.storeValue(url, getIntermediateIndex(url))
    }

    /**
     * Defaults to 0 when the URL has no stored entry.
     */
    private fun getCurrentIndex(url: String) = indexStore.loadValue(url, 0)

    /**
     * Always the other of 0 and 1: with no entry stored, current is 0, so the first update writes
     * slot 1 and then stores 1.
     */
    private fun getIntermediateIndex(url: String) = if (getCurrentIndex(url) == 0) 1 else 0
}
