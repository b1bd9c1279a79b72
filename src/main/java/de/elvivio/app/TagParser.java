package de.elvivio.app;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses a tag string
 */
public class TagParser {
    private View view = null;

    public TagParser(@NonNull View view) {
        this.view = view;
    }

    /**
     * Gets the tag value with the specified key
     *
     * @param key The key
     * @return The value or null
     */
    public String getValue(String key) {
        return getTagMap().get(key);
    }


    /**
     * Sets the tag value of the specified key
     *
     * @param key   The key
     * @param value The value
     */
    public void setValue(String key, String value) {
        Map<String, String> map = getTagMap();

        map.put(key, value);
        writeTagMap(map);
    }

    /**
     * Writes the tag map
     *
     * @param map The map to write
     */
    public void writeTagMap(@NonNull Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        // HashMap order decides the output, so entry order in the tag is not preserved.
        for (Map.Entry<String, String> entry : map.entrySet()) {
           if (!first) {
               sb.append(";");
           }

            sb.append(entry.getKey() + "=" + entry.getValue());
            first = false;
        }

        // This replaces the whole tag with the "key=value;key=value" string.
        view.setTag(sb.toString());
    }

    /**
     * Gets the tag map
     *
     * @return The tag map
     */
    @NonNull
    public Map<String, String> getTagMap() {
        Map<String, String> result = new HashMap<>();
        Object tag = view.getTag();

        // A missing or non-string tag gives an empty map. A later setValue then replaces that tag
        // with a string.
        if (tag instanceof String) {
            String[] entries = ((String) tag).split(";");

            for (String entry : entries) {
                String[] keypairs = entry.split("=");

                if (keypairs.length > 0) {
                    // The value stops at a second '=', so "a=b=c" gives a -> b. An entry without
                    // '=' maps to an empty string.
                    result.put(keypairs[0], keypairs.length > 1 ? keypairs[1] : "");
                }
            }
        }

        return result;
    }
}
