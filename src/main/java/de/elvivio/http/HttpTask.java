/*
 * Runs a request in the background and delivers the HttpResult to a callback. doInBackground
 * delegates to the subclass's doHttpCall. onPostExecute then routes a result that was not
 * cancelled to onSuccess or onFailure, depending only on whether result.error is null.
 */
package de.elvivio.http;

import android.util.Log;

import de.elvivio.task.ParallelTask;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider " +
        "the migration to Retrofit/OkHttp.")
public abstract class HttpTask
        extends ParallelTask<Void, Void, HttpResult> {

    /**
     * Static, so the setting applies to every task at once.
     */
    private static boolean allowExceptionsInCallbacks = false;
    private final AsyncHttpResultCallback resultCallback;
    private final HttpRequest request;

    public static void setAllowExceptionsInCallbacks(boolean allowExceptions) {
        allowExceptionsInCallbacks = allowExceptions;
    }

    public HttpTask(String url, AsyncHttpResultCallback resultCallback) {
        this(new HttpRequest(url), resultCallback);
    }

    public HttpTask(HttpRequest request, AsyncHttpResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        this.request = request;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        return doHttpCall();
    }

    @Override
    protected void onPostExecute(final HttpResult result) {
        // A cancelled task hands the result to onCancelled and calls neither callback method.
        if (isCancelled()) {
            onCancelled(result);
        } else {
            // Exceptions thrown by callbacks are rethrown if allowed, otherwise logged and
            // swallowed.
            try {
                handlePostExecute(result);
            } catch (Exception ex) {
                if (allowExceptionsInCallbacks) {
                    // handlePostExecute declares no checked exceptions, so only unchecked ones
                    // reach here and rethrowing needs no throws clause.
                    throw ex;
                }
                Log.w(getClass().getName(), "Caught exception from " + resultCallback.getClass().getName() + " implementation", ex);
            }
        }
    }

    private void handlePostExecute(HttpResult result) {
        // A result with a 4xx or 5xx status but no error still counts as success here.
        final boolean success = (result.error == null);
        // With a null callback the task runs without reporting.
        if (resultCallback != null) {
            if (success) {
                resultCallback.onSuccess(result);
            } else {
                resultCallback.onFailure(result);
            }
        }
    }

    protected abstract HttpResult doHttpCall();

    /**
     * Get the HttpRequest to which this task refers.
     *
     * @return HttpRequest
     */
    public HttpRequest getRequest() {
        return request;
    }
}
