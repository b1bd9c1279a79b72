/*
 * Contract for an analytics backend that is set up, then records screen views and named events.
 */
package de.melvafen.pollenflug.classes.tracking

interface AppTracking {
    fun init()
    fun trackScreen(screenName: String)
    fun trackEvent(event: TrackingEvent)
}
