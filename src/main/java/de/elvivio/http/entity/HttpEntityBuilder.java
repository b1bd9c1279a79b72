/*
 * Collects content, content type and length, and build() hands them to a new HttpEntity. Byte and
 * string content record the byte count as the length. setContent(InputStream) leaves the recorded
 * length as it was, so it stays -1 unless byte or string content was set earlier. The string
 * overloads pass the text through Defaulter.get before encoding it.
 */
package de.elvivio.http.entity;

import de.elvivio.model.Defaulter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class HttpEntityBuilder {

    private InputStream stream;
    private String contentType;
    private long contentLength;

    public HttpEntityBuilder() {
        contentLength = -1;
    }

    public HttpEntityBuilder setContent(String content) {
        content = Defaulter.get(content);
        // getBytes() without an argument encodes with the platform default charset, so the byte
        // count can differ from the string length.
        return setContent(content.getBytes());
    }

    public HttpEntityBuilder setContent(String content, String charset) throws UnsupportedEncodingException {
        content = Defaulter.get(content);
        return setContent(content.getBytes(charset));
    }

    public HttpEntityBuilder setContent(String content, Charset charset) {
        content = Defaulter.get(content);
        return setContent(content.getBytes(charset));
    }

    public HttpEntityBuilder setContent(byte[] buffer) {
        // The length is recorded before the stream is stored, so it matches the wrapped buffer
        // exactly.
        contentLength = buffer.length;
        return setContent(new ByteArrayInputStream(buffer));
    }

    public HttpEntityBuilder setContent(InputStream stream) {
        this.stream = stream;
        return this;
    }

    public HttpEntityBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public HttpEntity build() {
        HttpEntity httpEntity = new HttpEntity(stream);
        httpEntity.setContentType(contentType);
        // Set after construction so it replaces the -1 that HttpEntity(InputStream) starts with.
        httpEntity.setContentLength(contentLength);
        return httpEntity;
    }

}
