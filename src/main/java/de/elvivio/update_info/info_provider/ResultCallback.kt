package de.elvivio.update_info.info_provider

/**
 * Callback used by [UpdateInfoProvider] implementations.
 * Used to return the loaded [UpdateInfo] instance.
 */
fun interface ResultCallback<T> {

    /**
     * This method is invoked when [UpdateInfo] was loaded successfully.
     */
    fun onResult(result: T?)
}
