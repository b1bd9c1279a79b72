/*
 * Intercepts a move only when its horizontal distance is greater than its vertical distance; ties
 * are not intercepted.
 */
package de.elvivio.widget

import android.content.Context

class HorizontalTouchInterceptor(context: Context) : SlopTouchInterceptor(context) {

    override fun shouldInterceptDistanceMove(distanceX: Float, distanceY: Float) = distanceX > distanceY
}
