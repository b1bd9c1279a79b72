/*
 * A toast whose show does nothing unless the condition given at construction was true.
 */
package de.elvivio.widget

import android.content.Context
import android.widget.Toast

open class ConditionalToast(context: Context, private val condition: Boolean) : Toast(context) {

    override fun show() {
        if (condition) super.show()
    }
}
