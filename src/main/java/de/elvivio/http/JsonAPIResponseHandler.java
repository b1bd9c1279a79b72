/*
 * Turns a parsed JSON response body into a typed object for the result handler, first taking one
 * named property out of a top-level object when a wrap name is given. Deserialization goes through
 * one static Gson instance shared by all handlers. That instance writes nulls and reads Date
 * fields by trying a list of date patterns in turn. Each handler is built with either a Class or a
 * TypeToken, and the base class calls retrieveObject with the parsed body.
 */
package de.elvivio.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.elvivio.text.Iso8601DateFormat;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class JsonAPIResponseHandler<T> extends JsonHttpResponseHandler<T> {

    /**
     * Shared by every handler instance; setGson replaces it for all of them at once.
     */
    private static Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).serializeNulls().create();
    /**
     * Order matters because the deserializer returns the first pattern that parses: longer
     * patterns with milliseconds and zone come first, and a value holding only year, month and day
     * falls through to the last one.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss.SSSZ",
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ssZ",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };
    /**
     * Name of the property that holds the payload; null or empty means the whole body is the
     * payload.
     */
    private final String wrap;
    private final Class<T> cls;
    /**
     * Exactly one of cls and typeToken is set, depending on the constructor; the TypeToken form is
     * for generic targets that a Class cannot express.
     */
    private final TypeToken<T> typeToken;

    public JsonAPIResponseHandler(String wrap, Class<T> cls, APIResultHandler<T> apiHandler) {
        super(apiHandler);
        this.wrap = wrap;
        this.cls = cls;
        this.typeToken = null;
    }

    public JsonAPIResponseHandler(String wrap, TypeToken<T> typeToken, APIResultHandler<T> apiHandler) {
        super(apiHandler);
        this.wrap = wrap;
        this.cls = null;
        this.typeToken = typeToken;
    }

    public T retrieveObject(int statusCode, JsonElement content) {
        // Unwrapping applies only to objects: a top-level array is deserialized as it is, and a
        // primitive or JSON null body yields null. If the object lacks the wrap property, content
        // becomes null and Gson returns null for it.
        if (!TextUtils.isEmpty(wrap) && !content.isJsonArray()) {
            if (!content.isJsonObject()) {
                return null;
            }
            content = content.getAsJsonObject().get(wrap);
        }
        // The TypeToken wins when present; if both cls and typeToken were passed as null, the
        // result is null.
        if (typeToken != null) {
            return getGson().fromJson(content, typeToken.getType());
        } else if (cls != null) {
            return getGson().fromJson(content, cls);
        }
        return null;
    }

    private static class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Patterns are tried in array order; a ParseException only moves on to the next
            // pattern, and the first success is returned.
            for (String format : DATE_FORMATS) {
                try {
                   return new Iso8601DateFormat(format, Locale.getDefault()).parse(json.getAsString());
                } catch (ParseException e) {
                    // swallow on purpose because there can be multiple formats parsed
                }
            }
            // Reached only when no pattern matched; the exception leaves fromJson and
            // retrieveObject, and the base class hands it to the result handler as the read error.
            throw new JsonParseException("Unparseable date: \"" + json.getAsString() + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
        }
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * The replacement must register its own Date adapter if date strings are still to be parsed
     * with these patterns.
     */
    public static void setGson(Gson gson) {
        synchronized (JsonAPIResponseHandler.gson) {
            JsonAPIResponseHandler.gson = gson;
        }
    }
}
