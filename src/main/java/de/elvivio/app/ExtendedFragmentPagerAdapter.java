package de.elvivio.app;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Extension of {@link FragmentPagerAdapter} that introduces some useful methods to be used internally to implementations
 * and externally to manipulate and reference the <tt>Fragment</tt> instances currently ATTACHED to the {@link ViewPager} via the adapter
 * {@code instantiateItem()} <tt>Fragment</tt> of the parent {@link #_fragmentManager}.
 *
 * <p>
 * The {@link #_fragmentManager} can e.g. contain:
 * <ul>
 * <li>the <tt>Fragment</tt> instances that have been instantiated, but are currently "hidden" instead of destroyed</li>
 * <li>fragments that belong to different view pagers owned by the containing container</li>
 * <li>some other fragments not belonging to the containing view pager.</li>
 * </ul>
 * The methods {@link #getActiveFragment(ViewPager, int)} and {@link #forEachActiveFragment(ViewPager, FragmentJob, Object...)} limit
 * the scope of references and actions to fragments of the parent view pager.
 */
public abstract class ExtendedFragmentPagerAdapter extends FragmentPagerAdapter {

    public interface FragmentJob {
        /**
         * @param fragment the fragment to apply the job against.
         * @param params   the optional parameters eventually provided in {@link #forEachActiveFragment(ViewPager, FragmentJob, Object...)}
         */
        void run(@NonNull Fragment fragment, Object... params);
    }

    @NonNull
    protected final FragmentManager _fragmentManager;

    public ExtendedFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        // The manager is kept so fragments can be looked up by the tags the base adapter assigns.
        _fragmentManager = fm;
    }

    /**
     * To identify a view pager fragment belonging to an adapter and placed in a parent {@code FragmentManager}
     */
    private String makeFragmentName(@IdRes int viewId, int index) {
        // This must match the tag FragmentPagerAdapter gives in instantiateItem
        // ("android:switcher:" + view id + ":" + item id). index equals position only while
        // getItemId is not overridden. For example, id 42 at position 1 gives
        // "android:switcher:42:1".
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Used to ref the attached and active fragment inside the view pagers adapter and the parent fragment manager
     * The fragment may be null if the requested page has not been instantiated yet by the master view pager (lazy loading)
     * i.e. a consecutive not instantiated tab
     *
     * @return the fragment of the view pager belonging tab
     */
    @Nullable
    public Fragment getActiveFragment(@NonNull ViewPager container, int position) {
        // The container must be the same ViewPager this adapter was attached to, otherwise the id
        // does not match and null is returned.
        String name = makeFragmentName(container.getId(), position);
        return _fragmentManager.findFragmentByTag(name);
    }

    /**
     * Convenience method to apply a process to all the currently instantiated tabs pages
     * (i.e. set/remove fragments listener, before new data to the adapter)
     * The participating fragments should offer a public method (implements api) defined by a custom interface.
     *
     * @param container the view pager parent
     */
    public void forEachActiveFragment(@NonNull ViewPager container, @NonNull FragmentJob job, Object... params) {
        // Every position up to getCount() is probed. Pages that are not instantiated return null
        // and are skipped.
        for (int i = 0, count = getCount(); i < count; ++i) {
            Fragment fragment = getActiveFragment(container, i);
            if (fragment != null) {
                job.run(fragment, params);
            }
        }
    }
}
