/*
 * Sends analytics events to Firebase Analytics only while the Google Analytics privacy setting is
 * enabled. init pushes that setting to Firebase as both storage consent and collection state.
 * trackScreen wraps a screen name in a screen-view event and hands it to trackEvent. trackEvent
 * writes a debug log for every event and forwards it to Firebase only when the setting is on.
 */
package de.melvafen.pollenflug.classes.tracking

import android.util.Log

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import com.google.firebase.analytics.setConsent

import de.melvafen.pollenflug.classes.PrivacySettings

class FirebaseAppTracking : AppTracking {

    private val privacyService = PrivacySettings().privacyGoogleAnalytics
    private val firebaseAnalytics = Firebase.analytics

    override fun init() {
        setEnabled(privacyService.isEnabled)
    }

    /**
     * Routing through trackEvent means screen views go through the same privacy check and logging
     * as every other event.
     */
    override fun trackScreen(screenName: String) {
        trackEvent(
            TrackingEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                listOf(
                    TrackingParameter(
                        FirebaseAnalytics.Param.SCREEN_NAME,
                        screenName
                    )
                )
            )
        )
    }

    /**
     * The setting is checked again for each event, and an event skipped while it is off is
     * dropped, not queued. A null parameter list sends the event with no params.
     */
    override fun trackEvent(event: TrackingEvent) {
        logTracking(event, privacyService.isEnabled)
        if (privacyService.isEnabled) {
            firebaseAnalytics.logEvent(event.name) {
                event.parameter?.forEach {
                    param(it.name, it.value)
                }
            }
        }
    }

    companion object {
        /**
         * Lives in the companion so it can be called without an instance. It sets storage consent
         * and the collection switch together, so both match isEnabled.
         */
        fun setEnabled(isEnabled: Boolean) {
            Firebase.analytics.setConsent {
                this.analyticsStorage =
                    if (isEnabled) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
            }
            Firebase.analytics.setAnalyticsCollectionEnabled(isEnabled)
        }

        fun logTracking(event: TrackingEvent, isEnabled: Boolean) {
            if (isEnabled) Log.d(
                javaClass.simpleName,
                "Firebase Tracking Event: ${event.name} with ${event.parameter}"
            )
            else Log.d(
                javaClass.simpleName,
                "Ignore Firebase Tracking Event: ${event.name} with ${event.parameter}"
            )
        }
    }
}
