package de.melvafen.pollenflug.util

import androidx.activity.ComponentActivity

/**
 * Adds a lambda to the activity's back dispatcher: returning true consumes the press, false passes
 * it on.
 */
fun ComponentActivity.registerOnBackPressHandler(handler: () -> Boolean) {
    onBackPressedDispatcher.addCallback(object : ConditionalBackPressCallback(onBackPressedDispatcher) {
        override fun onBackPressed(): Boolean {
            return handler()
        }
    })
}
