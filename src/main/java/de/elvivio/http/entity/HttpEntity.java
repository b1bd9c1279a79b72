package de.elvivio.http.entity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A HTTP entity can be sent by a HTTP client, or received by a HTTP server.
 */
@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class HttpEntity {

    private static final int MIN_BUFFER_SIZE = 512;

    private final InputStream stream;
    private String contentType;
    private long contentLength;

    public HttpEntity(InputStream stream) {
        // -1 marks the length as unknown. Only the byte-array constructor replaces it with a real
        // length.
        contentLength = -1;
        // A stream without mark support is buffered from its start, so writeTo and storing the
        // entity can rewind it and read the body again.
        if (stream != null && !stream.markSupported()) {
            stream = new BufferedInputStream(stream);
            stream.mark(Integer.MAX_VALUE);
        }
        this.stream = stream;
    }

    public HttpEntity() {
        this("");
    }

    public HttpEntity(String content) {
        // getBytes() without an argument uses the platform default charset, so the bytes can
        // differ between devices.
        this(content.getBytes());
    }

    public HttpEntity(String content, String encoding) throws UnsupportedEncodingException {
        this(content.getBytes(encoding));
    }

    public HttpEntity(String content, Charset charset) {
        this(content.getBytes(charset));
    }

    public HttpEntity(byte[] buffer) {
        this(new ByteArrayInputStream(buffer));
        contentLength = buffer.length;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        InputStream inputStream = getContent();

        int n, blocksize;
        byte buffer[];
        // The buffer is at least 512 bytes. If available() reports 0, the buffer is still 512.
        blocksize = Math.max(inputStream.available(), MIN_BUFFER_SIZE);
        buffer = new byte[blocksize];
        // Loop until read() returns -1. A read of 0 bytes writes nothing and keeps looping.
        do {
            n = inputStream.read(buffer);

            if (n > 0) {
                outputStream.write(buffer, 0, n);
            }
        } while (n >= 0);

        try {
            // Rewinds streams that support mark/reset, such as ByteArrayInputStream, so the entity
            // can be written again.
            inputStream.reset();
        } catch (IOException e) {
            // try to reset, but don't care if not supported
        }
    }

    public InputStream getContent() {
        return stream;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

}
