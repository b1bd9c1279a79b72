package de.melvafen.pollenflug;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.melvafen.pollenflug.classes.MyLog;

/**
 * Reads an optional title and subtitle from the arguments and asks the host activity whether the
 * drawer is open.
 */
@SuppressWarnings("FieldCanBeLocal")
public class MelvafenBaseFragment extends Fragment
{

    public final static String FRAGMENT_TITLE = "fragment_title";
    public final static String FRAGMENT_SUBTITLE = "fragment_subtitle";

    private PollenFragmentOptionsSelector mSelector;
    private CharSequence mTitle = null;
    private CharSequence mSubtitle = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that doesn't implement the interface is only logged; mSelector stays null and
        // isDrawerOpen then returns false.
        try {
            mSelector = (PollenFragmentOptionsSelector)requireActivity();
        } catch (ClassCastException e) {
            MyLog.d(requireActivity() + " doesn't implement " + PollenFragmentOptionsSelector.class.getName());
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing keys keep the previous values, so title and subtitle stay null without
        // arguments.
        if (getArguments() != null)
        {
            String title = getArguments().getString(FRAGMENT_TITLE);
            if (title != null)
                mTitle = title;

            String subTitle = getArguments().getString(FRAGMENT_SUBTITLE);
            if (subTitle != null)
                mSubtitle = subTitle;
        }
    }

    /**
     * Sets the fragment's title and shows it as the host activity's title.
     */
    protected void setTitle(String title) {
        mTitle = title;
        requireActivity().setTitle(title);
    }

    /**
     * returns true if this fragment's menu is visible and the fragment is resumed
     */
    public boolean isVisibleToUser() {
        return this.isMenuVisible() && this.isResumed();
    }

    protected boolean isDrawerOpen() {
        return mSelector != null && mSelector.isDrawerOpen();
    }

    public interface PollenFragmentOptionsSelector
    {
        /**
         * Goto Pollen overview fragment
         * @param offset index of page to navigate to
         * @param fragmentTitle title of page
         * @param fragmentSubtitle sub-title of page
         */
        void gotoPollenListFragment(int offset, String fragmentTitle, String fragmentSubtitle);

        /**
         * returns true if navigation drawer is open, false else
         */
        boolean isDrawerOpen();
    }
}
