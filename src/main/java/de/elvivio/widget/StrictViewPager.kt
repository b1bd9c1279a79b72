/*
 * Pager that asks its parent to stop intercepting once it intercepts or handles a touch, so an
 * enclosing scrollable container cannot take the rest of the gesture.
 */
package de.elvivio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class StrictViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(event).apply {
            if (this) parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event).apply {
            if (this) parent.requestDisallowInterceptTouchEvent(true)
        }
    }
}
