package de.melvafen.pollenflug.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

/**
 * Streams a String through a StringReader; each read returns the next char value, or -1 at the
 * end.
 */
public class StringInputStream extends InputStream {

    private final StringReader stringReader;

    public StringInputStream(String content) {
        stringReader = new StringReader(content);
    }

    @Override
    public int read() throws IOException {
        return stringReader.read();
    }
}
