package de.elvivio.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a ViewPager is current.
 */
public interface ViewPagerIndicator {

    void attachToViewPager(ViewPager viewPager);

    void setSelectedColor(int color);

    void setUnselectedColor(int color);
}
