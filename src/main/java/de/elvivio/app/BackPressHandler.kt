/*
 * Declares a single back-press callback that returns a Boolean to its caller.
 */
package de.elvivio.app

interface BackPressHandler {
    fun onBackPressed(): Boolean
}
