package de.elvivio.worker;

/**
 * Stores values by key and hands each stored value to a background job.
 */
public interface WorkerDictionary<T> {

    T get(String key, Class<T> dataClass);

    void put(String key, T data, WorkerHelper<T> workerHelper);
}
