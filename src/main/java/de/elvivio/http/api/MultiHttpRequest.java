/*
 * Runs a list of HTTP requests in parallel and gives the consumer one map from request to result
 * once all have finished. Each request is wrapped in a RequestWrapper with this object as
 * listener, so onFinishedRequest fires for each request as it completes; subclasses hook in there.
 * Adding, clearing, executing and cancelling are synchronized on this object.
 */
package de.elvivio.http.api;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import de.elvivio.async.AsyncAction;
import de.elvivio.async.AsyncUtil;
import de.elvivio.http.HttpClient;
import de.elvivio.http.HttpRequest;
import de.elvivio.http.HttpResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class MultiHttpRequest implements RequestWrapper.RequestFinishedListener {

    private final List<RequestWrapper> requests = new ArrayList<>();

    public synchronized void addRequest(HttpClient client, HttpRequest request) {
        requests.add(new RequestWrapper(client, request, this));
    }

    public synchronized void clear() {
        requests.clear();
    }

    /**
     * Returns the live list, not a copy, for subclasses to iterate.
     */
    protected Collection<RequestWrapper> getRequests() {
        return requests;
    }

    public synchronized void execute(Consumer<Map<HttpRequest, HttpResult>> resultConsumer) {
        // The array is taken when execute runs, so requests added later are not part of this run.
        AsyncUtil.createParallelActionGroup((AsyncAction[]) getRequests().toArray(new RequestWrapper[0]))
                .setExecutionFinishedListener(results -> {
                    HashMap<HttpRequest, HttpResult> resultsMap = new HashMap<>();
                    for (Pair<HttpRequest, HttpResult> result : results) {
                        // If the same request instance was added twice, the map keeps only the
                        // result put last.
                        resultsMap.put(result.first, result.second);
                    }
                    resultConsumer.accept(resultsMap);
                }).execute();
    }

    /**
     * Wrappers that have not started, or were already cancelled, ignore the call.
     */
    public synchronized void cancel() {
        for (RequestWrapper request : requests) {
            request.cancel();
        }
    }

    @Override
    public void onFinishedRequest(HttpRequest request, HttpResult httpResult) {
        // do nothing
    }
}
