/*
 * Decides whether a drag should be intercepted, based on the directions in which the given view
 * can currently scroll.
 */
package de.elvivio.widget

import android.content.Context
import android.view.View

class AutoTouchInterceptor(context: Context, private val view: View) : SlopTouchInterceptor(context) {

    private val canScrollVertically get() = view.canScrollVertically(-1) || view.canScrollVertically(1)
    private val canScrollHorizontally get() = view.canScrollHorizontally(-1) || view.canScrollHorizontally(1)

    override fun shouldInterceptDistanceMove(distanceX: Float, distanceY: Float) = when {
        // Example: on a view that scrolls only vertically, distances of 3 across and 10 down give
        // true. A view that cannot scroll never intercepts.
        canScrollVertically && canScrollHorizontally -> true
        canScrollVertically -> distanceX < distanceY
        canScrollHorizontally -> distanceX > distanceY
        else -> false
    }
}
