/*
 * Blocks repeat clicks: the view's enabled flag is flipped while the click runs and set back when
 * the subclass calls the callback.
 */
package de.elvivio.widget

import android.view.View

abstract class SerializedOnClickListener : View.OnClickListener {

    override fun onClick(view: View) = with(view) {
        val enabledState = isEnabled
        isEnabled = !isEnabled
        try {
            onClick(this) {
                isEnabled = enabledState
            }
        } catch (e: Exception) {
            // A throwing handler gets the flag restored at once; the exception is not rethrown.
            isEnabled = enabledState
        }
    }

    abstract fun onClick(view: View, callback: Callback)

    fun interface Callback {

        fun onClickExecuted()
    }
}
