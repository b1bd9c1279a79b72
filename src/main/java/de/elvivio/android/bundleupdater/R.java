package de.elvivio.android.bundleupdater;

public final class R {
    private R() {}
}
