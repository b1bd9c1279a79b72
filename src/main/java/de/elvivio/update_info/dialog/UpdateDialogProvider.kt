package de.elvivio.update_info.dialog

import android.content.Context

/***
 * Interface for objects that are able to show "Update Dialogs"
 *
 * User interaction with this dialog is expected. Therefore the code execution can not expect
 * to continue immediately.
 */
interface UpdateDialogProvider {

    /***
     * Shows an "Update Dialog" whose information is given by the updateDialogViewModel.
     * This "Update Dialog" has to be a optional one – meaning it needs to be dismissible.
     *
     * @param context Android Context needed to show updates
     * @param updateDialogViewModel ViewModel containing information about the showed dialog
     * @param onUpdateCallback Callback which is executed when the "Update Button" is clicked
     * @param onDismissCallback Callback which is executed when the Dialog is dismissed
     */
    fun showOptionalUpdateDialog(context: Context,
                                        updateDialogViewModel: UpdateDialogViewModel,
                                        onUpdateCallback: () -> Unit,
                                        onDismissCallback: () -> Unit)



    /***
     * Shows an "Update Dialog" whose information is given by the updateDialogViewModel.
     * This "Update Dialog" has to be a force dialog – meaning is has to be non-dismissible.
     *
     * @param context Android Context needed to show updates
     * @param updateDialogViewModel ViewModel for the dialog
     * @param onUpdateCallback Callback which is executed when the "Update Button" is clicked
     */
    fun showForceUpdateDialog(context: Context,
                                 updateDialogViewModel: UpdateDialogViewModel,
                                 onUpdateCallback: () -> Unit)

}
