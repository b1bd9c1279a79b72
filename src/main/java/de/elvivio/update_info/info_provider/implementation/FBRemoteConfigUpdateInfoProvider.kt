/*
 * Reads update information from a Firebase Remote Config string parameter holding JSON, parses it
 * with Gson into DefaultUpdateInfoData and converts that into an UpdateInfo. Each fetch first
 * applies the minimum fetch interval given to the constructor. It then fetches and activates the
 * config and handles the outcome in a completion listener tied to the given Activity. Success
 * yields a possibly null result, while a failed fetch, a blank value or malformed JSON goes to
 * errorCallback.
 */
package de.elvivio.update_info.info_provider.implementation

import android.app.Activity
import android.content.Context

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonParseException

import de.elvivio.update_info.info_provider.ErrorCallback
import de.elvivio.update_info.info_provider.ResultCallback
import de.elvivio.update_info.info_provider.UpdateInfo
import de.elvivio.update_info.info_provider.UpdateInfoProvider

/**
 * Implementation of [UpdateInfoProvider] that uses firebase remote config to load the update info data.
 * When using this implementation you have to use the below sample snippet for your firebase remote config dialog.
 * "apl_update_info": {
 *    "title": "${String} required",
 *    "text": "${String}",
 *    "isDismissable": "${Bool} required",
 *    "buttonInformation": {
 *      "buttonText": "${String} required",
 *      "buttonUrl": "${String} required"
 *   }
 *}
 */

class FBRemoteConfigUpdateInfoProvider(private val minFetchIntervalInSec: Long = 3600) :
    UpdateInfoProvider {

    companion object {
        private const val UPDATE_INFO_KEY = "apl_update_info"
    }

    override fun fetchUpdateInfo(
        context: Context,
        successCallback: ResultCallback<UpdateInfo>,
        errorCallback: ErrorCallback?
    ) {
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            minimumFetchIntervalInSeconds = minFetchIntervalInSec
        })
        // The context must be an Activity, otherwise this cast throws ClassCastException; binding
        // the listener to it removes the listener when that Activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(context as Activity) { task ->
            if (task.isSuccessful) {
                val jsonUpdateInfo = remoteConfig.getString(UPDATE_INFO_KEY)

                // A blank value is reported as the key being absent.
                if (jsonUpdateInfo.isNotBlank()) {
                    val updateInfo = try {
                        Gson().fromJson(
                            jsonUpdateInfo, DefaultUpdateInfoData::class.java
                        )
                    } catch (e: JsonParseException) {
                        // Malformed JSON ends the listener here, so successCallback is not called.
                        errorCallback?.onError(e)
                        return@addOnCompleteListener
                    }
                    // The result is null when any required field is missing, text included.
                    successCallback.onResult(updateInfo.toUpdateInfo())
                } else {
                    errorCallback?.onError(
                        Exception("FB Remote Config did not contain key $UPDATE_INFO_KEY")
                    )
                }
            } else {
                errorCallback?.onError(
                    Exception("Fetching FB Remote Config failed")
                )
            }
        }
    }

    /**
     * All five fields must be non-null; the first null one makes the whole result null.
     */
    private fun DefaultUpdateInfoData.toUpdateInfo(): UpdateInfo? {
        val title = this.title ?: return null
        val bodyText = this.bodyText ?: return null
        val isDismissible = this.isDismissible ?: return null
        val buttonInfo = this.buttonInfo ?: return null
        return UpdateInfo(
            title = title,
            bodyText = bodyText,
            isDismissible = isDismissible,
            updateButtonText = buttonInfo.buttonText ?: return null,
            updateUrl = buttonInfo.buttonUrl ?: return null
        )
    }
}
