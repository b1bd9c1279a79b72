/*
 * Adapts the PageIndicatorView dot indicator to the ViewPagerIndicator interface, so callers
 * attach a pager and set colors through that interface while the base view does the drawing.
 */
package de.elvivio.widget

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

import com.rd.PageIndicatorView

class AnimatedViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PageIndicatorView(context, attrs, defStyleAttr), ViewPagerIndicator {

    init {
        // Turns off the base view's automatic visibility handling, so showing or hiding the
        // indicator is left to the caller.
        setAutoVisibility(false)
    }

    override fun attachToViewPager(viewPager: ViewPager) = setViewPager(viewPager)

    override fun setSelectedColor(color: Int) {
        super.setSelectedColor(color)
    }

    override fun setUnselectedColor(color: Int) {
        super.setUnselectedColor(color)
    }
}
