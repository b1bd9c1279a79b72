/*
 * Writes an intent extra keyed by a property's name for the ActivityExtra delegate to read, and
 * removes the extra on null.
 */
@file:JvmName("ActivityExtraKt")

package de.elvivio.app

import android.content.Intent
import android.os.Bundle
import kotlin.reflect.KCallable

fun <T> Intent.addActivityExtra(variable: KCallable<T>, value: T?) {
    val key = variable.name
    if (value == null) removeExtra(key)
    else putExtras(Bundle().putValue(key, value))
}
