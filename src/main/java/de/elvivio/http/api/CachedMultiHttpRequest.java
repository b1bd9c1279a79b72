/*
 * A MultiHttpRequest that stores each request's status code and raw body in a key-value store
 * under the request's key. execute first loads cached results for all requests. If
 * useCachedResults accepts them, the consumer receives them at once and again after the parallel
 * run, with fresh results merged in. Otherwise only the fresh results are delivered. Each finished
 * request is stored through onFinishedRequest before the group result goes out.
 */
package de.elvivio.http.api;

import android.content.Context;

import androidx.core.util.Consumer;

import de.elvivio.http.HttpRequest;
import de.elvivio.http.HttpResult;
import de.elvivio.model.Defaulter;
import de.elvivio.preferences.KeyValueStore;
import de.elvivio.preferences.PreferencesStore;

import java.util.HashMap;
import java.util.Map;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class CachedMultiHttpRequest extends MultiHttpRequest implements HttpRequestCache {

    private static final String DEFAULT_STORE_NAME = "CachedMultiHttpRequest";

    /**
     * Only status code and body are saved; the request object is attached again when the entry is
     * loaded.
     */
    private static class SimpleHttpResult { // reduced class just for caching status code and content
        public final int statusCode;
        public final String content;
        SimpleHttpResult(int statusCode, String content) {
            this.statusCode = statusCode;
            this.content = content;
        }
    }

    private final KeyValueStore cache;

    public CachedMultiHttpRequest(Context context) {
        this(context, null);
    }

    public CachedMultiHttpRequest(Context context, String storeName) {
        cache = new PreferencesStore(context, Defaulter.get(storeName, DEFAULT_STORE_NAME));
    }

    @Override
    public KeyValueStore getObjectCache() {
        return cache;
    }

    /**
     * Results that fail shouldCacheResult are not written, so an earlier cached entry for that key
     * stays.
     */
    protected void storeResult(HttpResult result) {
        if (shouldCacheResult(result)) {
            SimpleHttpResult saveResult = new SimpleHttpResult(result.statusCode, result.content);
            cache.storeData(result.request.getKey(), saveResult);
        }
    }

    /**
     * Returns null when nothing is stored; otherwise the rebuilt result is bound to the given
     * request, and fields other than status and body keep their defaults.
     */
    protected HttpResult loadResult(HttpRequest request) {
        SimpleHttpResult loadResult = cache.loadData(request.getKey(), SimpleHttpResult.class);
        if (loadResult != null) {
            HttpResult result = new HttpResult(request);
            result.statusCode = loadResult.statusCode;
            result.content = loadResult.content;
            return result;
        }
        return null;
    }

    @Override
    public boolean shouldOverwriteCachedResult(HttpResult result) {
        return result.isStatusOK() || result.isStatusClientError(); // only overwrite cache when response was ok or it's a client error like 404
    }

    @Override
    public boolean shouldCacheResult(HttpResult result) {
        return result.isStatusOK(); // only cache results when response was ok
    }

    /**
     * Override this to decide when to fire the callback with the cached result.
     */
    public boolean useCachedResults(Map<HttpRequest, HttpResult> cachedResults) {
        // Default: deliver cached results as soon as at least one request has one, e.g. three
        // requests with one cached entry give a first map of one.
        return !cachedResults.isEmpty();
    }

    @Override
    public synchronized void execute(Consumer<Map<HttpRequest, HttpResult>> resultConsumer) {
        // Keyed by the same request objects that the parallel run reports, so fresh results
        // replace cached ones by key.
        Map<HttpRequest, HttpResult> cachedResults = new HashMap<>();
        for (RequestWrapper request : getRequests()) { // get cached results
            HttpResult result = loadResult(request.getRequest());
            if (result != null) {
                cachedResults.put(request.getRequest(), result);
            }
        }
        if (useCachedResults(cachedResults)) { // send back cached results first
            resultConsumer.accept(cachedResults);
            // The consumer receives the same map instance both times, so a reference kept from the
            // first call sees the merged contents.
            super.execute(freshResults -> {
                for (Map.Entry<HttpRequest, HttpResult> entry : freshResults.entrySet()) {
                    // Example: cached 200 and fresh 500 keeps the cached result; a fresh 404
                    // replaces it; a request without a cached entry always takes its fresh result.
                    if (shouldOverwriteCachedResult(entry.getValue()) || !cachedResults.containsKey(entry.getKey())) {
                        cachedResults.put(entry.getKey(), entry.getValue());
                    }
                }
                // This matters only when an override of useCachedResults accepts an empty map and
                // the run adds nothing.
                if (!cachedResults.isEmpty()) { // only send results when there are any
                    resultConsumer.accept(cachedResults);
                }
            });
        } else {
            // Without cached delivery the consumer is called once, and fresh results are still
            // stored through onFinishedRequest.
            super.execute(resultConsumer);
        }
    }

    @Override
    public void onFinishedRequest(HttpRequest request, HttpResult result) {
        // Storing comes before the super call, so the cache is updated for each request as it
        // finishes.
        storeResult(result);
        super.onFinishedRequest(request, result);
    }
}
