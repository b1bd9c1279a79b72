/*
 * Wires a single Google Analytics consent setting into the consent library, which both the
 * first-run consent flow and the later privacy dialog use. When that setting changes, the service
 * listener switches Firebase tracking on or off.
 */
package de.melvafen.pollenflug.classes

import android.content.Context
import de.elvivio.consent.PrivacyService
import de.elvivio.consent.PrivacyServiceSetting
import de.elvivio.consent.TrackingConsentFlow
import de.elvivio.consent.dialog.PrivacyDialog
import de.melvafen.pollenflug.classes.tracking.AppTracking
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking

const val TRACKING_SCREEN_NAME_PRIVACY = "more_privacy_screen"

class PrivacySettings {
    /**
     * Created on first use, which happens only when the privacy dialog is shown.
     */
    private val tracking: AppTracking by lazy {
        FirebaseAppTracking()
    }

    val privacyGoogleAnalytics by lazy {
        PrivacyService("google_analytics").apply {
            // a stored choice is applied to analytics at once
            listener = object : PrivacyService.Listener {
                override fun onEnabledChanged(isEnabled: Boolean) = FirebaseAppTracking.setEnabled(isEnabled)
            }
        }
    }

    /**
     * Both dialogs are built from this same list, so a service added here appears in both.
     */
    private val privacyServiceSettings by lazy {
        val googleAnalyticsPrivacySetting = PrivacyServiceSetting(
            privacyGoogleAnalytics,
            "Google Analytics",
        )
        listOf(
            googleAnalyticsPrivacySetting,
        )
    }

    fun showInitialPrivacyConsent(context: Context) {
        val trackingConsentFlow = TrackingConsentFlow(
            context,
            privacyServiceSettings,
            "https://www.vendor.example/impressum-pollen-app-v3.inc.php",
            "https://www.vendor.example/praeparate/xml-app-2015/datenschutz.php",
        )
        trackingConsentFlow.start()
    }

    fun showConsecutivePrivacyConsent(context: Context) {
        val googleAnalyticsPrivacyActive = privacyGoogleAnalytics.isEnabled
        val privacyDialog = PrivacyDialog(
            context,
            privacyServiceSettings,
            "https://www.vendor.example/praeparate/xml-app-2015/datenschutz.php",
            PrivacyDialog.ButtonOption.None,
        )
        privacyDialog.show()
        // The screen view is recorded right after the dialog is shown, through the same tracking
        // that the analytics setting can switch off.
        tracking.trackScreen(TRACKING_SCREEN_NAME_PRIVACY)
    }
}
