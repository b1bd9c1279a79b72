package de.elvivio.update_info.info_provider

/**
 * UpdateInfo contains all data that is required to show an informational update screen or dialog
 * It has following fields:
 * - title (Title of the UpdateInformation View / Dialog)
 * - bodyText (Body text of the update information view / dialog)
 * - isDismissible (Indicates if an update view / dialog can be dismissed by the user)
 * - updateButtonText ( Label of the update button)
 * - updateUrl (Url that should be opened when the update button of the view / dialog is tapped)
 *
 * @see UpdateInfoProvider
 */
class UpdateInfo(
    val title: String,
    val bodyText: String,
    val isDismissible: Boolean,
    val updateButtonText: String,
    val updateUrl: String
)
