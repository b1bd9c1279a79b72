/*
 * Stores a value in a fragment's arguments under the given property's name, creating the Bundle if
 * needed; a null value removes the key instead.
 */
@file:JvmName("FragmentArgumentKt")

package de.elvivio.app

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.reflect.KCallable

fun <T> Fragment.addFragmentArgument(variable: KCallable<T>, value: T) {
    if (arguments == null) {
        arguments = Bundle()
    }
    val key = variable.name

    if (value == null) {
        arguments?.remove(key)
    } else {
        arguments?.putAll(Bundle().putValue(key, value))
    }
}
