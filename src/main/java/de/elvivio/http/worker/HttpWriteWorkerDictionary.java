/*
 * Stores write requests by key in ApplicationPreferencesStore and queues them through the
 * inherited manager. put and putData first queue the job and then store the request. get loads a
 * stored request. getData loads it, copies the entity's stream into memory, rewinds the stream and
 * parses the bytes as JSON into the caller's type.
 */
package de.elvivio.http.worker;

import android.content.Context;

import de.elvivio.app.ApplicationPreferencesStore;
import de.elvivio.http.HttpWriteRequest;
import de.elvivio.json.JsonUtils;
import de.elvivio.worker.WorkerDictionary;
import de.elvivio.worker.WorkerHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class HttpWriteWorkerDictionary<T> extends HttpWriteWorkerManager implements WorkerDictionary<HttpWriteRequest> {

    public HttpWriteWorkerDictionary(Context context) {
        super(context);
    }

    @Override
    public HttpWriteRequest get(String key, Class<HttpWriteRequest> dataClass) {
        return ApplicationPreferencesStore.getInstance().loadData(key, dataClass);
    }

    public T getData(String key, Class<T> dataClass) {
        HttpWriteRequest request = get(key, HttpWriteRequest.class);
        // Returns null further down when nothing is stored under the key or the request has no
        // entity.
        if (request != null && request.entity != null) {
            InputStream stream = request.entity.getContent();

            OutputStream outputStream = new ByteArrayOutputStream();
            int n, blocksize;
            byte buffer[];
            try {
                // available() is only a size hint, and a 512-byte floor keeps the buffer usable
                // when it reports 0.
                blocksize = Math.max(stream.available(), 512);
                buffer = new byte[blocksize];
                do {
                    n = stream.read(buffer);

                    if (n > 0) {
                        outputStream.write(buffer, 0, n);
                    }
                } while (n >= 0);
                // Rewinds so the stored entity can still be read or sent later. An IOException
                // from reading or rewinding stops the copy, and whatever was collected is still
                // parsed.
                stream.reset();
            } catch (IOException e) {
                // not supported
            }

            // ByteArrayOutputStream.toString decodes with the platform default charset.
            return JsonUtils.readFromContent(outputStream.toString(), dataClass);
        }
        return null;
    }

    @Override
    public void put(String key, HttpWriteRequest data, WorkerHelper<HttpWriteRequest> workerHelper) {
        // put queues with the caller's helper, while putData uses the HttpWriteWorker helper
        // through queueJob(data).
        queueJob(data, workerHelper);

        // store data after queueing it up
        ApplicationPreferencesStore.getInstance().storeData(key, data);
    }

    public void putData(String key, HttpWriteRequest data) {
        queueJob(data);

        // store data after queueing it up
        ApplicationPreferencesStore.getInstance().storeData(key, data);
    }
}
