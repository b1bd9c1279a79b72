/*
 * Thin wrappers over android.util.Log that write every message under one fixed tag and return
 * Log's own int result.
 */
package de.melvafen.pollenflug.classes;

import android.util.Log;

public class MyLog
{

    /**
     * Single tag for all app log output, so one logcat filter shows all of it.
     */
    private static final String TAG = "Pollenflug";

    public static int v(String msg)
    {
        return Log.v(TAG, msg);
    }

    public static int v(String msg, Throwable throwable)
    {
        return Log.v(TAG, msg, throwable);
    }

    public static int d(String msg)
    {
        return Log.d(TAG, msg);
    }

    public static int d(String msg, Throwable throwable)
    {
        return Log.d(TAG, msg, throwable);
    }

    public static int i(String msg)
    {
        return Log.i(TAG, msg);
    }

    public static int i(String msg, Throwable throwable)
    {
        return Log.i(TAG, msg, throwable);
    }

    public static int w(String msg)
    {
        return Log.w(TAG, msg);
    }

    public static int w(String msg, Throwable throwable)
    {
        return Log.w(TAG, msg, throwable);
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static int w(Throwable throwable)
    {
        return Log.w(TAG, throwable);
    }

    public static int e(String msg)
    {
        return Log.e(TAG, msg);
    }

    public static int e(String msg, Throwable throwable)
    {
        return Log.e(TAG, msg, throwable);
    }
}
