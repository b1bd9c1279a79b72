/*
 * Base task that runs on AsyncTask's shared thread pool instead of the default serial executor, so
 * several instances may run at once.
 */
package de.elvivio.task;

import android.os.AsyncTask;
import android.util.Log;

@kotlin.Deprecated(message = "AsyncTasks are deprected in Android, so this class should also not be used any more. Will be deleted soon!")
public abstract class ParallelTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private transient static final String LOG_TAG = ParallelTask.class.getName();

    public ParallelTask<Params, Progress, Result> scheduleForExecution(Params... params) {

        try {
            //noinspection unchecked
            return (ParallelTask<Params, Progress, Result>)
                    executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } catch (Exception e) {
            // A refused start, such as a second execute, is only logged, and the same instance is
            // still returned.
            Log.e(LOG_TAG, e.getMessage());
        }

        return this;
    }
}
