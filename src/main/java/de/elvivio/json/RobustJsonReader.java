/*
 * Extends Gson's JsonReader so that typed reads never throw for a value of the wrong kind. Each
 * override catches the exception, skips that value so the stream stays aligned, and returns a
 * default (false, 0, 0.0 or ""). The array helpers build on those reads and return null for a JSON
 * null, a non-array or an empty array.
 */
package de.elvivio.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class RobustJsonReader extends JsonReader {

    public RobustJsonReader(Reader reader) {
        super(reader);
    }

    @Override
    public boolean nextBoolean() throws IOException {
        try {
            return super.nextBoolean();
        } catch (IllegalStateException exception) {
            skipValue();
            return false;
        }
    }

    @Override
    public double nextDouble() throws IOException {
        try {
            return super.nextDouble();
        } catch (IllegalStateException | NumberFormatException exception) {
            skipValue();
            return 0.0;
        }
    }

    /**
     * Not an override; it narrows the double, so precision is lost and values beyond float range
     * become infinity.
     */
    public float nextFloat() throws IOException {
        return (float) this.nextDouble();
    }

    @Override
    public int nextInt() throws IOException {
        try {
            // Gson rejects fractional values such as 1.5 here with NumberFormatException, so they
            // read as 0.
            return super.nextInt();
        } catch (IllegalStateException | NumberFormatException exception) {
            skipValue();
            return 0;
        }
    }

    @Override
    public long nextLong() throws IOException {
        try {
            return super.nextLong();
        } catch (IllegalStateException | NumberFormatException exception) {
            skipValue();
            return 0;
        }
    }

    @Override
    @NonNull
    public String nextString() throws IOException {
        try {
            // Gson's nextString also accepts numbers and returns their text, but it throws for
            // null, booleans, objects and arrays, which therefore read as "".
            return super.nextString();
        } catch (IllegalStateException exception) {
            skipValue();
            return "";
        }
    }

    @Nullable
    public String[] nextStringArray() throws IOException {
        List<String> strings = new ArrayList<String>();
        try {
            if (peek() == JsonToken.NULL) {
                throw new IllegalStateException(); // handled like invalid state
            }
            beginArray();
            while (hasNext()) {
                String string = nextString();
                // nextString turns nulls and other non-strings into "", so dropping empty strings
                // removes them: ["a", null, "", 3] gives {"a", "3"}.
                if (string != null && !string.isEmpty()) {
                    strings.add(string);
                }
            }
            endArray();
            if (strings.size() > 0) {
                return strings.toArray(new String[strings.size()]);
            } else {
                return null;
            }
        } catch (IllegalStateException exception) {
            skipValue();
            return null;
        }
    }

    @Nullable
    public Integer[] nextIntegerArray() throws IOException {
        List<Integer> ints = new ArrayList<Integer>();
        try {
            if (peek() == JsonToken.NULL) {
                throw new IllegalStateException(); // handled like invalid state
            }
            beginArray();
            while (hasNext()) {
                // Unlike strings, bad elements are kept as 0: [1, "x", 2] gives {1, 0, 2}.
                ints.add(nextInt());
            }
            endArray();
            if (ints.size() > 0) {
                return ints.toArray(new Integer[ints.size()]);
            } else {
                return null;
            }
        } catch (IllegalStateException exception) {
            skipValue();
            return null;
        }
    }

}
