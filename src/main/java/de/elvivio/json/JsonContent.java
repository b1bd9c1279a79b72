/*
 * Binds JSON objects to subclasses. readContent walks one object and hands each member name to the
 * subclass's readNextItem, which must consume exactly that member's value. readArray builds one
 * instance per array element through readContent. A value of the wrong kind is skipped instead of
 * failing, so parsing goes on after it.
 */
package de.elvivio.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public abstract class JsonContent {

    @Nullable
    public JsonContent readContent(@NonNull RobustJsonReader reader) throws IOException {
        // If the next value is not an object, beginObject throws IllegalStateException and the
        // catch skips that value, so the caller gets null and the stream sits past it.
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                readNextItem(name, reader);
            }
            reader.endObject();
            return this;
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            reader.skipValue();
            return null;
        }
    }

    public abstract void readNextItem(String name, RobustJsonReader reader) throws IOException;

    @Nullable
    public <T> T[] readArray(@NonNull Class<T> contentType, @NonNull RobustJsonReader reader)
            throws InstantiationException, IllegalAccessException, IOException {
        List<T> items = new ArrayList<T>();
        try {
            if (reader.peek() == JsonToken.NULL) {
                throw new IllegalStateException(); // handled like invalid state
            }
            reader.beginArray();
            while (reader.hasNext()) {
                // contentType must be a JsonContent subclass with an accessible no-argument
                // constructor. Elements that are not objects come back null from readContent and
                // are dropped, so [{...}, 5, {...}] yields two items.
                T content = contentType.newInstance();
                content = (T) ((JsonContent) content).readContent(reader);
                if (content != null) {
                    items.add(content);
                }
            }
            reader.endArray();
            // An empty array yields null, just as a JSON null or a non-array does.
            if (items.size() > 0) {
                return items.toArray((T[]) Array.newInstance(contentType, items.size()));
            } else {
                return null;
            }
        } catch (IllegalStateException expception) {
            reader.skipValue();
            return null;
        }
    }

}
