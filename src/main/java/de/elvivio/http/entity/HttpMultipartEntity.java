/*
 * Joins parts that share one boundary into a single multipart body. writeTo writes the opening
 * delimiter. For each part it then writes CRLF, the part's headers and body, CRLF and the
 * delimiter again. A trailing "--" and CRLF close the last delimiter. With boundary b and one part
 * the output is "--b\r\n<headers>\r\n<body>\r\n--b--\r\n". With no parts it is "--b--\r\n".
 */
package de.elvivio.http.entity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The HTTP multipart/form-data entity type.
 */
@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class HttpMultipartEntity extends HttpEntity {
    private static final String TWO_HYPHENS = "--";
    private static final String CRLF = "\r\n";

    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    private final String boundary;

    private final List<HttpPartEntity> httpEntities;

    public HttpMultipartEntity(String boundary) {
        this.httpEntities = new ArrayList<HttpPartEntity>();
        this.boundary = boundary;
        // The total size is never computed, so the length stays unknown.
        setContentLength(-1);
        setContentType(MULTIPART_FORM_DATA + "; boundary=" + boundary);
    }

    public HttpMultipartEntity(String boundary, InputStream... streams) {
        this(boundary);
        for (InputStream stream : streams) {
            // A part built from a bare stream has no headers, so it writes only the blank
            // separator line before its body.
            this.httpEntities.add(new HttpPartEntity(stream, boundary));
        }
    }

    public HttpMultipartEntity(String boundary, HttpPartEntity... httpEntities) {
        this(boundary);
        Collections.addAll(this.httpEntities, httpEntities);
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // writeBytes keeps only the low byte of each char, so the boundary and headers must be
        // single-byte text.
        DataOutputStream dos = new DataOutputStream(outputStream);

        // write starting boundary
        dos.writeBytes(TWO_HYPHENS + boundary);

        // write entities
        for (HttpPartEntity httpEntity : httpEntities) {
            // Parts are written without their own delimiters, because each part is preceded and
            // followed by the delimiter written here.
            dos.writeBytes(CRLF);
            httpEntity.writeToWithoutBoundaries(dos);
            dos.writeBytes(CRLF);
            dos.writeBytes(TWO_HYPHENS + boundary);
        }

        // write ending boundary
        dos.writeBytes(TWO_HYPHENS + CRLF);
    }
}
