/*
 * A single part of a multipart body, made of a header map plus the body inherited from HttpEntity.
 * writeToWithoutBoundaries writes each header as "Name: value" plus CRLF, then a blank line, then
 * the body through HttpEntity.writeTo, which also rewinds the stream. writeTo wraps that in an
 * opening and a closing delimiter, producing a complete one-part body.
 */
package de.elvivio.http.entity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A HTTP entity can be sent by a HTTP client, or received by a HTTP server.
 */
@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class HttpPartEntity extends HttpEntity {
    private static final String TWO_HYPHENS = "--";
    private static final String CRLF = "\r\n";

    private final String boundary;
    /**
     * A HashMap, so headers come out in hash order rather than insertion order, and setting the
     * same name twice keeps only the last value.
     */
    private final Map<String, String> headers;

    public HttpPartEntity(InputStream stream, String boundary) {
        super(stream);
        this.headers = new HashMap<String, String>();
        this.boundary = boundary;
    }

    public HttpPartEntity setHeader(String name, String value) {
        this.headers.put(name, value);
        return this;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        DataOutputStream dos = new DataOutputStream(outputStream);

        dos.writeBytes(TWO_HYPHENS + boundary + CRLF);
        writeToWithoutBoundaries(dos);
        dos.writeBytes(CRLF);
        dos.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + CRLF);
    }

    public void writeToWithoutBoundaries(DataOutputStream dos) throws IOException {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            dos.writeBytes(entry.getKey() + ": " + entry.getValue() + CRLF);
        }
        dos.writeBytes(CRLF);
        // The stream is rewound after writing, so the same part can be written again.
        super.writeTo(dos);
    }

}
