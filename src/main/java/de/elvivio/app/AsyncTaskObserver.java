package de.elvivio.app;

import android.os.AsyncTask;

/**
 * Keeps the AsyncTasks it is handed, so that their owner can cancel them when it goes away.
 */
public interface AsyncTaskObserver {

    void observeTask(AsyncTask task);
}
