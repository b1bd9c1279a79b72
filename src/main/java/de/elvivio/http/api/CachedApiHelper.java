/*
 * Adds a persistent object cache to GET calls. A cached object stored under the request's key is
 * delivered first with status 200, and then the network request runs. Its deserialized result is
 * stored when the status is OK. It is delivered to the handler when nothing was cached or when the
 * status is OK or a client error. Other verbs bypass the cache.
 */
package de.elvivio.http.api;

import android.content.Context;

import de.elvivio.http.APIResultHandler;
import de.elvivio.http.HttpRequest;
import de.elvivio.http.HttpResult;
import de.elvivio.http.HttpTask;
import de.elvivio.http.JsonAPIResponseHandler;
import de.elvivio.model.Defaulter;
import de.elvivio.preferences.KeyValueStore;
import de.elvivio.preferences.PreferencesStore;

import java.net.HttpURLConnection;

/**
 * Use with care since this stores HTTP result objects!
 */
@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public abstract class CachedApiHelper extends ApiHelper implements HttpRequestCache {

    private static final String DEFAULT_STORE_NAME = "Default_CachedApiHelper";

    /**
     * Backed by a PreferencesStore named by storeName, or by the default name when storeName is
     * null.
     */
    private final KeyValueStore objectCache;

    protected CachedApiHelper(Context context) {
        this(context, null);
    }

    protected CachedApiHelper(Context context, String storeName) {
        objectCache = new PreferencesStore(context, Defaulter.get(storeName, DEFAULT_STORE_NAME));
    }

    @Override
    public KeyValueStore getObjectCache() {
        return objectCache;
    }

    /**
     * Plain GET calls are routed to the cached variant, so every subclass GET reads and writes the
     * cache unless it passes useCache false.
     */
    @Override  // GET calls use the cache by default
    protected <T> HttpTask doAPIGetCall(HttpRequest request, String wrap, Class<T> cls, APIResultHandler<T>  handler) {
        return doAPIGetCall(request, true, wrap, cls, handler);
    }

    public boolean shouldOverwriteCachedResult(HttpResult result) {
        return result.isStatusOK() || result.isStatusClientError(); // only overwrite cache when response was ok or it's a client error like 404
    }

    public boolean shouldCacheResult(HttpResult result) {
        return result.isStatusOK(); // only cache results when response was ok
    }

    protected <T> HttpTask doAPIGetCall(final HttpRequest request, boolean useCache, String wrap, final Class<T> cls, final APIResultHandler<T> handler) {
        if (useCache) {
            // The request is prepared before its key is read, so the key reflects the final
            // request; asyncGet below skips doAPICall, so the hook runs only once.
            prepareAPIRequest(request);
            final String key = request.getKey();
            final T cachedResult = getObjectCache().loadData(key, cls);
            if (cachedResult != null) {
                try {
                    // An exception from the handler is caught so the network request still starts.
                    handler.done(HttpURLConnection.HTTP_OK, cachedResult, null); // send back cached result first
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return getHttpClient().asyncGet(request, new JsonAPIResponseHandler<>(wrap, cls, (statusCode, result, error) -> {
                // This HttpResult exists only to reuse the status checks; only its status code is
                // set.
                HttpResult httpResult = new HttpResult(request);
                httpResult.statusCode = statusCode;

                if (shouldCacheResult(httpResult)) {
                    // The deserialized object is stored, not the raw body, and it is read back
                    // with cls on the next call.
                    getObjectCache().storeData(key, result);
                }
                // Example: with a cached object, a 500 response is not delivered and the handler
                // keeps the cached value; a 404 is delivered together with whatever object was
                // read.
                if (cachedResult == null || shouldOverwriteCachedResult(httpResult)) {
                    handler.done(statusCode, result, error);
                }
            }));

        } else {
            // With useCache false, the request goes through doAPICall as a plain GET, with no
            // cache read or write.
            return super.doAPIGetCall(request, wrap, cls, handler);
        }
    }
}
