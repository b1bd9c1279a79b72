/*
 * Loads update information over HTTP from the URL given at construction and turns it into an
 * UpdateInfo. Each fetch builds a new DefaultUpdateInfoApi and issues one GET. A status accepted
 * by HttpResult.isStatusOK goes to successCallback, and any other status goes to errorCallback.
 */
package de.elvivio.update_info.info_provider.implementation

import android.content.Context

import de.elvivio.http.HttpResult
import de.elvivio.update_info.info_provider.ErrorCallback
import de.elvivio.update_info.info_provider.ResultCallback
import de.elvivio.update_info.info_provider.UpdateInfo
import de.elvivio.update_info.info_provider.UpdateInfoProvider

/**
 * Implementation of [UpdateInfoProvider] that uses the API from the APL Update Info Project.
 *
 * @see UpdateInfoProvider
 */
class DefaultUpdateInfoProvider(private val updateInfoUrl: String) : UpdateInfoProvider {

    override fun fetchUpdateInfo(context: Context, successCallback: ResultCallback<UpdateInfo>, errorCallback: ErrorCallback?) {
        val api = DefaultUpdateInfoApi(context, updateInfoUrl)
        api.getUpdateInfo { httpCode, defaultUpdateInfoData, httpException ->
            if (HttpResult.isStatusOK(httpCode)) {
                // Passes null when the body is absent or any required field is null, so a success
                // call does not guarantee a usable result.
                successCallback.onResult(defaultUpdateInfoData?.toUpdateInfo())
            } else {
                // Wraps the status code with the client's exception as its cause; without an
                // errorCallback nothing is reported.
                errorCallback?.onError(
                    Exception(
                        "Http Status Code Exception: HTTP $httpCode",
                        httpException
                    )
                )
            }
        }
    }

    /**
     * Returns null at the first missing field, so all five values must be present.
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
