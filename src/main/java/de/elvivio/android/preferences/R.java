package de.elvivio.android.preferences;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

}
