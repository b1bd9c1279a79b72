/*
 * An HttpClient that logs one line per finished request under the given tag: method, URL and
 * status code, plus the result's error throwable. The synchronous send logs after the request
 * returns. The async call wraps the caller's callback so that the line is logged before that
 * callback runs, for success and failure alike.
 */
package de.elvivio.http;

import android.content.Context;
import android.util.Log;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class LoggingHttpClient extends HttpClient {

    private final String tag;

    public LoggingHttpClient(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    @Override
    public HttpResult sendRequest(HttpRequest request) {
        HttpResult result = super.sendRequest(request);
        logResult(result);
        return result;
    }

    @Override
    public HttpTask asyncExecute(final String method, final HttpRequest request, final AsyncHttpResultCallback callback) {
        // The wrapper is passed even when the caller's callback is null, so results are still
        // logged.
        return super.asyncExecute(method, request, new AsyncHttpResultCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                logResult(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                logResult(result);
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
    }

    protected void logResult(HttpResult result) {
        String message = result.getRequest().getMethod() + " " + result.getRequest().getUrl() + ": " + result.getStatusCode();
        // OK statuses log at debug level; everything else logs at error level with the same
        // message.
        if (result.isStatusOK()) {
            Log.d(tag, message, result.error);
        } else {
            Log.e(tag, message, result.error);
        }
    }
}
