/*
 * Base for API clients: a subclass supplies the HttpClient and a hook that adjusts each request
 * before it is sent. Every verb method forwards to doAPICall with its method name. doAPICall runs
 * the hook and then executes the request asynchronously through a JsonAPIResponseHandler, which
 * unwraps and deserializes the body into cls and passes the result to the handler. The returned
 * HttpTask is the running call.
 */
package de.elvivio.http.api;

import de.elvivio.http.APIResultHandler;
import de.elvivio.http.HttpClient;
import de.elvivio.http.HttpRequest;
import de.elvivio.http.HttpTask;
import de.elvivio.http.JsonAPIResponseHandler;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public abstract class ApiHelper {

    /**
     * Runs once per doAPICall, before the request is sent; it changes the request in place.
     */
    protected abstract void prepareAPIRequest(HttpRequest request);

    protected abstract HttpClient getHttpClient();

    protected <T> HttpTask doAPIGetCall(HttpRequest request, String wrap, Class<T> cls, APIResultHandler<T> handler) {
        return doAPICall("GET", request, wrap, cls, handler);
    }

    protected <T> HttpTask doAPIDeleteCall(HttpRequest request, String wrap, Class<T> cls, APIResultHandler<T> handler) {
        return doAPICall("DELETE", request, wrap, cls, handler);
    }

    protected <T> HttpTask doAPIHeadCall(HttpRequest request, String wrap, Class<T> cls, APIResultHandler<T> handler) {
        return doAPICall("HEAD", request, wrap, cls, handler);
    }

    protected <T> HttpTask doAPIPutCall(HttpRequest request, String wrap, Class<T> cls, APIResultHandler<T> handler) {
        return doAPICall("PUT", request, wrap, cls, handler);
    }

    protected <T> HttpTask doAPIPatchCall(HttpRequest request, String wrap, Class<T> cls, APIResultHandler<T> handler) {
        return doAPICall("PATCH", request, wrap, cls, handler);
    }

    protected <T> HttpTask doAPIPostCall(HttpRequest request, String wrap, Class<T> cls, APIResultHandler<T> handler) {
        return doAPICall("POST", request, wrap, cls, handler);
    }

    /**
     * The method string goes unchanged to asyncExecute; wrap and cls control unwrapping and the
     * target type.
     */
    protected <T> HttpTask doAPICall(String method, HttpRequest request, String wrap, Class<T> cls, APIResultHandler<T> handler) {
        prepareAPIRequest(request);
        return getHttpClient().asyncExecute(method, request, new JsonAPIResponseHandler<>(wrap, cls, handler));
    }
}
