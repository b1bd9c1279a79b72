/*
 * Mutable description of one request (URL, query string, headers, accept type, method and cache
 * flag), which HttpClient reads when opening a connection and may change while retrying.
 */
package de.elvivio.http;

import de.elvivio.model.Defaulter;

import java.util.HashMap;
import java.util.Map;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider " +
        "the migration to Retrofit/OkHttp.")
public class HttpRequest {

    public String url;
    public String params;
    public String accept;
    public String method;
    public Map<String, String> headers;
    /**
     * HttpClient sets this to true when a read request gets no status code, and it stays true for
     * later sends of this object.
     */
    public boolean useCache = false;

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    public String buildUrl() {
        StringBuilder result = new StringBuilder(url);
        if (params != null && params.length() > 0) {
            if (url.indexOf('?') < 0) {
                result.append("?");
            } else {
                if (!url.endsWith("&")) {
                    result.append("&");
                }
            }
            result.append(params);
        }
        return result.toString();
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return Defaulter.get(headers, new HashMap<String, String>());
    }

    /**
     * Describes the request by String, can be used to distinguish requests without
     * comparing url and header lists separately.
     *
     * @return key representing this request
     */
    public String getKey() {
        // Example: url u with one header A: 1 gives u[#A->1]; null headers give just the url.
        // Header order follows the map's iteration.
        final StringBuilder key = new StringBuilder(url);
        if (headers != null) {
            key.append("[");
            for (Map.Entry<String, String> e : headers.entrySet()) {
                key.append("#").append(e.getKey()).append("->").append(e.getValue());
            }
            key.append("]");
        }
        return key.toString();
    }
}
