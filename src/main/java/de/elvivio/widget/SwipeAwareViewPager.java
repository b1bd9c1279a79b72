package de.elvivio.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link ViewPager} whose swiping is switched with {@link #enableSwipe(boolean)}.
 */
public class SwipeAwareViewPager extends ViewPager {

    public SwipeAwareViewPager(Context context) {
        super(context);
    }

    public SwipeAwareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableSwipe(boolean enabled) {
        setSwipeEnabled(enabled);
    }
}
