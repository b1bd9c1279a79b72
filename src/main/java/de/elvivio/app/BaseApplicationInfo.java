/*
 * Holds app and platform details as a string-to-string map, filled at construction with the
 * version name, version code and SDK level, and open to extra entries. Every value is stored as
 * text, and the typed getters parse it back, returning the caller's default when the text is
 * missing or does not parse.
 */
package de.elvivio.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * An ApplicationInfo object contains cross application information.
 */
public class BaseApplicationInfo {

    public static final String DEFAULT_KEY_VERSION_CODE = "DEFAULT_VERSION_CODE";
    public static final String DEFAULT_KEY_VERSION_NAME = "DEFAULT_VERSION_NAME";
    public static final String DEFAULT_KEY_ANDROID_SDK_INT = "DEFAULT_ANDROID_SDK_INT";

    private final Map<String, String> additionalData = new HashMap<>();

    public BaseApplicationInfo(final Context context) {
        final PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            putAdditionalData(DEFAULT_KEY_VERSION_NAME, packageInfo.versionName);
            putAdditionalData(DEFAULT_KEY_VERSION_CODE, packageInfo.versionCode);
            putAdditionalData(DEFAULT_KEY_ANDROID_SDK_INT, Build.VERSION.SDK_INT);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getVersionCode() {
        return getAdditionalInt(DEFAULT_KEY_VERSION_CODE, 0);
    }

    public String getVersionName() {
        return getAdditionalString(DEFAULT_KEY_VERSION_NAME);
    }

    public int getAndroidSDKInt() {
        return getAdditionalInt(DEFAULT_KEY_ANDROID_SDK_INT, 0);
    }

    public String getAdditionalString(final String key) {
        return additionalData.get(key);
    }

    public int getAdditionalInt(final String key, final int defaultValue) {
        try {
            // A missing key gives parseInt a null, which throws NumberFormatException and so also
            // ends in the default; a value like "2.5" stored by the float overload does too.
            return Integer.parseInt(getAdditionalString(key));
        } catch (NumberFormatException nfx) {
            return defaultValue;
        }
    }

    public long getAdditionalLong(final String key, final long defaultValue) {
        try {
            return Long.parseLong(getAdditionalString(key));
        } catch (NumberFormatException nfx) {
            return defaultValue;
        }
    }

    public float getAdditionalFloat(final String key, final float defaultValue) {
        try {
            return Float.parseFloat(getAdditionalString(key));
        } catch (NumberFormatException | NullPointerException nfx) {
            return defaultValue;
        }
    }

    public boolean getAdditionalBoolean(final String key, final boolean defaultValue) {
        try {
            final String value = getAdditionalString(key);
            // Only "true" or "false" in any letter case are accepted: "TRUE" gives true, while
            // "yes" or a missing key gives the default.
            if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                return Boolean.parseBoolean(value);
            }
            return defaultValue;
        } catch (NumberFormatException nfx) {
            return defaultValue;
        }
    }

    public void putAdditionalData(final String key, final int value) {
        putAdditionalData(key, String.valueOf(value));
    }

    /**
     * Stored via String.valueOf, so 1.0 becomes "1.0", which getAdditionalInt will not parse and
     * answers with its default.
     */
    public void putAdditionalData(final String key, final double value) {
        putAdditionalData(key, String.valueOf(value));
    }

    public void putAdditionalData(final String key, final float value) {
        putAdditionalData(key, String.valueOf(value));
    }

    public void putAdditionalData(final String key, final boolean value) {
        putAdditionalData(key, String.valueOf(value));
    }

    public void putAdditionalData(final String key, final String value) {
        // Replaces any earlier value for the key; the HashMap also accepts a null value, which
        // reads back as null.
        additionalData.put(key, value);
    }

}
