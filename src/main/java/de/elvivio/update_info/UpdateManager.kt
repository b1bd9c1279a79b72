package de.elvivio.update_info

import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import de.elvivio.update_info.dialog.UpdateDialogProvider
import de.elvivio.update_info.dialog.UpdateDialogViewModel
import de.elvivio.update_info.info_provider.UpdateInfo
import de.elvivio.update_info.info_provider.UpdateInfoProvider
import de.elvivio.update_info.installer.UpdateInstaller

/***
 * The Update Manager asks the UpdateInfoProvider for update-relevant information. It will then
 * start the UpdateInstaller with the correct UpdateUrl as soon as the user wants to update.
 *
 * This class takes care of the whole update process - the only class you need to use in order
 * to perform an app update.
 */
open class UpdateManager(
    private val context: Context,
    private val updateInfoProvider: UpdateInfoProvider,
    private val updateDialogProvider: UpdateDialogProvider,
    private val updateInstaller: UpdateInstaller
) {

    protected open val logTag = "UpdateManager"

    /***
     * Callback that is executed when this class is finished without starting the update.
     */
    var onFinishedWithoutUpdateCallback: (() -> Unit)? = null

    /***
     * Specified the minimum of time that needs to pass by until another optional dialog is shown.
     * Forced updates are NOT affected by this.
     */
    var minOptionalDialogPauseInMillis: Long = DateUtils.DAY_IN_MILLIS

    /***
     * Checks for available updates from the configured UpdateInfoProvider.
     * In case of an available update, shows the corresponding UpdateDialog with its callback
     * configured to start the UpdateInstaller with the corresponding UpdateUrl.
     *
     * Waits at least the time defined at minOptionalDialogPauseInMillis, before another optional
     * Dialog is shown.
     */
    fun checkForUpdates() {
        updateInfoProvider.fetchUpdateInfo(context,
            successCallback = { info ->
                when(info) {
                    // A null result means no update; like an error or a skipped dialog, it ends in
                    // onFinishedWithoutUpdateCallback.
                    null -> onNoUpdateAvailable()
                    else -> onUpdateAvailable(info)
                } },
            errorCallback = { error -> onFetchingUpdateInfoFailed(error) } )
    }

    private fun onUpdateAvailable(updateInfo: UpdateInfo) {
        // When isDismissible is false, the force dialog is shown regardless of the pause and no
        // time is stored. It gets no dismiss callback, so onFinishedWithoutUpdateCallback never
        // fires on that path.
        when(updateInfo.isDismissible) {
            true -> onShowOptionalUpdate(updateInfo)
            false -> onShowForceUpdate(updateInfo)
        }
    }

    protected open fun onNoUpdateAvailable() {
        Log.i(logTag, "No update available.")
        onFinishedWithoutUpdateCallback?.invoke()
    }

    protected open fun onFetchingUpdateInfoFailed(error: Throwable) {
        Log.e(logTag, "Fetching update info failed!", error)
        onFinishedWithoutUpdateCallback?.invoke()
    }

    private fun onShowOptionalUpdate(updateInfo: UpdateInfo) {
        when(canShowOptionalDialog()) {
            true ->  {
                // The time is stored before the dialog appears, so the pause counts from display
                // whether the user updates or dismisses.
                UpdateDialogTimeStorage.lastOptionalDialogTime = System.currentTimeMillis()
                updateDialogProvider.showOptionalUpdateDialog(context,
                    updateInfo.toUpdateDialogViewModel(),
                    { startUpdate(updateInfo.updateUrl) },
                    { onOptionalUpdateDialogDismissed() })
            }
            false -> onOptionalDialogSkipped()
        }
    }

    private fun onShowForceUpdate(updateInfo: UpdateInfo) {
        updateDialogProvider.showForceUpdateDialog(context,
            updateInfo.toUpdateDialogViewModel(),
            { startUpdate(updateInfo.updateUrl) })
    }


    /**
     * Strictly greater: with the default pause and a stored time of 1000, another dialog is
     * allowed only once the clock passes 86401000.
     */
    private fun canShowOptionalDialog(): Boolean =
        System.currentTimeMillis() > UpdateDialogTimeStorage.lastOptionalDialogTime + minOptionalDialogPauseInMillis

    protected open fun onOptionalUpdateDialogDismissed() {
        Log.i(logTag, "Optional update dialog dismissed.")
        onFinishedWithoutUpdateCallback?.invoke()
    }

    protected open fun onOptionalDialogSkipped() {
        Log.i(logTag, "Optional Dialog was not shown, cause it was just displayed recently.")
        onFinishedWithoutUpdateCallback?.invoke()
    }

    /**
     * Starting the update never invokes onFinishedWithoutUpdateCallback.
     */
    protected open fun startUpdate(updateUrl: String) {
        updateInstaller.startUpdate(context, updateUrl)
    }

    private fun UpdateInfo.toUpdateDialogViewModel() =
        UpdateDialogViewModel(this.title, this.bodyText, this.updateButtonText)

}
