/*
 * Collects key/value pairs and joins them, URL-encoded as UTF-8, into a query or form string such
 * as a=1&b=x+y. A later set for the same key replaces the earlier value. Pair order follows
 * HashMap iteration and is not guaranteed.
 */
package de.elvivio.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider " +
        "the migration to Retrofit/OkHttp.")
public class HttpParamsBuilder {

    private final Map<String, String> paramsMap = new HashMap<>();

    public HttpParamsBuilder set(String key, String value) {
        paramsMap.put(key, value);
        return this;
    }

    /**
     * Null and empty values are skipped, so the key is left out or keeps its earlier value.
     */
    public HttpParamsBuilder setNonEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            paramsMap.put(key, value);
        }
        return this;
    }

    public String build() {
        return buildPostData(paramsMap);
    }

    @Override
    public String toString() {
        return build();
    }

    private static String buildPostData(Map<String, String> postData) {
        final StringBuilder build = new StringBuilder();
        // isFirst puts & only between pairs, so an empty map builds an empty string.
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : postData.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                build.append("&");
            }
            try {
                build.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                build.append("=");
                build.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return build.toString();
    }
}
