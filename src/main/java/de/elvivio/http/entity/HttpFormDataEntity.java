/*
 * Builds one form-data part. Its Content-Disposition is "form-data" followed by each name prefixed
 * with "; ", so names a and b give "form-data; a; b". Content-Type and Content-Transfer-Encoding
 * part headers are added only when their arguments are non-null.
 */
package de.elvivio.http.entity;

import java.io.InputStream;

/**
 * The HTTP form-data multipart/form-data entity type.
 */
@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class HttpFormDataEntity extends HttpPartEntity {

    public HttpFormDataEntity(InputStream stream, String boundary, String contentType, String contentEncoding, String... names) {
        super(stream, boundary);
        String concatenatedFieldNames;
        {
            StringBuilder builder = new StringBuilder();
            for (String name : names)
                builder.append("; ").append(name);
            concatenatedFieldNames = builder.toString();
        }

        // This is the entity's own content type, kept apart from the part's Content-Type header
        // set below.
        setContentType("multipart/form-data; boundary=" + boundary);
        setHeader("Content-Disposition", "form-data" + concatenatedFieldNames);

        if (contentType != null) {
            setHeader("Content-Type", contentType);
        }
        if (contentEncoding != null) {
            setHeader("Content-Transfer-Encoding", contentEncoding);
        }
    }

}
