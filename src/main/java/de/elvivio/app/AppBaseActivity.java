/*
 * Base activity that applies FontManager fonts to the window and to menu action views, and tracks
 * a single action mode. An optional BackInterceptor may consume back presses, up navigation and
 * fragment titles follow the back stack, and observed AsyncTasks are cancelled on destroy. It
 * implements ActivityStarter by storing a callback per request code in lazily created maps before
 * starting an activity or requesting permissions. onActivityResult and onRequestPermissionsResult
 * look the callback up, call it once and remove it.
 */
package de.elvivio.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.List;

/**
 * Intermediate base activity class.
 *
 * Features include:
 * <ul>
 * <li>Handle back button navigation</li>
 * <li>Keep track of {@link android.os.AsyncTask}s</li>
 * </ul>
 */
public class AppBaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, ActivityStarter, AsyncTaskObserver {

    @Nullable
    private ActionMode actionMode = null;

    private BackInterceptor mBackInterceptor;

    @Nullable
    private CharSequence mSubtitle;

    /**
     * Null until the first task is observed; TaskObserverUtil returns the list to keep.
     */
    private List<AsyncTask> mTaskList = null;

    /**
     * Created on the first registration. Keys are request codes, so a second request with the same
     * code replaces the earlier callback.
     */
    private HashMap<Integer, OnActivityResultCallback> callbacks;

    private HashMap<Integer, OnRequestPermissionResultCallback> permissionCallbacks;

