/*
 * Splits each HttpResult into plain arguments, so subclasses handle success as status code plus
 * response text, and failure as status code, error and text.
 */
package de.elvivio.http;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider " +
        "the migration to Retrofit/OkHttp.")
public abstract class AsyncHttpResponseHandler implements AsyncHttpResultCallback {

    @Override
    public void onSuccess(HttpResult result) {
        onSuccess(result.statusCode, result.content);
    }

    public abstract void onSuccess(int statusCode, String content);

    @Override
    public void onFailure(HttpResult result) {
        onFailure(result.statusCode, result.error, result.content);
    }

    public abstract void onFailure(int statusCode, Throwable error, String content);
}
