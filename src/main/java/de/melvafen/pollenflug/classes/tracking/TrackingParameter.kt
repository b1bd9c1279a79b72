package de.melvafen.pollenflug.classes.tracking

/**
 * One named parameter of a [TrackingEvent].
 */
data class TrackingParameter(
    val name: String,
    val value: String
)
