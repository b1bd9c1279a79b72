/*
 * Decides from a touch stream whether a drag should be intercepted. Each gesture's movement is
 * summed from its down event. Once either axis reaches the system touch slop, the subclass judges
 * the two distances.
 */
package de.elvivio.widget

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

abstract class SlopTouchInterceptor protected constructor(protected val context: Context) {

    private var lastX: Float = 0F
    private var lastY: Float = 0F
    private var cumulatedDistanceX: Float = 0F
    private var cumulatedDistanceY: Float = 0F

    abstract fun shouldInterceptDistanceMove(
        distanceX: Float,
        distanceY: Float
    ): Boolean

    /**
     * The scaled slop for this context, read again on each access.
     */
    protected val touchSlop: Int
        get() = ViewConfiguration.get(context).scaledTouchSlop

    fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                cumulatedDistanceX = 0F
                cumulatedDistanceY = 0F
                lastX = ev.x
                lastY = ev.y
                // A new gesture clears the sums and claims the down event.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val x = ev.x
                val y = ev.y
                // These are signed sums, so motion back and forth cancels out: +5 then -4 leaves
                // 1.
                cumulatedDistanceX += x - lastX
                cumulatedDistanceY += y - lastY
                lastX = x
                lastY = y

                val distanceX = abs(cumulatedDistanceX)
                val distanceY = abs(cumulatedDistanceY)

                return when {
                    // Either axis must reach the slop. Example: slop 8, dx 3 and dy 3 give false.
                    distanceX < touchSlop && distanceY < touchSlop -> false
                    else -> shouldInterceptDistanceMove(
                        distanceX = distanceX,
                        distanceY = distanceY
                    )
                }
            }

            else -> return true
        }
    }
}
