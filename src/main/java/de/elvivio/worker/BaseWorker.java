package de.elvivio.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * A WorkManager worker that is handed its input data and may rework its result in
 * {@link #onResult(Data, Result)}.
 */
public abstract class BaseWorker extends Worker {

    public BaseWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        final Data input = getInputData();
        final Result result = doWork(input);
        final Result reworked = onResult(input, result);
        return reworked != null ? reworked : result;
    }

    public abstract Result doWork(Data input);

    /**
     * Called with the result of {@link #doWork(Data)}; a null return keeps that result.
     */
    @Nullable
    protected Result onResult(@NonNull Data input, @NonNull Result result) {
        return result;
    }
}
