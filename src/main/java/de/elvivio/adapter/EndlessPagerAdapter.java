package de.elvivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/***
 * <p>
 * This class handles infinite scrolling of view pager contents. Internally this adapter offers the returned count of
 * items multitudes, so that it will be possible for the view pager to scroll endlessly.
 * </p>
 *
 * <p>
 * This is accomplished by a huge amount of items that will be returned by {@link #getCount()}. So far, you may ask
 * yourself if this adapter is not killing your memory as accessing the returned data is handled by the ancestor from
 * this adapter. Don't worry though, the returned data is solely taken modulo the count of the base pager. Means, every
 * returned data is only referencing an object from existing data.
 * </p>
 *
 * @param <T> The data type of the items in this adapter.
 */
public abstract class EndlessPagerAdapter<T> extends SimplePagerAdapter<T> {
    /**
     * Initializes a new pager adapter.
     *
     * @param context May be <code>null</code>.
     */
    public EndlessPagerAdapter(Context context) {
        this(context, null);
    }

    /**
     * Initializes a new pager adapter.
     *
     * @param context May be <code>null</code>.
     * @param items   The data set to use.
     */
    public EndlessPagerAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /**
     * Do not use this function to set items!
     *
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final void replaceItems(List<T> items) {
        // The items are fixed for the adapter's lifetime; showing other data needs a new adapter.
        throw new UnsupportedOperationException("Always use ViewPager.setAdapter()");
    }

    /**
     * Do not use this function to set items!
     *
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final void setItems(List<T> items) {
        throw new UnsupportedOperationException("Always use ViewPager.setAdapter()");
    }

    @Override
    protected abstract View createPage(LayoutInflater inflater, int position);

    @Override
    public T getItem(int position) {
        // The virtual position wraps into the real range. For example, with 3 real items, position
        // 7 maps to item 1. With no real items the modulo throws ArithmeticException, but getCount
        // then reports 0 pages.
        return super.getItem(position % getRealCount());
    }

    public T getRealItem(int position) {
        // Not wrapped, so position must be within the real item range.
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages puts the end out of practical reach. An empty data set reports 0
        // so the pager shows nothing.
        return getRealCount() > 0 ? Integer.MAX_VALUE : 0;
    }

    public int getRealCount() {
        return super.getCount();
    }

    /**
     * Always returns {@link #POSITION_NONE} to hint that every item in this adapter was changed.
     * @return {@link #POSITION_NONE}
     */
    @Override
    public int getItemPosition(Object object) {
        // We cant handle the positions, so basically everything has changed
        return POSITION_NONE;
    }
}
