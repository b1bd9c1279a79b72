/*
 * Sends HTTP requests through HttpURLConnection, either synchronously with the send methods or as
 * HttpTask objects whose background work calls the same sendRequest. sendRequestIfValid picks the
 * read or write path by method. createConnection applies the method, headers, cache hint, timeouts
 * and listener hooks. getResponse then turns the reply into an HttpResult that carries I/O
 * failures in its error field instead of throwing. The registered listeners are shared state: each
 * sees every new connection and nearly every result, and any of them can ask for a resend.
 * Timeouts, default content type and hostname verifier are read as each connection is built, so
 * changes affect later requests.
 */
package de.elvivio.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.elvivio.http.entity.HttpEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider " +
        "the migration to Retrofit/OkHttp.")
public class HttpClient {

    public static final String APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded;charset=UTF-8";
    public static final String APPLICATION_JSON = "application/json;charset=UTF-8";
    public static final String CONTENT_TYPE = "Content-Type";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_PATCH = "PATCH";
    public static final String METHOD_HEAD = "HEAD";
    public static final String METHOD_DELETE = "DELETE";

    public static final int HTTP_DEFAULT_CONNECT_TIMEOUT = 5 * 1000;
    public static final int HTTP_DEFAULT_READ_TIMEOUT = 10 * 1000;
    /**
     * Value in seconds, 180 * 86400 = 15,552,000, sent as a Cache-Control max-stale directive so a
     * cache may serve a response up to that long past its expiry.
     */
    public static final int HTTP_DEFAULT_MAX_STALE = 180 * 24 * 60 * 60; // 180 days

    /**
     * tries starts at 0, so a first attempt that asks for a resend sets tries to 1, and 1 <= 1
     * allows one more send. A second request for a resend makes tries 2 and ends the loop, so a
     * request is sent at most twice.
     */
    private static final int MAX_RETRIES = 1;

    private Context context;

    /**
     * Hooks called by createConnection and sendRequestIfValid; onConnectionCreated runs after
     * every other header is set, so a listener can add or override headers.
     */
    public static interface URLConnectionListener {
        /**
         * Called once a URLConnection is created and before it is used.
         */
        public void onConnectionCreated(URLConnection con);

        /**
         * @return true if the request should be reissued immediately
         */
        public boolean onConnectionResult(HttpResult result);
    }

    /**
     * Guarded by this object's monitor; code that iterates outside the lock uses a copy from
     * copyListeners.
     */
    private final ArrayList<URLConnectionListener> _listeners = new ArrayList<URLConnectionListener>();
    /**
     * Used for a request body only when its entity reports no content type.
     */
    private String _defaultContentType = "text/plain;charset=UTF-8";
    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects, and are read when each
     * connection is built.
     */
    private int _connectTimeout = HTTP_DEFAULT_CONNECT_TIMEOUT;
    private int _readTimeout = HTTP_DEFAULT_READ_TIMEOUT;
    /**
     * When null, HTTPS connections keep the platform's default verifier.
     */
    private HostnameVerifier _verifier;

    /**
     * With a null context every request looks online, so cache headers are then added only when
     * the request asks for them.
     */
    public HttpClient(Context context) {
        this.context = context;
    }

    public void setConnectTimeout(int timeout) {
        _connectTimeout = timeout;
    }

    public int getConnectTimeout() {
        return _connectTimeout;
    }

    public void setReadTimeout(int timeout) {
        _readTimeout = timeout;
    }

    public int getReadTimeout() {
        return _readTimeout;
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
        _verifier = verifier;
    }

    public HostnameVerifier getHostnameVerifier() {
        return _verifier;
    }

    public synchronized void addConnectionListener(URLConnectionListener listener) {
        _listeners.add(listener);
    }

    public synchronized void removeConnectionListener(URLConnectionListener listener) {
        _listeners.remove(listener);
    }

    /**
     * The snapshot is taken under the lock, so listeners run without holding it and can add or
     * remove listeners during a callback without breaking the iteration.
     */
    private synchronized ArrayList<URLConnectionListener> copyListeners() {
        return new ArrayList<URLConnectionListener>(_listeners);
    }

    /**
     * Filters the registered listeners by type into a new list, so changing the returned
     * collection does not change registration.
     */
    public synchronized Collection<Authenticator> getAuthenticators() {
        Collection<Authenticator> result = new ArrayList<Authenticator>();
        for (URLConnectionListener listener : _listeners) {
            if (listener instanceof Authenticator) {
                result.add((Authenticator) listener);
            }
        }
        return result;
    }

    public String getDefaultContentType() {
        return _defaultContentType;
    }

