/*
 * Lets a subclass decide on each back press whether it handled it. On false, the callback disables
 * itself, re-dispatches the press to the next enabled handler, then re-enables.
 */
package de.melvafen.pollenflug.util

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher

abstract class ConditionalBackPressCallback(
    private val onBackPressedDispatcher: OnBackPressedDispatcher
) : OnBackPressedCallback(true) {

    abstract fun onBackPressed(): Boolean

    final override fun handleOnBackPressed() {
        if (!onBackPressed()) {
            // Without disabling first, the re-dispatch would reach this callback again and
            // recurse.
            isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }
}
