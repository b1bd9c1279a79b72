/*
 * Feeds ImageTask's loading pipeline from an InputStream the caller already has, with an optional
 * key for the shared bitmap memory cache. ImageTask decodes and then closes the stream on its
 * worker thread, so the task consumes the stream.
 */
package de.elvivio.image;

import java.io.InputStream;

public class ImageStreamTask extends ImageTask {

    private final InputStream inputStream;

    /**
     * Null makes ImageTask's cache reads return null and skips its cache writes, so only the
     * stream is used.
     */
    private final String cacheKey;

    // -------------------------------------------------------------------------------------------------------------------------

    public ImageStreamTask(ImageTarget target, InputStream inputStream) {
        this(target, inputStream, null);
    }

    /**
     * @param cacheKey may be null if no cache read/write policy is used
     */
    public ImageStreamTask(ImageTarget target, InputStream inputStream, String cacheKey) {
        super(target);
        this.inputStream = inputStream;
        this.cacheKey = cacheKey;
    }

    // -------------------------------------------------------------------------------------------------------------------------

    @Override
    protected InputStream getInputStream() {
        return inputStream;
    }

    @Override
    protected String getCacheKey() {
        return cacheKey;
    }

}
