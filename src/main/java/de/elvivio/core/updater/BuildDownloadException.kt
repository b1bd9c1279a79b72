/*
 * Wraps a download failure and maps its cause to one of BuildDownloadTask's error codes.
 */
package de.elvivio.core.updater

import java.io.FileNotFoundException
import java.io.IOException

/**
 * Exception thrown when the build file can not be downloaded.
 */
class BuildDownloadException(val msg: String, val innerException: Throwable) : Exception(msg, innerException) {

    var errorCode: Int = 0

    init {
        // FileNotFoundException is a subclass of IOException, so it must be tested first to count
        // as a filesystem error.
        errorCode = when (innerException) {
            is SecurityException -> BuildDownloadTask.ERROR_FILESYSTEM
            is FileNotFoundException -> BuildDownloadTask.ERROR_FILESYSTEM
            is IOException -> BuildDownloadTask.ERROR_NETWORK
            else -> BuildDownloadTask.ERROR_UNEXPECTED
        }
    }
}
