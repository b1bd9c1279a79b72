/*
 * Event name plus optional parameters; a null list means an event without any.
 */
package de.melvafen.pollenflug.classes.tracking

data class TrackingEvent(
    val name: String,
    val parameter: List<TrackingParameter>? = null
)
