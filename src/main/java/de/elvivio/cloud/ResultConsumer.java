package de.elvivio.cloud;

/**
 * Receives the outcome of an asynchronous cloud call: the result on success, else the error.
 * Errors are dropped unless onError is overridden.
 */
public interface ResultConsumer<T, E> {

    void onSuccess(T result);

    default void onError(E error) {
    }
}