    public void setDefaultContentType(String defaultContentType) {
        _defaultContentType = defaultContentType;
    }

    public HttpTask createGetTask(HttpRequest request, AsyncHttpResultCallback callback) {
        return createTask(METHOD_GET, request, callback);
    }

    public HttpTask createPostTask(HttpRequest request, AsyncHttpResultCallback callback) {
        return createTask(METHOD_POST, request, callback);
    }

    public HttpTask createPutTask(HttpRequest request, AsyncHttpResultCallback callback) {
        return createTask(METHOD_PUT, request, callback);
    }

    public HttpTask createPatchTask(HttpRequest request, AsyncHttpResultCallback callback) {
        return createTask(METHOD_PATCH, request, callback);
    }

    public HttpTask createHeadTask(HttpRequest request, AsyncHttpResultCallback callback) {
        return createTask(METHOD_HEAD, request, callback);
    }

    public HttpTask createDeleteTask(HttpRequest request, AsyncHttpResultCallback callback) {
        return createTask(METHOD_DELETE, request, callback);
    }

    public HttpTask asyncGet(HttpRequest request, AsyncHttpResultCallback callback) {
        return asyncExecute(METHOD_GET, request, callback);
    }

    public HttpTask asyncHead(HttpRequest request, AsyncHttpResultCallback callback) {
        return asyncExecute(METHOD_HEAD, request, callback);
    }

    public HttpTask asyncPost(HttpRequest request, AsyncHttpResultCallback callback) {
        return asyncExecute(METHOD_POST, request, callback);
    }

    public HttpTask asyncPut(HttpRequest request, AsyncHttpResultCallback callback) {
        return asyncExecute(METHOD_PUT, request, callback);
    }

    public HttpTask asyncPatch(HttpRequest request, AsyncHttpResultCallback callback) {
        return asyncExecute(METHOD_PATCH, request, callback);
    }

    public HttpTask asyncDelete(HttpRequest request, AsyncHttpResultCallback callback) {
        return asyncExecute(METHOD_DELETE, request, callback);
    }

    public HttpResult sendPost(HttpWriteRequest request) {
        return sendRequest(request, METHOD_POST);
    }

    public HttpResult sendPut(HttpWriteRequest request) {
        return sendRequest(request, METHOD_PUT);
    }

    public HttpResult sendPatch(HttpWriteRequest request) {
        return sendRequest(request, METHOD_PATCH);
    }

    public HttpResult sendDelete(HttpRequest request) {
        return sendRequest(request, METHOD_DELETE);
    }

    public HttpResult sendGet(HttpRequest request) {
        return sendRequest(request, METHOD_GET);
    }

    public HttpResult sendHead(HttpRequest request) {
        return sendRequest(request, METHOD_HEAD);
    }

    /**
     * The request's method must already be set, or sendRequestIfValid throws
     * IllegalArgumentException.
     */
    public HttpResult sendRequest(HttpRequest request) {
        return sendRequestIfValid(request);
    }

    /**
     * Overwrites the method on the caller's request object before sending.
     */
    public HttpResult sendRequest(HttpRequest request, String method) {
        request.method = method;
        return sendRequest(request);
    }

    /**
     * Sets the method on the request and picks the task type. An unknown method throws here on the
     * calling thread, while a POST, PUT or PATCH with a plain HttpRequest fails only when the task
     * runs.
     */
    public HttpTask createTask(String method, HttpRequest request, AsyncHttpResultCallback callback) {
        request.method = method;
        switch (method) {
        case METHOD_GET:
            return new HttpReadTask(request, method, callback);
        case METHOD_POST:
        case METHOD_PUT:
        case METHOD_PATCH:
            return new HttpWriteTask(request, method, callback);
        case METHOD_HEAD:
        case METHOD_DELETE:
            return new HttpReadTask(request, method, callback);
        default:
            throw new IllegalArgumentException("Unknown method '" + method + "'");
        }
    }

    public HttpTask asyncExecute(String method, HttpRequest request, AsyncHttpResultCallback callback) {
        HttpTask result = createTask(method, request, callback);
        // An empty argument array is passed because doInBackground ignores its parameters.
        result.scheduleForExecution(new Void[0]);
        return result;
    }

