package de.elvivio.core.updater

import java.io.File

interface ApkDownloadListener {
    /**
     * Called when download is finished. Update can be installed.
     *
     * @param file		The downloaded update.
     */
    fun onDownloadFinished(file: File)

    /**
     * Called repeatedly when download progress has changed.
     *
     * @param progress		The download progress as a fraction of the total file size.
     */
    fun onProgressChanged(progress: Float)

    /**
     * Called when download has failed and the download has been aborted.
     *
     * @param exception		The connection exception
     */
    fun onDownloadFailed(exception: BuildDownloadException)
}
