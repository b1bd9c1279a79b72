/*
 * A background job that rebuilds a write request from the worker input data and sends it with
 * HttpClient. An OK status ends the job as success. A client error is logged and ends it as
 * failure, so the request is not retried. Any other outcome asks for a retry. The nested Helper
 * ties HttpWriteRequest as the data class to this worker class.
 */
package de.elvivio.http.worker;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.elvivio.http.HttpClient;
import de.elvivio.http.HttpResult;
import de.elvivio.http.HttpWriteRequest;
import de.elvivio.worker.BaseWorker;
import de.elvivio.worker.WorkerHelper;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class HttpWriteWorker extends BaseWorker {

    public HttpWriteWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork(Data inputData) {
        HttpWriteRequest request = new Helper().getValueFromInputData(inputData);
        HttpClient client = new HttpClient(null);
        HttpResult result = client.sendRequest(request);

        if (result.isStatusOK()) {
            // Indicate whether the task finished successfully with the Result
            return ListenableWorker.Result.success();
        } else if (result.isStatusClientError()) {
            // The error may be null on a client-error result, in which case an empty message is
            // logged.
            Log.e("HttpWriteWorker", result.error != null ? result.error.getMessage() : "");
            return ListenableWorker.Result.failure();
        }

        // Results that are neither OK nor a client error end here and are retried.
        return ListenableWorker.Result.retry();
    }

    /**
     * HttpWriteWorkerManager queues jobs with this helper, so its data class must match what
     * doWork reads back.
     */
    public static class Helper extends WorkerHelper<HttpWriteRequest> {

        @Override
        public Class<? extends Worker> getWorkerClass() {
            return HttpWriteWorker.class;
        }

        @Override
        protected Class<HttpWriteRequest> getDataClass() {
            return HttpWriteRequest.class;
        }
    }
}
