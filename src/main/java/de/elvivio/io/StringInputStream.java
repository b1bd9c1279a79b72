package de.elvivio.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

public class StringInputStream extends InputStream {

    private StringReader stringReader;

    public StringInputStream(@NonNull String data) {

        this.stringReader = new StringReader(data);
    }

    @Override
    public int read() throws IOException {
        // Each call yields one char value from the reader, or -1 at the end.
        return this.stringReader.read();
    }
}
