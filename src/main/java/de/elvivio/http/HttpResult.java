/*
 * Holds the outcome of one send: status code, response or error-stream text, header fields, any
 * error, and whether the result came from a resend. HttpClient fills the fields. HttpTask treats a
 * null error as success whatever the status code. The static checks classify a code by its
 * hundreds digit.
 */
package de.elvivio.http;

import de.elvivio.model.Defaulter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider " +
        "the migration to Retrofit/OkHttp.")
public class HttpResult {

    public static final int STATUS_OK = 200;
    public static final int STATUS_CREATED = 201;
    public static final int STATUS_NO_CONTENT = 204;
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_UNAUTHORIZED = 401;
    public static final int STATUS_FORBIDDEN = 403;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_CONFLICT = 409;
    public static final int STATUS_UNPROCESSABLE_ENTITY = 422;
    public static final int STATUS_INTERNAL_SERVER_ERROR = 500;
    public static final int STATUS_NOT_IMPLEMENTED = 501;
    public static final int STATUS_SERVICE_UNAVAILABLE = 503;

    /**
     * Package-private; HttpClient sets it from the connection, and callers read it through
     * getHeaderFields.
     */
    Map<String, List<String>> headerFields;
    public final HttpRequest request;
    public String content;
    /**
     * Stays 0 when no response code was read, which HttpClient uses to retry a read request from
     * the cache.
     */
    public int statusCode;
    public Throwable error;
    /**
     * True when this result came from a resend in HttpClient's retry loop.
     */
    public boolean retry;

    public HttpResult(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public static boolean isStatusOK(int statusCode) {
        // Integer division takes the hundreds digit: 204 / 100 = 2 counts as OK, as does 299. A
        // code of 0 matches none of these checks.
        return statusCode / 100 == 2;
    }

    /**
     * Covers 400 to 599; 1xx, 2xx and 3xx codes are not errors.
     */
    public static boolean isStatusError(int statusCode) {
        return isStatusClientError(statusCode) || isStatusServerError(statusCode);
    }

    public static boolean isStatusServerError(int statusCode) {
        return statusCode / 100 == 5;
    }

    public static boolean isStatusRedirect(int statusCode) {
        return statusCode / 100 == 3;
    }

    public static boolean isStatusClientError(int statusCode) {
        return statusCode / 100 == 4;
    }

    public static boolean isStatusPending(int statusCode) {
        return statusCode / 100 == 1;
    }

    public boolean isStatusOK() {
        return isStatusOK(statusCode);
    }

    public boolean isStatusError() {
        return isStatusError(statusCode);
    }

    public boolean isStatusServerError() {
        return isStatusServerError(statusCode);
    }

    public boolean isStatusRedirect() {
        return isStatusRedirect(statusCode);
    }

    public boolean isStatusClientError() {
        return isStatusClientError(statusCode);
    }

    public boolean isStatusPending() {
        return isStatusPending(statusCode);
    }

    /**
     * May return an empty map, will never return null.
     *
     * @return Map containing headerFields of response.
     */
    public Map<String, List<String>> getHeaderFields() {
        return Defaulter.get(headerFields, new HashMap<String, List<String>>());
    }
}
