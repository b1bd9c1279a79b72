package de.elvivio.update_info.info_provider

import android.content.Context

/**
 * UpdateInfoProvider lets you implement different kind of sources where [UpdateInfo] can be loaded from.
 * The module has implementations to load [UpdateInfo] from the APL Update Info API ([DefaultUpdateInfoProvider]) and from Firebase Remote Config ([FBRemoteConfigUpdateInfoProvider]).
 *
 * @see UpdateInfo
 */
interface UpdateInfoProvider {

    /**
     * Fetches update information for the current app.
     *
     * @param context Valid Android context for the current app
     * @param successCallback Callback that is invoked when the [UpdateInfo] was fetched successfully.
     * @param errorCallback Optional callback that is invoked when the [UpdateInfo] could not be fetched.
     */
    fun fetchUpdateInfo(
        context: Context,
        successCallback: ResultCallback<UpdateInfo>,
        errorCallback: ErrorCallback? = null
    )
}
