package de.elvivio.worker;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

/**
 * Queues payloads as WorkManager jobs, which run in the background and outlive the process.
 */
public class AsyncWorkerManager<T> {

    protected final Context context;

    public AsyncWorkerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void queueJob(T data, WorkerHelper<T> workerHelper) {
        WorkManager.getInstance(context).enqueue(workerHelper.createWorkRequest(data));
    }

    /**
     * Queues the job under a unique name; a job still waiting under that name is replaced.
     */
    public void queueJob(String uniqueName, T data, WorkerHelper<T> workerHelper) {
        WorkManager.getInstance(context).enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, workerHelper.createWorkRequest(data));
    }
}
