package de.elvivio.worker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;

import de.elvivio.json.JsonUtils;

/**
 * Binds a payload type to the worker that handles it: the payload travels as JSON in the work's
 * input data.
 */
public abstract class WorkerHelper<T> {

    private static final String KEY_DATA = "de.elvivio.worker.data";

    protected abstract Class<T> getDataClass();

    public abstract Class<? extends Worker> getWorkerClass();

    public OneTimeWorkRequest createWorkRequest(T value) {
        final Data input = new Data.Builder().putString(KEY_DATA, JsonUtils.createFrom(value)).build();
        return new OneTimeWorkRequest.Builder(getWorkerClass()).setInputData(input).build();
    }

    public T getValueFromInputData(Data input) {
        return JsonUtils.readFromContent(input.getString(KEY_DATA), getDataClass());
    }

    /**
     * Called by the worker with its result; returns the result the work ends with.
     */
    public ListenableWorker.Result onWorkerResult(Context context, Data input, ListenableWorker.Result result) {
        return result;
    }
}
