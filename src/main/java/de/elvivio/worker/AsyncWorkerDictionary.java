package de.elvivio.worker;

import android.content.Context;

import de.elvivio.preferences.KeyValueStore;

/**
 * A {@link WorkerDictionary} on a {@link KeyValueStore}: put queues the value as a job named by
 * its key, then stores it under that key; get reads the stored value.
 */
public class AsyncWorkerDictionary<T> extends AsyncWorkerManager<T> implements WorkerDictionary<T> {

    private final KeyValueStore store;

    public AsyncWorkerDictionary(Context context, KeyValueStore store) {
        super(context);
        this.store = store;
    }

    @Override
    public T get(String key, Class<T> dataClass) {
        return store.loadData(key, dataClass);
    }

    @Override
    public void put(String key, T data, WorkerHelper<T> workerHelper) {
        queueJob(key, data, workerHelper);
        store.storeData(key, data);
    }
}
