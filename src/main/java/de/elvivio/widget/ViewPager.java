/*
 * Lets an androidx ViewPager ignore swipes: one flag gates both touch callbacks.
 */
package de.elvivio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An androidx ViewPager whose swiping can be turned off; pages then change only through code.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private boolean swipeEnabled = true;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While swipeEnabled is false, && skips super, so the pager never intercepts a drag from
        // its children.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super leaves the touch unconsumed, and the page stays
        // put.
        return swipeEnabled && super.onTouchEvent(event);
    }
}
