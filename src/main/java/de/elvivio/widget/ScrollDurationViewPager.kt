package de.elvivio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

class ScrollDurationViewPager : SwipeAwareViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Set the duration of the page scroll animation
     */
    fun setScrollDuration(duration: Int) {
        // With null, a LinearInterpolator is used.
        setScrollDuration(duration, null)
    }

    /**
     * Set the duration of the page scroll animation, using a linear interpolator if none is given
     */
    fun setScrollDuration(duration: Int, interpolator: Interpolator?) {
        try {
            // The private field is declared on the androidx ViewPager class itself, so it is
            // looked up there rather than on this subclass.
            val viewPager = androidx.viewpager.widget.ViewPager::class.java
            val scroller = viewPager.getDeclaredField("mScroller")
            // The field is private, so reflective access must be enabled before setting it.
            scroller.isAccessible = true
            scroller.set(
                this,
                ScrollDurationScroller(
                    context,
                    interpolator ?: LinearInterpolator(),
                    duration
                )
            )
        } catch (e: NoSuchFieldException) {
            // Do nothing.
        } catch (e: IllegalArgumentException) {
            // Do nothing.
        } catch (e: IllegalAccessException) {
            // Do nothing.
        }
    }
}
