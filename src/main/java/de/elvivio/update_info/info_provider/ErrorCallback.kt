package de.elvivio.update_info.info_provider

/**
 * Callback used by [UpdateInfoProvider] implementations.
 * Used when loading the [UpdateInfo] results in an error.
 */
fun interface ErrorCallback {

    /**
     * This method is invoked if the [UpdateInfo] load results in an error.
     */
    fun onError(error: Throwable)
}
