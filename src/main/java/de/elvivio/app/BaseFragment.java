package de.elvivio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * <tt>Fragment</tt> implementation, with custom lifecycle
 */
public class BaseFragment extends Fragment implements ActivityStarter, AsyncTaskObserver, AppBaseActivity.BackInterceptor {
    public static final String FRAGMENT_TITLE = "fragment_title";

    public static final String FRAGMENT_SUBTITLE = "fragment_subtitle";

    @Nullable
    private CharSequence mTitle = null;

    @Nullable
    private CharSequence mSubtitle = null;

    private List<AsyncTask> mTaskList = null;

    public BaseFragment() {
        // The retained instance survives activity recreation. Title, subtitle and the task list
        // carry over, and onAttach runs again with the new activity.
        setRetainInstance(true);
    }

    /**
     * Overridden in order to set title correctly, default implementation sets the title from the hosting
     * <tt>Activity</tt>.
     */
    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof AppBaseActivity) {
            AppBaseActivity appActivity = (AppBaseActivity) activity;
            // This is undone in onDetach through detachBackInterceptor.
            appActivity.setBackInterceptor(this);
            mSubtitle = appActivity.getSubtitle();
        }

        // The title is reset from the activity on every attach. Non-null arguments replace it
        // later, in onViewCreated.
        mTitle = activity.getTitle();
    }

    /**
     * Overridden to take title or subtitle from arguments passed to the <tt>Fragment</tt>.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only non-null argument values override. A title or subtitle set before the view exists
        // is replaced by the arguments here.
        if (getArguments() != null) {
            String title = getArguments().getString(FRAGMENT_TITLE);

            if (title != null) {
                mTitle = title;
            }

            String subtitle = getArguments().getString(FRAGMENT_SUBTITLE);

            if (subtitle != null) {
                mSubtitle = subtitle;
            }
        }

        // set font
        overrideFonts(getContext(), getView());
    }

    public void overrideFonts(Context context, View view) {
        FontManager.getInstance().overrideFonts(context, view);
    }

    /**
     * Set fragment title.
     *
     * @param title fragment title, not applied to the activity when null
     */
    public void setTitle(@Nullable CharSequence title) {
        mTitle = title;

        Activity activity = getActivity();

        // A null title is stored but never pushed to the activity. Without isAdded, a detached
        // fragment would overwrite the host's title.
        if (activity != null && title != null && isAdded()) {
            activity.setTitle(title);
        }

    }

    /**
     * When fragment is attached to an activity, updates the title with the current title.
     *
     * @see #getTitle()
     * @see #setTitle(CharSequence)
     */
    public void refreshTitle() {
        setTitle(getTitle());
    }

    /**
     * Retrieve fragment subtitle.
     *
     * @return the fragment subtitle
     */
    @Nullable
    public CharSequence getSubtitle() {
        return mSubtitle;
    }

    /**
     * Set fragment subtitle, it applies to <tt>Activity</tt> extending {@link AppBaseActivity}.
     *
     * @param subtitle fragment subtitle, not applied to the activity when null.
     */
    public void setSubtitle(@Nullable CharSequence subtitle) {
        mSubtitle = subtitle;

        FragmentActivity activity = getActivity();

        if (activity instanceof AppBaseActivity && subtitle != null && isAdded()) {
            AppBaseActivity appBaseActivity = (AppBaseActivity) activity;
            appBaseActivity.setSubtitle(subtitle);
        }

    }

    /**
     * When fragment is attached to an activity, updates the subtitle with the current subtitle.
     *
     * @see #getSubtitle()
     * @see #setSubtitle(CharSequence)
     */
    public void refreshSubtitle() {
        setSubtitle(getSubtitle());
    }

    /**
     * Set whether UI for this fragment's menu should be visible to the user. If this is called with
     * false, the fragment's menu will not be created and shown.
     *
     * @param visible true if the fragment's menu should be visible, false otherwise.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        // This reports false while the fragment is not resumed. onResume reports again once it is
        // resumed.
        onUserVisibilityChanged(visible && isResumed());
    }

    @SuppressLint("RestrictedApi")
    public boolean isVisibleToUser() {
        return isMenuVisible() && isResumed();
    }

    /**
     * Overridden in order to resume {@code Fragment} lifecycle accordingly to {@code Activity} lifecycle.
     */
    @SuppressLint("RestrictedApi")
    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        // application fragment title priority and subtitle priority
        FragmentActivity activity = getActivity();
        CharSequence titleRightInFront = getTitle();

        if (titleRightInFront != null) {
            activity.setTitle(titleRightInFront);
        }

        CharSequence subtitleRightInFront = getSubtitle();

        if (activity instanceof AppBaseActivity) {
            AppBaseActivity appBaseActivity = (AppBaseActivity) activity;
            // Unlike the title, the subtitle is passed to the activity even when null.
            appBaseActivity.setSubtitle(subtitleRightInFront);
        }

        // Trigger activation event as fragment is foreground.
        onUserVisibilityChanged(isMenuVisible());

        // Notify shortly after resuming
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPostResume();
            }
        }, 600);
    }

    /**
     * This is a hook that does nothing by default. It is called about 600 ms after onResume.
     */
    public void onPostResume() {
    }

    /**
     * Retrieve fragment title, it's taken from the hosting <tt>Activity</tt> on attach, from the <tt>Fragment</tt>
     * arguments or set by subsequent call to {@link #setTitle(CharSequence)}.
     *
     * @return fragment title
     * @see #setTitle(CharSequence)
     */
    @Nullable
    public final CharSequence getTitle() {
        return mTitle;
    }

    /**
     * When the fragment is active and just switched from the visible state to the hidden state or viceversa.
     *
     * @param visible a flag indicating if the fragment is visible by the user or not.
     */
    @CallSuper
    public void onUserVisibilityChanged(boolean visible) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPermissionWithCallback(ActivityStarter.OnRequestPermissionResultCallback callback, String[] permission, int requestCode) {
        // When the host is not an ActivityStarter, nothing happens and the callback is never
        // invoked.
        FragmentActivity activity = getActivity();

        if (activity instanceof ActivityStarter) {
            ((ActivityStarter) activity).requestPermissionWithCallback(callback, permission, requestCode);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startActivityForResultWithCallback(ActivityStarter.OnActivityResultCallback callback, Intent intent, int requestCode) {
        FragmentActivity activity = getActivity();

        if (activity instanceof ActivityStarter) {
            ((ActivityStarter) activity).startActivityForResultWithCallback(callback, intent, requestCode);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int checkPermission(String permission) {
        FragmentActivity activity = getActivity();

        if (activity instanceof ActivityStarter) {
            return ((ActivityStarter) activity).checkPermission(permission);
        }

        // Here getContext() is the activity, so it is null once the fragment is detached.
        return ContextCompat.checkSelfPermission(getContext(), permission);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPermissionDeclinedPermanently(String permission) {
        // The result is also true for a permission that was never requested, because the rationale
        // flag is false then.
        return !shouldShowRequestPermissionRationale(permission);
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Context getContext() {
        // Returns the hosting activity, so it is null whenever the fragment is not attached.
        return getActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void forceApplicationClose(int closeReason) {
        FragmentActivity activity = getActivity();

        if (activity instanceof ActivityStarter) {
            ((ActivityStarter) activity).forceApplicationClose(closeReason);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Observer task for cleanup, it's auto removed when task is cancelled.
     */
    @Override
    public void observeTask(AsyncTask task) {
        // The helper may return a new list, so the field must take its result.
        mTaskList = TaskObserverUtil.observeTask(mTaskList, task);
    }

    /**
     * Overridden to clean up the running tasks, the default implementation performs cancellation
     * on the background tasks associated to the <tt>Fragment</tt>.
     */
    @CallSuper
    @Override
    public void onDetach() {
        // This runs before super.onDetach() while getActivity() still returns the host, which
        // detachBackInterceptor needs.
        TaskObserverUtil.cancelTasks(mTaskList);

        if (getActivity() instanceof AppBaseActivity) {
            ((AppBaseActivity) getActivity()).detachBackInterceptor(this);
        }

        super.onDetach();
    }

    public void invalidateOptionsMenu() {
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    @Nullable
    public <T extends View> T findViewById(@IdRes int viewId) {
        View fragmentRoot = getView();

        if (fragmentRoot != null) {
            // Returns null before the view is created or after it is destroyed.
            return fragmentRoot.findViewById(viewId);
        }

        return null;
    }

    public AsyncTaskObserver getTaskObserver() {
        return this;
    }

    /**
     * Override if you need to get if this fragment has intercepted the physical back button.
     *
     * @return true if back event must be intercepted by this fragment and prevents from passing to the activity,
     * default false.
     */
    @Override
    public boolean onBackPressed() {
        // Return true to consume the back event so the activity does not handle it.
        return false;
    }

}
