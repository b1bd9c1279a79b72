package de.melvafen.pollenflug.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * Streams a String as ISO-8859-1 bytes, the encoding its callers parse, through a StringReader;
 * each read returns the next byte value, or -1 at the end. A char outside ISO-8859-1 becomes '?'.
 */
public class StringInputStream extends InputStream {

    private final StringReader stringReader;

    public StringInputStream(String content) {
        stringReader = new StringReader(new String(content.getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.ISO_8859_1));
    }

    @Override
    public int read() throws IOException {
        return stringReader.read();
    }
}
