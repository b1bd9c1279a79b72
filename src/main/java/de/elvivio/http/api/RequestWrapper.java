/*
 * Turns one HttpRequest on a given client into a cancelable async action whose result pairs the
 * request with its HttpResult. execute starts the call using the request's own method. Success and
 * failure both go through onResult, which notifies the listener first and then the action
 * callback. The running task is kept so that cancel can stop it.
 */
package de.elvivio.http.api;

import androidx.core.util.Pair;

import de.elvivio.async.AsyncActionCallback;
import de.elvivio.async.CancelableAsyncAction;
import de.elvivio.http.AsyncHttpResultCallback;
import de.elvivio.http.HttpClient;
import de.elvivio.http.HttpRequest;
import de.elvivio.http.HttpResult;
import de.elvivio.http.HttpTask;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
class RequestWrapper implements CancelableAsyncAction<Pair<HttpRequest, HttpResult>> {

    interface RequestFinishedListener {
        void onFinishedRequest(HttpRequest request, HttpResult result);
    }

    private final HttpRequest request;
    private final HttpClient client;
    private final RequestFinishedListener listener;
    /**
     * Set by execute and cleared by cancel; null before start and after a cancel.
     */
    private HttpTask task;

    RequestWrapper(HttpClient client, HttpRequest request, RequestFinishedListener listener) {
        this.request = request;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void execute(AsyncActionCallback<Pair<HttpRequest, HttpResult>> callback) {
        // Failed HTTP results are reported as results, not errors, so the callback receives a pair
        // for failures too.
        task = client.asyncExecute(request.method, request, new AsyncHttpResultCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                onResult(result, callback);
            }

            @Override
            public void onFailure(HttpResult result) {
                onResult(result, callback);
            }
        });
    }

    private void onResult(HttpResult result, AsyncActionCallback<Pair<HttpRequest, HttpResult>> callback) {
        // The listener is optional; calling it before the callback lets a caching subclass store
        // the result before the group result is delivered.
        if (listener != null) {
            listener.onFinishedRequest(this.request, result);
        }
        callback.onResult(new Pair<>(request, result));
    }

    @Override
    public void cancel() {
        if (task != null) {
            // Clearing the task after cancelling makes a second cancel a no-op.
            task.cancel(true);
            task = null;
        }
    }

    public HttpRequest getRequest() {
        return request;
    }
}
