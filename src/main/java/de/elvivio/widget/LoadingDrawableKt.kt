/*
 * Angles, durations and steps shared by the spinner's two animators, with a helper that turns a
 * range into keyframe arrays.
 */
@file:JvmName("LoadingDrawableKt")

package de.elvivio.widget

internal const val ANIMATION_FULL_TURN = 360
internal const val ANIMATION_SWEEP_MIN = ANIMATION_FULL_TURN / 24f
internal const val ANIMATION_SWEEP_MAX = 330f
internal const val ANIMATION_DURATION_SWEEP = 800L

internal const val ANIMATION_DURATION_ROTATION = 1040L

internal const val ANIMATION_INCREMENT_ROTATION = 1f
internal const val ANIMATION_INCREMENT_SWEEP = 1f

// Values from `from` in steps of `increment`, stopping before `to` is reached
internal fun createValues(from: Float, to: Float, increment: Float): FloatArray {
    return generateSequence(from) { lastTrackVal ->
        val trackVal = lastTrackVal + increment
        // The sequence ends only when a value equals `to` exactly, so `to` must lie a whole number
        // of increments from `from`; 15 to 18 by 1 gives 15, 16, 17.
        if (trackVal == to) null else trackVal
    }.toList().toFloatArray()
}
