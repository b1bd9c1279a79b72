/*
 * Reads an error message out of a failure whose Throwable message holds a JSON error body.
 * createFrom parses that message as one object, while createFromArray parses an array and keeps
 * only its first element. Both return null for a null throwable, for a message that fails to parse
 * or read, and for an empty result. getMessage and getMessageFromArray build on them and also
 * return null when the message is empty.
 */
package de.elvivio.http;

import android.text.TextUtils;

import com.google.gson.JsonParser;

import de.elvivio.json.JsonUtils;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class JsonApiError<T extends ApiErrorResponse> {

    private final T errorResponse;

    private JsonApiError(T errorResponse) {
        this.errorResponse = errorResponse;
    }

    private JsonApiError(T[] errorResponses) {
        // Only the first element is kept; createFromArray checks that the array has at least one
        // element before calling this.
        this.errorResponse = errorResponses[0];
    }

    private String getMessage() {
        return errorResponse.getErrorMessage();
    }

    public static <T extends ApiErrorResponse> String getMessage(Throwable throwable, Class<T> classForObject) {
        JsonApiError<T> apiError = createFrom(throwable, classForObject);
        // Null and empty messages both become null, so callers need to test for null only.
        if (apiError != null && !TextUtils.isEmpty(apiError.getMessage())) {
            return apiError.getMessage();
        }
        return null;
    }

    public static <T extends ApiErrorResponse> String getMessageFromArray(Throwable throwable,
                                                                          Class<T[]> classForObject) {
        JsonApiError<T> apiError = createFromArray(throwable, classForObject);
        if (apiError != null && !TextUtils.isEmpty(apiError.getMessage())) {
            return apiError.getMessage();
        }
        return null;
    }

    public static <T extends ApiErrorResponse> JsonApiError<T> createFrom(Throwable throwable,
                                                                          Class<T> classForObject) {
        // The throwable message may be plain text rather than JSON; any exception from parsing or
        // reading is caught below and turns into a null result.
        try {
            if (throwable != null) {
                T apiErrorResponse = JsonUtils.readFromElement(JsonParser.parseString(throwable.getMessage()), classForObject);
                if (apiErrorResponse != null) {
                    return new JsonApiError<>(apiErrorResponse);
                }

            }
        } catch (Exception e) {
        }
        return null;
    }

    public static <T extends ApiErrorResponse> JsonApiError<T> createFromArray(Throwable throwable,
                                                                               Class<T[]> classForObject) {
        try {
            if (throwable != null) {
                T[] apiErrorResponses = JsonUtils.readFromElement(JsonParser.parseString(throwable.getMessage()), classForObject);
                // An empty array gives null rather than an error object, because the constructor
                // would need element zero.
                if (apiErrorResponses != null && apiErrorResponses.length > 0) {
                    return new JsonApiError<>(apiErrorResponses);
                }

            }
        } catch (Exception e) {
        }
        return null;
    }
}
