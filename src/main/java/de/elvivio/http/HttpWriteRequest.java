/*
 * Request carrying a body entity, which HttpClient writes for POST, PUT and PATCH; a null entity
 * sends no body.
 */
package de.elvivio.http;

import de.elvivio.http.entity.HttpEntity;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider " +
        "the migration to Retrofit/OkHttp.")
public class HttpWriteRequest extends HttpRequest {

    public HttpEntity entity;

    public HttpWriteRequest(String url) {
        super(url);
    }
}
