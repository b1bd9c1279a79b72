/*
 * Holds the three texts that one update dialog displays.
 */
package de.elvivio.update_info.dialog

class UpdateDialogViewModel(
    val title: String,
    val bodyText: String,
    val updateButtonText: String
)
