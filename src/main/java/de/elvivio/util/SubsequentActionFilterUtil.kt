/*
 * Attaches click listeners that pass every click through a SubsequentActionFilter, whose strategy
 * decides whether and when the listener runs.
 */
package de.elvivio.util

import android.view.View
import kotlin.jvm.JvmStatic

object SubsequentActionFilterUtil {
    @JvmStatic
    fun View.setFilteredClickListener(filter: SubsequentActionFilter, clickListener: View.OnClickListener) {
        // Sharing one filter between views filters their clicks together.
        setOnClickListener { view -> filter.submit { clickListener.onClick(view) } }
    }

    fun View.setFilteredClickListener(filter: SubsequentActionFilter, clickListener: (View) -> Unit) {
        setFilteredClickListener(filter, View.OnClickListener { clickListener(it) })
    }
}
