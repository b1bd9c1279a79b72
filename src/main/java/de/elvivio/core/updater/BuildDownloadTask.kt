/*
 * Downloads one APK on a background thread and reports progress, success or failure to an
 * ApkDownloadListener on the main thread. doInBackground builds the target path from the storage
 * directory and the URL's file name. It skips the download when a file of the announced length
 * already exists. The copy loop honours pause() and cancellation between 1 KB chunks. An exception
 * deletes the partial file and is stored, and onPostExecute reports it instead of the result.
 */
package de.elvivio.core.updater

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.util.Log

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Task for downloading a new update.
 */
class BuildDownloadTask(
        val applicationContext: Context,
        val listener: ApkDownloadListener,
        val usePublicDownloadStorageFallback: Boolean) : AsyncTask<String, Float, File?>() {
    /**
     * Written on the background thread and read in onPostExecute; when non-null it takes
     * precedence over the returned file.
     */
    private var exception: BuildDownloadException? = null
    /**
     * Volatile because pause() and resume() run on a different thread from the copy loop that
     * polls this flag.
     */
    @Volatile
    private var isPaused = false
    /**
     * Content length from the response, or null when the server sends none; used for the
     * cached-file check and for progress fractions.
     */
    private var fileSize: Long? = null

    /**
     * Stops the download. The download can be resumed with [.resume].
     */
    fun pause() {
        isPaused = true
    }

    /**
     * Resumes the download after [.pause] has been called.
     */
    fun resume() {
        isPaused = false
    }

    fun isExternalStorageWritable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    fun isExternalStorageReadable(): Boolean {
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED || state == Environment.MEDIA_MOUNTED_READ_ONLY
    }

    /**
     * Prefers an "apks" folder in the app's external cache. The public Downloads directory is used
     * only when that is unavailable and the fallback is enabled. Returns null if neither applies.
     */
    private fun getDownloadStorageDir(): File? {
        var file = applicationContext.externalCacheDir?.let {
            File(it, "apks")
        }

        if (file == null && usePublicDownloadStorageFallback) {
            file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)?.toURI())
        }

        file?.mkdirs()
        return file
    }

    /**
     * Takes the text from the last '/' up to the last ".apk", drops every dot and re-appends
     * ".apk". For a URL ending in /app-1.2.apk the result is "/app-12.apk", whose leading slash
     * joins it to the directory path.
     */
    @Throws(IOException::class)
    private fun getRelativeFilePath(fileUrl: String): String {
        val start = fileUrl.lastIndexOf('/')
        val end = fileUrl.lastIndexOf(".apk")

        val sb = StringBuilder()
        // Splitting on an empty regex yields single characters, so the filter removes each dot
        // individually.
        fileUrl.substring(start, end).split("".toRegex()).filter { it != "." }.forEach {
            sb.append(it)
        }
        return "$sb.apk"
    }

    /**
     * False whenever fileSize is null, so an existing file is reused only when the server
     * announced a length.
     */
    private fun equalsFileSize(file: File): Boolean {
        return fileSize == file.length()
    }

    /**
     * Downloads a build file from [`String`] parameter and stores it at the application's external cache directory.
     *
     *
     * If the trial to reach this file owns an Exception, the field [.exception] will be initialized.
     *
     *
     * [.isCancelled] and [.isPaused] will be evaluated after downloading a succeeded part of the file.
     */
    override fun doInBackground(vararg params: String): File? {
        if (isCancelled) {
            return null
        }
        var urlConnection: HttpURLConnection? = null
        var generatedFile: File? = null
        var downloadFile: File? = null
        var inputStream: InputStream? = null
        var output: FileOutputStream? = null
        try {
            val originalLocation = params[0]
            val fileDir = getDownloadStorageDir()
            val pathName = fileDir?.path + getRelativeFilePath(originalLocation)
            val url = URL(originalLocation)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.apply {
                connectTimeout = HTTP_CONNECT_TIMEOUT
                readTimeout = HTTP_READ_TIMEOUT
            }
            // -1 means the length is unknown. On N and above the long variant is read, which also
            // covers lengths beyond the Int range.
            fileSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                urlConnection.contentLengthLong.takeIf { it != -1L }
            } else {
                urlConnection.contentLength.takeIf { it != -1 }?.toLong()
            }

            downloadFile = File(pathName)
            // Only the length is compared; a match returns the file without reading the body.
            if (downloadFile.exists() && equalsFileSize(downloadFile)) {
                return downloadFile
            }

            inputStream = urlConnection.inputStream

            output = FileOutputStream(downloadFile)
            val buffer = ByteArray(1024)
            var readBytes = inputStream.read(buffer, 0, buffer.size)
            var totalBytesRead = readBytes
            // The first chunk is read before the loop, so an empty body (-1) writes nothing.
            while (readBytes != -1 && !isCancelled) {
                // Sleeps in 100 ms steps while paused. Cancelling also ends the wait.
                while (isPaused && !isCancelled) {
                    Thread.sleep(100)
                }
                output.write(buffer, 0, readBytes)
                readBytes = inputStream.read(buffer, 0, buffer.size)
                totalBytesRead += readBytes
                // Progress is published only for a positive known size; e.g. 512000 of 1024000
                // bytes gives 0.5.
                fileSize
                        ?.takeIf { it > 0L }
                        ?.also { fileSize ->
                            publishProgress(totalBytesRead.toFloat() / fileSize.toFloat())
                        }
            }

            output.flush()
            inputStream.close()
            output.close()
            // Also reached when a cancel ends the loop, so onCancelled receives the partial file
            // and deletes it.
            generatedFile = downloadFile
        } catch (ex: Exception) {
            // downloadFile is null if the failure came before it was assigned; deleteFile
            // tolerates that.
            deleteFile(downloadFile)

            exception = BuildDownloadException(ex.message ?: "", ex)
        } finally {
            // Repeats the close after an exception; runCatching keeps a close error from escaping.
            runCatching { inputStream?.close() }
            runCatching { output?.close() }
            urlConnection?.disconnect()
        }
        return generatedFile
    }

    override fun onProgressUpdate(vararg values: Float?) {
        super.onProgressUpdate(*values)
        // Only the first value is used; doInBackground publishes one fraction per call.
        values.first()?.let {
            listener.onProgressChanged(it)
        }
    }

    /**
     * Deletion errors are logged, not thrown, so cleanup cannot replace the original failure.
     */
    private fun deleteFile(file: File?) {
        try {
            file?.takeIf { it.exists() }?.delete()
        } catch (ex: Exception) {
            Log.e(TAG, "Could not delete build file: " + ex.message)
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel(), so the listener gets no
     * callback for a cancelled download.
     */
    override fun onCancelled(result: File?) {
        super.onCancelled(result)
        deleteFile(result)
    }

    override fun onPostExecute(result: File?) {
        super.onPostExecute(result)
        if (isCancelled) return
        // A stored exception wins over any result; a null result without an exception notifies no
        // one.
        exception?.apply {
            listener.onDownloadFailed(this)
            return@onPostExecute
        }

        // Reports a failure if the file no longer exists by the time this main-thread callback
        // runs.
        result?.apply {
            if (!exists()) {
                listener.onDownloadFailed(BuildDownloadException("File not found.", FileNotFoundException()))
                return@onPostExecute
            }
            listener.onDownloadFinished(this)
        }
    }

    companion object {
        /**
         * Values held by BuildDownloadException.errorCode.
         */
        const val ERROR_FILESYSTEM = 0
        const val ERROR_NETWORK = 1
        const val ERROR_HTTP = 2
        const val ERROR_UNEXPECTED = 3

        /**
         * Milliseconds, used for the connect timeout and the read timeout respectively.
         */
        const val HTTP_CONNECT_TIMEOUT = 10000
        const val HTTP_READ_TIMEOUT = 15000

        const val TAG = "BuildDownloadTask"
    }
}
