/*
 * Converts JSON text, readers or parsed trees into objects and objects back into JSON through one
 * shared Gson, returning null instead of throwing when anything fails. The String overloads wrap
 * the content in a StringReader and delegate to the reader overloads. Those parse leniently into a
 * tree, optionally step into one top-level key, and pass the element to readFromElement. Every
 * conversion fetches the Gson through getGson, so a replacement set with setGson takes effect for
 * all later calls.
 */
package de.elvivio.preferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;

@Deprecated
public class JsonUtils {
    /**
     * The default instance writes and reads Date values as local date-time to whole seconds, with
     * no zone or fraction; after setGson this pattern no longer applies.
     */
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson gson) {
        JsonUtils.gson = gson;
    }

    private static final JsonParser parser = new JsonParser();

    public static JsonParser getParser() {
        return parser;
    }

    public static <T> T readFromContent(String json, Class<T> classOfT) {
        return readFromContent(json, null, classOfT);
    }

    public static <T> T readFromContent(String json, Type type) {
        return readFromContent(json, null, type);
    }

    /**
     * Any exception, including the NullPointerException StringReader throws for null content, ends
     * as a null result, the same as JSON null.
     */
    public static <T> T readFromContent(String content, String useSpecificKey, Type type) {
        try {
            StringReader reader = new StringReader(content);
            return readFromReader(reader, useSpecificKey, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T readFromContent(String content, String useSpecificKey, Class<T> classOfT) {
        try {
            StringReader reader = new StringReader(content);
            return readFromReader(reader, useSpecificKey, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T readFromReader(Reader reader, Class<T> classOfT) {
        return JsonUtils.readFromReader(reader, null, classOfT);
    }

    public static <T> T readFromReader(Reader reader, Type type) {
        return JsonUtils.readFromReader(reader, null, type);
    }


    public static <T> T readFromReader(Reader reader, String useSpecificKey, Class<T> classOfT) {
        try {
            JsonReader jsonReader = new JsonReader(reader);
            // Lenient mode accepts relaxed syntax such as comments or unquoted names, and the
            // parser reads only the first value, ignoring anything after it.
            jsonReader.setLenient(true);
            JsonElement jsonElement = parser.parse(jsonReader);
            // The key is used only when it is non-empty and the root is not an array, so an array
            // root is always deserialized whole. For {"data":{"a":1}} with key "data", only
            // {"a":1} is converted. A missing key gives a null element and so a null result. A
            // primitive root makes getAsJsonObject throw, which also yields null.
            if (useSpecificKey != null && !useSpecificKey.isEmpty() && !jsonElement.isJsonArray())
                return readFromElement(jsonElement.getAsJsonObject().get(useSpecificKey), classOfT);
            else
                return readFromElement(jsonElement, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T readFromReader(Reader reader, String useSpecificKey, Type type) {
        try {
            JsonReader jsonReader = new JsonReader(reader);
            jsonReader.setLenient(true);
            JsonElement jsonElement = parser.parse(jsonReader);
            // Same key selection as the Class overload above, but a Type can describe generic
            // targets such as lists.
            if (useSpecificKey != null && !useSpecificKey.isEmpty() && !jsonElement.isJsonArray())
                return readFromElement(jsonElement.getAsJsonObject().get(useSpecificKey), type);
            else
                return readFromElement(jsonElement, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A shape or type mismatch yields null, which callers cannot tell apart from a JSON null.
     */
    public static <T> T readFromElement(JsonElement jsonElement, Class<T> classOfT) {
        try {
            return getGson().fromJson(jsonElement, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T readFromElement(JsonElement jsonElement, Type type) {
        try {
            return getGson().fromJson(jsonElement, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Serializes by the runtime class of src, so generic element types are not known; pass a Type
     * to the overload below for those.
     */
    public static <T> String createFrom(T src) {
        try {
            return getGson().toJson(src);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> String createFrom(T src, Type type) {
        try {
            return getGson().toJson(src, type);
        } catch (Exception e) {
            return null;
        }
    }
}
