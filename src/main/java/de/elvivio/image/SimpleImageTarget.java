package de.elvivio.image;

import android.util.SparseArray;

/**
 * Keeps an ImageTarget's tags in an int-keyed SparseArray, so ImageTask can tag the target and
 * read the tag back later.
 */
public abstract class SimpleImageTarget implements ImageTarget {

    private final SparseArray<Object> tags = new SparseArray<Object>();

    @Override
    public void setTag(int key, Object tag) {
        tags.put(key, tag);
    }

    @Override
    public Object getTag(int key) {
        return tags.get(key);
    }

}
