/*
 * Holds an editable on/off choice for one service; it is read from storage when created and saved
 * only by confirm().
 */
package de.elvivio.consent

open class PrivacyServiceSetting(
    private val service: PrivacyService,
    val displayName: String,
    val initialValueForConfirmation: Boolean = true
) {
    var isEnabled: Boolean = service.isEnabled

    fun confirm() {
        service.setEnabled(isEnabled)
    }
}
