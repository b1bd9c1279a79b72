/*
 * Pairs raw image bytes with the id that StreamImageLoaderTask uses as its memory cache key.
 */
package de.elvivio.widget;

import androidx.annotation.NonNull;

@Deprecated
public class StreamWrapper {

    @NonNull
    public byte[] data;
    @NonNull
    public String id;

    public StreamWrapper(@NonNull byte[] data, @NonNull String id) {
        this.data = data;
        this.id = id;
    }
}
