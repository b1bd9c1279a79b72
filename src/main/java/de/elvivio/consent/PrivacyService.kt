/*
 * Wraps one storage key as a service whose enabled flag is read from and written to
 * PrivacySettingStorage, notifying an optional listener after each write.
 */
package de.elvivio.consent

class PrivacyService(val key: String) {
    var listener: Listener? = null
    val isEnabled: Boolean
        get() = PrivacySettingStorage.isServiceEnabled(key)

    fun setEnabled(value: Boolean) {
        PrivacySettingStorage.setServiceEnabled(key, value)
        listener?.onEnabledChanged(value)
    }

    interface Listener {
        fun onEnabledChanged(isEnabled: Boolean)
    }
}