    /**
     * An exception from opening the connection becomes result.error with statusCode left at 0,
     * which sendRequestIfValid treats as a reason to retry from the cache.
     */
    public HttpResult sendReadRequest(HttpRequest request, String method) {
        HttpURLConnection con = null;
        try {
            con = createReadConnection(request, method);
            return getResponse(request, con);
        } catch (Exception e) {
            HttpResult result = new HttpResult(request);
            result.error = e;
            return result;
        } finally {
            // getResponse has already read the body and error stream into strings, so
            // disconnecting here loses no data.
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * A write request without an entity is sent like a read request, with no output stream and no
     * Content-Type.
     */
    public HttpResult sendWriteRequest(HttpWriteRequest request, String method) {
        HttpURLConnection con = null;
        try {
            if (request.entity != null) {
                con = createWriteConnection(request, method);
                con.setRequestProperty("Connection", "Keep-Alive");
                sendRequestWithData(con, request.entity);
            } else {
                con = createReadConnection(request, method);
            }
            return getResponse(request, con);
        } catch (Exception e) {
            HttpResult result = new HttpResult(request);
            result.error = e;
            return result;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * The content type comes from the entity and falls back to the client default; the header is
     * skipped only when both are null.
     */
    private HttpURLConnection createWriteConnection(HttpWriteRequest request, String method) throws IOException {
        HttpURLConnection con = createConnection(request, method);
        con.setDoOutput(true);
        String contentType = request.entity.getContentType();
        if (contentType == null) {
            contentType = getDefaultContentType();
        }
        if (contentType != null) {
            con.setRequestProperty(CONTENT_TYPE, contentType);
        }
        return con;
    }

    private HttpURLConnection createReadConnection(HttpRequest request, String method) throws IOException {
        HttpURLConnection con = createConnection(request, method);
        con.setDoOutput(false);
        return con;
    }

    /**
     * Returns true for a null context, false when no ConnectivityManager is available, and
     * otherwise whether the active network is connected or connecting.
     */
    private boolean isNetworkAvailable() {

        //context may be null; then no network check is possible. Please do
        //not remove the null-check
        final boolean noNetworkCheckPossible = context == null;

        if (noNetworkCheckPossible) {
            return true;
        }

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    private HttpURLConnection createConnection(HttpRequest request, String method) throws IOException {
        URL url = new URL(request.buildUrl());
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        if (con instanceof HttpsURLConnection) {
            final HostnameVerifier hv = getHostnameVerifier();
            if (hv != null) {
                ((HttpsURLConnection) con).setHostnameVerifier(hv);
            }
        }
        con.setRequestMethod(method);
        if (request.accept != null) {
            con.setRequestProperty("Accept", request.accept);
        }
        // Cache headers go out when the request asks for them or when the device looks offline,
        // letting a cached copy answer.
        if (request.useCache || !isNetworkAvailable()) {
            setCacheHeaders(con);
        }
        con.setRequestProperty("accept-charset", "UTF-8");
        con.setConnectTimeout(getConnectTimeout());
        con.setReadTimeout(getReadTimeout());
        // Request headers are applied after Accept and accept-charset, so setRequestProperty lets
        // them replace those values; listeners run after that and see every header.
        if (request.headers != null) {
            for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        for (URLConnectionListener l : copyListeners()) {
            l.onConnectionCreated(con);
        }
        return con;
    }

    private void setCacheHeaders(HttpURLConnection con) {
        // This is added before the request's own headers, so a Cache-Control entry in
        // request.headers replaces it.
        con.addRequestProperty("Cache-Control", "max-stale=" + HTTP_DEFAULT_MAX_STALE);
    }

    private void sendRequestWithData(HttpURLConnection con, HttpEntity entity) throws IOException {
        // A negative length leaves Content-Length unset and lets HttpURLConnection frame the body
        // itself.
        final long length = entity.getContentLength();
        if (length >= 0) {
            con.setRequestProperty("Content-Length", String.valueOf(length));
        }
        //should be last, so all headers are already set.
        entity.writeTo(con.getOutputStream());
    }

    /**
     * Each read is caught on its own, so status, body and error stream are gathered into one
     * result as far as they can be read.
     */
    private HttpResult getResponse(HttpRequest request, HttpURLConnection con) {
        HttpResult result = new HttpResult(request);
        result.headerFields = con.getHeaderFields();
        try {
            // If the status line cannot be read, statusCode stays 0 and the exception becomes the
            // error.
            result.statusCode = con.getResponseCode();
        } catch (IOException e1) {
            result.error = e1;
            try {
                final String msg = con.getResponseMessage();
                // An Unauthorized message still maps to 401, with the exception wrapped in an
                // Error.
                if (msg.equalsIgnoreCase("Unauthorized")) {
                    //unauthorized
                    result.error = new Error(msg, e1);
                    result.statusCode = HttpResult.STATUS_UNAUTHORIZED;
                }
            } catch (IOException e) {
            }
        }

        // When reading the body fails, content stays null. For a non-error status the failure is
        // kept as the error.
        String encoding = null;
        try {
            encoding = con.getHeaderField("Content-Encoding");
            final String charset = getCharsetFromContentType(con.getContentType());
            result.content = readContent(con.getInputStream(), charset, encoding);
        } catch (IOException e1) {
            // HttpURLConnection throws from getInputStream for a 4xx or 5xx status, and that body
            // is read from the error stream below, so the failure is recorded only for lower
            // codes.
            if (result.error == null && result.statusCode < 400) {
                result.error = e1;
            }
        }

        String errorMsg = null;
        try {
            // The error stream is decoded with the same charset and Content-Encoding as the body.
            final String charset = getCharsetFromContentType(con.getContentType());
            errorMsg = readContent(con.getErrorStream(), charset, encoding);
        } catch (IOException e1) {
        }

        // Any error-stream text replaces an earlier error, and it fills content when the body read
        // gave nothing.
        if (errorMsg != null) {
            result.error = new Error(errorMsg);
            if (result.content == null) {
                result.content = errorMsg;
            }
        }

        return result;
    }

    /**
     * Returns null for a null stream. Lines are joined with no separator, so a body of a, newline,
     * b comes back as ab.
     */
    private String readContent(InputStream input, String charset, String encoding) throws IOException {
        if (input == null) return null;
        if ("gzip".equals(encoding)) {
            input = new GZIPInputStream(input);
        }
        final InputStreamReader ioReader = charset == null ? new InputStreamReader(input) : new InputStreamReader(input, charset);
        final BufferedReader reader = new BufferedReader(ioReader);
        final StringBuilder result = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        reader.close();
        return result.toString();
    }

    /**
     * Example: text/html; charset=utf-8 splits into text/html and charset=utf-8. The second part
     * matches case-insensitively and yields utf-8 with its case kept. A null type, a bare charset=
     * or no charset parameter gives UTF-8, so the result is never null.
     */
    public static String getCharsetFromContentType(String contentType) {
        // Content-Type: text/html; charset=utf-8
        if (contentType != null) {
            final String prefix = "charset=";
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.toLowerCase().startsWith(prefix) && param.length() > prefix.length()) {
                    return param.substring(prefix.length());
                }
            }
        }
        return "UTF-8";
    }

    /* send the request to the server */
    private HttpResult sendRequestIfValid(HttpRequest request) {
        if (request.method == null) {
            throw new IllegalArgumentException("Missing method for request");
        }
        boolean retry = false;
        int tries = 0;
        HttpResult result;
        // Each pass sends once; MAX_RETRIES and the tries counter limit how many passes run.
        do {
            boolean isReadRequest = false;
            switch (request.method) {
            case METHOD_GET:
            case METHOD_HEAD:
            case METHOD_DELETE: {
                isReadRequest = true;
                result = sendReadRequest(request, request.method);
            }
            break;
            case METHOD_POST:
            case METHOD_PUT:
            case METHOD_PATCH:
                // Body methods need an HttpWriteRequest, even if its entity is null.
                if (!(request instanceof HttpWriteRequest)) {
                    throw new IllegalArgumentException("Invalid request for method '" + request.method + "'");
                } else {
                    result = sendWriteRequest((HttpWriteRequest) request, request.method);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown method '" + request.method + "'");
            }
            // Records whether this result came from a resend, using the flag left by the previous
            // pass.
            result.retry = retry;
            // no status code: retry a read request from the cache
            if (isReadRequest && result.statusCode == 0) {
                request.useCache = true;
                retry = true;
            } else {
                retry = false;
                // Every listener sees the result, even after an earlier one has asked for a
                // resend.
                for (URLConnectionListener l : copyListeners()) {
                    if (l.onConnectionResult(result)) {
                        retry = true;
                    }
                }
            }
            if (retry) {
                tries++;
            }
        } while (retry && tries <= MAX_RETRIES);
        return result;
    }

    /**
     * Both task types store the method and pass it to sendRequest, which writes it into
     * request.method again when the task runs.
     */
    private class HttpReadTask extends HttpTask {

        private final String method;

        public HttpReadTask(HttpRequest request, String method, AsyncHttpResultCallback resultCallback) {
            super(request, resultCallback);
            this.method = method;
        }

        @Override
        protected HttpResult doHttpCall() {
            return sendRequest(getRequest(), method);
        }
    }

    private class HttpWriteTask extends HttpTask {

        private final String method;

        public HttpWriteTask(HttpRequest request, String method, AsyncHttpResultCallback resultCallback) {
            super(request, resultCallback);
            this.method = method;
        }

        @Override
        protected HttpResult doHttpCall() {
            return sendRequest(getRequest(), method);
        }
    }
}