    /** Callback implemented by responding Activities */
    public interface BackInterceptor {
        /** Returns true if the event has been consumed */
        boolean onBackPressed();
    }

    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * This callback is called after menu change. We use this to override fonts of the menu entries.
     * @param menu Options menu to prepare for display
     * @return result of the super implementation
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // Just override the font of all menu items, until the index runs out of bounds.
        int i = 0;
        // The menu size is not queried. The loop ends when getItem throws
        // IndexOutOfBoundsException once i passes the last item.
        try {
            while(true) {
                // get the action view of each menu item
                View actionView = MenuItemCompat.getActionView(menu.getItem(i));
                if(actionView != null) {
                    // override fonts as we normally would
                    overrideFonts(this, actionView);
                }
                i++;
            }
        } catch (IndexOutOfBoundsException e) {
            // all menu items processed
        }
        return result;
    }

    @Nullable
    public CharSequence getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(@Nullable CharSequence subtitle) {
        mSubtitle = subtitle;
        // Hands the stored value to the hook, which subclasses override to display it; the base
        // hook does nothing.
        onSubtitleChanged(getSubtitle());
    }

    protected void onSubtitleChanged(@Nullable CharSequence subtitle) {
    }

    @Nullable
    public ActionMode getActionMode() {
        return actionMode;
    }

    public void setActionMode(@NonNull ActionMode mode) {
        this.actionMode = mode;
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            // Cleared after finishing, so getActionMode returns null and a second call does
            // nothing.
            actionMode = null;
        }
    }

    public void finish(long delayTimeMs) {
        ActivityHelper.finish(this, delayTimeMs);
    }

    @Override
    @CallSuper
    public void onSupportActionModeFinished(@NonNull ActionMode newMode) {
        super.onSupportActionModeFinished(newMode);
    }

    @Override
    @CallSuper
    public void onSupportActionModeStarted(@NonNull ActionMode newMode) {
        super.onSupportActionModeStarted(newMode);
        // only one action mode at a time
        finishActionMode();
        setActionMode(newMode);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    @CallSuper
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the content, so the decor view already holds the layout
        // whose fonts are replaced.
        overrideFonts(this, getWindow().getDecorView());
    }

    /**
     * Overrides all fonts with the corresponding instances of the {@link FontManager}.
     */
    protected void overrideFonts(Context context, View v) {
        FontManager.getInstance().overrideFonts(context,v);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @CallSuper
    protected void onDestroy() {
        // Observed tasks are cancelled here so they do not keep running for a destroyed activity.
        TaskObserverUtil.cancelTasks(mTaskList);

        super.onDestroy();
    }

    /**
     * Overrides back button event by checking for a BackInterceptor and
     * giving it the chance to consume the back event.
     */
    @Override
    public void onBackPressed() {
        final BackInterceptor backInterceptor = getBackInterceptor();
        // The default back handling runs only when there is no interceptor or when the interceptor
        // returns false.
        if (backInterceptor == null || !backInterceptor.onBackPressed())
            super.onBackPressed();
    }

    @Nullable
    public BackInterceptor getBackInterceptor() {
        return mBackInterceptor;
    }

    public void setBackInterceptor(@Nullable BackInterceptor mBackInterceptor) {
        this.mBackInterceptor = mBackInterceptor;
    }

    public void detachBackInterceptor(BackInterceptor backInterceptor) {
        // Clears only when the same instance is still set, so a late detach does not remove a
        // newer interceptor.
        if (getBackInterceptor() == backInterceptor)
            setBackInterceptor(null);
    }

    @Override
    public void onBackStackChanged() {
        // Up navigation is shown when at least one back-stack entry exists.
        boolean canBack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        // getSupportActionBar returns null when the activity has no action bar. The resulting
        // NullPointerException is swallowed, and the titles still update.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
        } catch (NullPointerException e) {
            // no action bar available, just ignore it
        }
        updateFragmentTitles();
    }

    protected void updateFragmentTitles() {
        final Fragment topFragment = getTopFragment();
        // Only a BaseFragment on top refreshes the title and subtitle; other fragments leave the
        // current ones in place.
        if (topFragment instanceof BaseFragment) {
            final BaseFragment baseFragment = (BaseFragment) topFragment;

            baseFragment.refreshTitle();
            baseFragment.refreshSubtitle();
        }

    }

    @Nullable
    public Fragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();

       // This expects one root fragment plus exactly one added fragment per back-stack entry. With
       // 2 entries it returns index 2, the third fragment. If fewer fragments are added, the last
       // one is returned instead, or null if there is none.
       if (fm == null)
           return null;
       final List<Fragment> fragments = fm.getFragments();
       final int index = Math.min(fm.getBackStackEntryCount(), fragments.size() - 1);
       return index >= 0 ? fragments.get(index) : null;
    }

    public HashMap<Integer, OnActivityResultCallback> getActivityResultCallbacks() {
        return callbacks;
    }

    public void setActivityResultCallbacks(HashMap<Integer, OnActivityResultCallback> callbacks) {
        this.callbacks = callbacks;
    }

    public HashMap<Integer, OnRequestPermissionResultCallback> getRequestPermissionResultCallbacks() {
        return permissionCallbacks;
    }

    public void setRequestPermissionResultCallbacks(HashMap<Integer, OnRequestPermissionResultCallback> callbacks) {
        this.permissionCallbacks = callbacks;
    }

    @SuppressLint({"UseSparseArrays", "NewApi"})
    @Override
    public void requestPermissionWithCallback(OnRequestPermissionResultCallback callback, String[] permissions, int reqCode) {
        if (callback != null) {
            if (this.getRequestPermissionResultCallbacks() == null)
                this.setRequestPermissionResultCallbacks(new HashMap<Integer, OnRequestPermissionResultCallback>());
            // Registered before the request so the callback is present when the result arrives.
            // With a null callback the request still goes out, but nothing is called back.
            this.getRequestPermissionResultCallbacks().put(reqCode, callback);
        }

        this.requestPermissions(permissions, reqCode);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void startActivityForResultWithCallback(OnActivityResultCallback callback, Intent intent, int reqCode) {
        if (callback != null) {
            if (this.getActivityResultCallbacks() == null)
                this.setActivityResultCallbacks(new HashMap<Integer, OnActivityResultCallback>());
            this.getActivityResultCallbacks().put(reqCode, callback);
        }

        this.startActivityForResult(intent, reqCode);
    }

    @Override
    public void forceApplicationClose(int code) {
        // Finishes only this activity.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final HashMap<Integer, OnActivityResultCallback> callbacks = this.getActivityResultCallbacks();
        if (callbacks != null) {
            final OnActivityResultCallback callback = callbacks.get(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
                // One-shot: the entry is removed after the callback runs, and super still runs
                // afterwards for the default handling.
                callbacks.remove(requestCode);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final HashMap<Integer, OnRequestPermissionResultCallback> callbacks = this.getRequestPermissionResultCallbacks();
        if (callbacks != null) {
            final OnRequestPermissionResultCallback callback = callbacks.get(requestCode);
            if (callback != null) {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
                // Same one-shot handling as activity results, keyed by the permission request
                // code.
                callbacks.remove(requestCode);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission);
    }

    @Override
    public boolean isPermissionDeclinedPermanently(String permission) {
        // Derived only by negating shouldShowRequestPermissionRationale for this activity.
        return !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    @Override
    public void observeTask(AsyncTask task) {
        // TaskObserverUtil may create the list, so the returned reference replaces mTaskList.
        mTaskList = TaskObserverUtil.observeTask(mTaskList, task);
    }

    @Override
    @NonNull
    public Context getContext() {
        // The activity itself is the Context, so unlike the interface's contract this never
        // returns null.
        return this;
    }

    public AsyncTaskObserver getTaskObserver() {
        return this;
    }
}
