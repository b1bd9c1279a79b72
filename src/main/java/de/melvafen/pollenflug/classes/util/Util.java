/*
 * Two small helpers: one reports whether any network the system knows about is connected, and the
 * other attaches one click listener to several views.
 */
package de.melvafen.pollenflug.classes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import de.melvafen.pollenflug.classes.MyLog;

public class Util {

    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        // The loop scans every entry without stopping; an empty list leaves the result false.
        for (NetworkInfo networkInfo : connMgr.getAllNetworkInfo()) {
            if (networkInfo.isConnected()) {
                connected = true;
            }
        }
        MyLog.v("Network available: " + connected);
        return connected;
    }

    public static void addOnClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
