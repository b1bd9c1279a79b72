/*
 * Keeps consent flags in two named preference stores. One store records whether the consent state
 * is known, and the other holds a boolean for each service key. Any key that was never set reads
 * as false.
 */
package de.elvivio.consent

import android.content.Context
import de.elvivio.app.BaseApplication
import de.elvivio.preferences.PreferencesStore

/**
 * Storage for privacy tracking settings.
 */
object PrivacySettingStorage {
    private const val CONSENT_STORE_NAME = "PRIVACY_TRACKING_CONSENT"
    private const val PRIVACY_SERVICE_STORE_NAME = "PRIVACY_SERVICES"

    private const val KEY_CONSENT_STATE_KNOWN = "isConsentStateKnown"

    /**
     * The lazy delegate creates the store on first access, so BaseApplication.getInstance() must
     * already return the application at that point.
     */
    private val consentStore: PreferencesStore by lazy {
        PreferencesStore(BaseApplication.getInstance(), CONSENT_STORE_NAME)
    }
    private val privacyServicesStore: PreferencesStore by lazy {
        PreferencesStore(
            BaseApplication.getInstance(),
            PRIVACY_SERVICE_STORE_NAME
        )
    }

    @JvmStatic
    fun setConsentStateKnown(value: Boolean) {
        consentStore.storeValue(KEY_CONSENT_STATE_KNOWN, value)
    }

    @JvmStatic
    fun isConsentStateKnown(): Boolean =
        consentStore.loadValue(KEY_CONSENT_STATE_KNOWN, false)!!

    @JvmStatic
    fun isServiceEnabled(key: String): Boolean =
        privacyServicesStore.loadValue(key, false)!!

    @JvmStatic
    fun setServiceEnabled(
        key: String,
        isEnabled: Boolean
    ) {
        privacyServicesStore.storeValue(key, isEnabled)
    }

    /**
     * Bypasses PreferencesStore and lists every key in the SharedPreferences file named after the
     * service store, in no guaranteed order.
     */
    @JvmStatic
    fun getAllServiceKeys(): List<String> =
        BaseApplication.getInstance()
            .getSharedPreferences(PRIVACY_SERVICE_STORE_NAME, Context.MODE_PRIVATE)
            .all.keys.toList()
}
