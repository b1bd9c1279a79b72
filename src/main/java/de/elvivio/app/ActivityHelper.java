package de.elvivio.app;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ActivityHelper {

    /**
     * Safe finish method which catches IllegalStateExceptions which
     * in some cases might occur and shouldn't crash the application.
     *
     * @param activity Activity to be finished.
     */
    public static void finish(@Nullable Activity activity) {
        try {
            if (activity != null)
                activity.finish();
        } catch (IllegalStateException e) {
            // don't crash here
        }
    }

    /**
     * Delayed safe finish method which catches IllegalStateExceptions which
     * in some cases might occur and shouldn't crash the application.
     *
     * @param activity Activity to be finished.
     * @param delayTimeMs Amount of time to delay this operation.
     */
    public static void finish(@Nullable final Activity activity, long delayTimeMs) {
        // The weak reference keeps the pending message from holding the activity. If it is
        // collected before the delay ends, finish(null) does nothing.
        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.finish(weakActivity.get());
            }
        }, delayTimeMs);
    }
}
