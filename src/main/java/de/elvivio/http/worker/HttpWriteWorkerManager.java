/*
 * Queues HTTP write requests for HttpWriteWorker and lets such requests be turned into JSON. The
 * static block runs once, when this class is first initialized. It replaces the shared Gson in
 * JsonUtils with one that writes any InputStream as a single-line Base64 string and reads it back
 * as a ByteArrayInputStream. Serializing a request before this class has been loaded uses the
 * previous Gson. queueJob and queueUniqueJob both hand the request to AsyncWorkerManager with an
 * HttpWriteWorker.Helper, and the unique variant also passes the request's key.
 */
package de.elvivio.http.worker;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.elvivio.http.HttpWriteRequest;
import de.elvivio.json.JsonUtils;
import de.elvivio.worker.AsyncWorkerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class HttpWriteWorkerManager extends AsyncWorkerManager<HttpWriteRequest> {

    static {
        // newBuilder starts from the current Gson's settings, so adapters registered before this
        // one are kept.
        JsonUtils.setGson(JsonUtils.getGson().newBuilder()
                .registerTypeAdapter(InputStream.class, new InputStreamTypeAdapter())
                .create());
    }

    private static class InputStreamTypeAdapter implements JsonSerializer<InputStream>, JsonDeserializer<InputStream> {

        @Override
        public InputStream deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            String content = json.getAsString();
            // NO_WRAP matches the encoding in serialize, so a string produced there decodes back
            // to the same bytes.
            byte[] data = Base64.decode(content, Base64.NO_WRAP);

            // A ByteArrayInputStream supports mark, so HttpEntity keeps it as it is.
            return new ByteArrayInputStream(data);
        }

        @Override
        public JsonElement serialize(InputStream data, Type typeOfSrc, JsonSerializationContext context) {

            OutputStream outputStream = new ByteArrayOutputStream();
            int n, blocksize;
            byte buffer[];
            try {
                // available() only sizes the buffer, with a floor of 512 bytes when it reports
                // little or nothing.
                blocksize = Math.max(data.available(), 512);
                buffer = new byte[blocksize];
                do {
                    n = data.read(buffer);

                    if (n > 0) {
                        outputStream.write(buffer, 0, n);
                    }
                } while (n >= 0);
                // Rewinds the stream so the entity can still be sent after it is stored. HttpEntity
                // buffers a stream without mark support, so its content rewinds too.
                data.reset();
            } catch (IOException e) {
                // not supported
            }

            // The cast holds because outputStream was created as a ByteArrayOutputStream. If
            // reading failed, only the bytes read so far are encoded.
            byte[] bytes = ((ByteArrayOutputStream) outputStream).toByteArray();
            // For example, the bytes of "hi" become "aGk=", with no line breaks because of
            // NO_WRAP.
            String content = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return new JsonPrimitive(content);
        }
    }

    public HttpWriteWorkerManager(Context context) {
        super(context);
    }

    public void queueJob(HttpWriteRequest data) {
        super.queueJob(data, new HttpWriteWorker.Helper());
    }

    public void queueUniqueJob(HttpWriteRequest data) {
        // This variant also passes data.getKey(), which is the only difference from queueJob.
        super.queueJob(data.getKey(), data, new HttpWriteWorker.Helper());
    }
}
