/*
 * Tracks whether any activity of the application is showing and tells registered listeners when
 * the app as a whole moves between foreground and background. Every resume marks the app as
 * foreground at once, but only a resume that follows a background state posts listener calls.
 * Every pause starts a 700 ms timer, and the app counts as background only if no activity resumed
 * before the timer fires, so one activity pausing and the next resuming gives no false background
 * event. The listener set doubles as the lock for the flags, and listener calls are posted to the
 * handler rather than made inline.
 */
package de.elvivio.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.Collection;
import java.util.HashSet;

@Deprecated
public class ActivityStateChecker implements Application.ActivityLifecycleCallbacks {

    /**
     * Receives true when the app has come to the foreground and false once it has been judged in
     * background; it is called through the handler, not inside the lock.
     */
    public interface AppForegroundAlteringListener {

        void onAppForegroundStateChanged(boolean isForeground);

    }

    //---------------------------------------------------------------------------------------------------------------------------
    // VARIABLES
    //---------------------------------------------------------------------------------------------------------------------------

    /**
     * Whether the app is in foreground.
     */
    private boolean mIsForeground;

    /**
     * A HashSet, so one listener registered twice is notified once; it is also the monitor that
     * the lifecycle code synchronizes on.
     */
    private final Collection<AppForegroundAlteringListener> mAppForegroundAlteringListeners = new HashSet<>();
    /**
     * Cleared on every pause and set on every resume; the delayed check after a pause reads it to
     * learn whether some activity resumed in the gap.
     */
    private boolean mActivityHasResumedDuringBreak;
    /**
     * Starts true so that the first resume after construction notifies listeners of foreground.
     */
    private boolean mActivityComesFromBackground = true;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object; the delayed pause check and every listener call run there.
     */
    private Handler mHandler = new Handler();

    //---------------------------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------------------------------------------------------------------------------------

    public ActivityStateChecker(final Application application) {
        // From here on every activity of the application reports its lifecycle to this instance.
        application.registerActivityLifecycleCallbacks(this);
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // APPLICATION STATE
    //---------------------------------------------------------------------------------------------------------------------------

    /**
     * Returns whether app is in foreground.
     */
    public boolean isAppInForeground() {
        return mIsForeground;
    }

    public void addAppForegroundAlteringCallback(final AppForegroundAlteringListener listener) {
        synchronized (mAppForegroundAlteringListeners) {
            mAppForegroundAlteringListeners.add(listener);
        }
    }

    public void removeAppForegroundAlteringCallbacks(final AppForegroundAlteringListener listener) {
        synchronized (mAppForegroundAlteringListeners) {
            mAppForegroundAlteringListeners.remove(listener);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // ACTIVITY LIFECYCLE CALLBACKS
    //---------------------------------------------------------------------------------------------------------------------------

    @Override
    public final void onActivityResumed(final Activity activity) {
        synchronized (mAppForegroundAlteringListeners) {
            mActivityHasResumedDuringBreak = true;
            mIsForeground = true;

            // Example: activity A pauses and B resumes 100 ms later; this flag is already false
            // from the earlier resume, so no listener hears anything, and the pending pause check
            // then finds mActivityHasResumedDuringBreak set and does nothing.
            if (mActivityComesFromBackground) {
                for (final AppForegroundAlteringListener listener : mAppForegroundAlteringListeners) {
                    // Listener calls are posted and run after the lock is released. They read
                    // mIsForeground when they run, not when posted. onAppComesToForeground runs
                    // once per transition, after the listener calls.
                    mHandler.post(() -> {
                        try {
                            listener.onAppForegroundStateChanged(mIsForeground);
                        } catch (Throwable t) {
                        }
                    });
                }
                mHandler.post(() -> {
                    try {
                        onAppComesToForeground(activity);
                    } catch (Throwable t) {
                    }
                });
            }
            // After a resume this is always false, so later resumes stay silent until the delayed
            // pause check declares background and sets it back to true.
            mActivityComesFromBackground = !mIsForeground;
        }
    }

    /**
     * Hook for subclasses. Runs on the handler thread after the listeners have been told about
     * foreground.
     */
    protected void onAppComesToForeground(final Activity activity) {
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        // Cleared before the timer is posted, so only a resume that happens after this pause can
        // cancel the background transition.
        mActivityHasResumedDuringBreak = false;

        // Example: the user leaves the app at t=0 and no activity resumes, so at about 700 ms the
        // app is marked background, listeners get false, and the next resume will notify them
        // again.
        mHandler.postDelayed(() -> {
            synchronized (mAppForegroundAlteringListeners) {
                if (!mActivityHasResumedDuringBreak) {
                    mIsForeground = false;
                    for (final AppForegroundAlteringListener listener : mAppForegroundAlteringListeners) {

                        mHandler.post(() -> {
                            try {
                                listener.onAppForegroundStateChanged(mIsForeground);
                            } catch (Throwable t) {
                            }
                        });

                    }
                    // Always true here, which makes onActivityResumed announce the next
                    // foreground.
                    mActivityComesFromBackground = !mIsForeground;
                }
            }
        }, 700);
    }

    @Override
    public void onActivityStopped(final Activity activity) {
    }

    @Override
    public void onActivityStarted(final Activity activity) {
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // GETTERS & SETTERS
    //---------------------------------------------------------------------------------------------------------------------------

    protected boolean isInForeground() {
        return mIsForeground;
    }

    protected void setIsInForeground(final boolean isInForeground) {
        this.mIsForeground = isInForeground;
    }

    /**
     * Returns the live set itself; callers that iterate or change it should hold the set's lock as
     * the lifecycle methods do.
     */
    protected Collection<AppForegroundAlteringListener> getAppForegroundAlteringListeners() {
        return mAppForegroundAlteringListeners;
    }

    protected boolean getActivityHasResumedDuringBreak() {
        return mActivityHasResumedDuringBreak;
    }

    protected void setActivityHasResumedDuringBreak(final boolean activityHasResumedDuringBreak) {
        mActivityHasResumedDuringBreak = activityHasResumedDuringBreak;
    }

    protected boolean getActivityComesFromBackground() {
        return mActivityComesFromBackground;
    }

    protected void setActivityComesFromBackground(final boolean activityComesFromBackground) {
        mActivityComesFromBackground = activityComesFromBackground;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * Only later posts go through the new handler; work already queued, including a pending pause
     * check, stays on the old one.
     */
    protected void setHandler(final Handler handler) {
        mHandler = handler;
    }
}
