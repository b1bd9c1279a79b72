package de.elvivio.net;

import de.elvivio.http.HttpResult;

/**
 * A failed HTTP call: the status code (0 when no response came) and the cause, if one is known.
 */
public class HttpError extends Exception {

    private final int statusCode;

    public HttpError(int statusCode, Throwable cause) {
        super("HTTP status " + statusCode, cause);
        this.statusCode = statusCode;
    }

    public HttpError(HttpResult result) {
        this(result.getStatusCode(), result.error);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
