/*
 * Abstracts a host that starts activities and requests permissions, routing each result to a
 * callback registered under its request code. The host also checks permission state, closes on
 * request and may give a Context.
 */
package de.elvivio.app;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

public interface ActivityStarter {

    void requestPermissionWithCallback(OnRequestPermissionResultCallback callback, String[] permissions, int reqCode);
    void startActivityForResultWithCallback(OnActivityResultCallback callback, Intent intent, int reqCode);

    void forceApplicationClose(int code);

    int checkPermission(String permission);

    boolean isPermissionDeclinedPermanently(String permission);

    @Nullable
    Context getContext();

    interface OnActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface OnRequestPermissionResultCallback {
        void onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults);
    }
}
