/*
 * Checks whether fingerprint authentication can run on the device and starts it. isAvailable tests
 * permission, hardware, enrolled fingerprints and a secure lock screen in that order. It stops at
 * the first failing check and logs the reason at debug level. startAuthentication then begins a
 * scan with the given crypto object and callback, and returns the signal that ends it.
 */
package de.elvivio.util;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintUtil {

    private static final String TAG = "FingerprintUtil";

    /**
     * Checks whether the app can perform the fingerprint authentication.
     *
     * @return True, if fingerprint authentication is possible.
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
    public static boolean isAvailable(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)) {
            Log.d(TAG, "Please enable the fingerprint permission");
            return false;
        }

        if (!manager.isHardwareDetected()) {
            Log.d(TAG, "Your device doesn't support fingerprint authentication");
            return false;
        }

        if (!manager.hasEnrolledFingerprints()) {
            Log.d(TAG, "No fingerprint configured. Please register at least one fingerprint in your device's Settings");
            return false;
        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A secure lock screen (PIN, pattern or password) is needed too, since keys that require
        // user authentication cannot be used without one.
        if (!keyguardManager.isKeyguardSecure()) {
            Log.d(TAG, "Please enable lockscreen security in your device's Settings");
            return false;
        }

        return true;
    }

    public static CancellationSignal startAuthentication(Context context, FingerprintManagerCompat.CryptoObject cryptoObject, FingerprintManagerCompat.AuthenticationCallback authenticationCallback) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Flags are 0, and the null handler lets callbacks arrive on the default looper.
        manager.authenticate(cryptoObject, 0, cancellationSignal, authenticationCallback, null);
        // The caller must keep this signal and cancel it to stop listening, for example when its
        // screen goes away.
        return cancellationSignal;
    }

}
