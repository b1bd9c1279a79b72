package de.elvivio.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class StringInputStream extends InputStream {

    private StringReader stringReader;

    public StringInputStream(@NonNull String data) {

        // Each char of the reader stands for one UTF-8 byte, so every read stays within 0..255.
        this.stringReader = new StringReader(new String(data.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
    }

    @Override
    public int read() throws IOException {
        // Each call yields one byte value from the reader, or -1 at the end.
        return this.stringReader.read();
    }
}
