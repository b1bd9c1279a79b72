/*
 * Converts the string callbacks of the async response handler into JSON ones. Each body is parsed
 * into a JsonElement, the subclass's retrieveObject turns it into a typed object, and done on the
 * APIResultHandler receives the status, that object and an error. Both the success and failure
 * paths call done once per callback.
 */
package de.elvivio.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public abstract class JsonHttpResponseHandler<T> extends AsyncHttpResponseHandler {

    private final APIResultHandler<T> apiHandler;

    public JsonHttpResponseHandler(APIResultHandler<T> apiHandler) {
        this.apiHandler = apiHandler;
    }

    public abstract T retrieveObject(int statusCode, JsonElement content) throws Exception;

    @Override
    public void onSuccess(int statusCode, String content) {
        onSuccess(statusCode, contentAsJsonElement(content));
    }

    @Override
    public void onFailure(int statusCode, Throwable error, String content) {
        onFailure(statusCode, error, contentAsJsonElement(content));
    }

    /**
     * A body that is not valid JSON, such as plain text, is wrapped as an object with a single
     * "content" property, so retrieveObject still receives an element.
     */
    private JsonElement contentAsJsonElement(String content) {
        try {
            return JsonParser.parseString(content);
        } catch (Exception e) {
            JsonObject wrapper = new JsonObject();
            wrapper.addProperty("content", content);
            return wrapper;
        }
    }

    public void onSuccess(int statusCode, JsonElement content) {
        T object = null;
        Exception objectReadError = null;
        // With a null element, the handler gets a null object and no error.
        if (content != null) {
            try {
                object = retrieveObject(statusCode, content);
            } catch (Exception e) {
                // A conversion failure is passed to the handler as the error instead of being
                // thrown, so done still runs.
                objectReadError = e;
            }
        }
        apiHandler.done(statusCode, object, objectReadError);
    }

    public void onFailure(int statusCode, Throwable throwable, JsonElement content) {
        T object = null;
        if (content != null) {
            try {
                // Conversion failures are dropped here; the handler receives the original
                // throwable, and the object may still hold a readable error body.
                object = retrieveObject(statusCode, content);
            } catch (Exception e) { }
        }
        apiHandler.done(statusCode, object, throwable);
    }
}
