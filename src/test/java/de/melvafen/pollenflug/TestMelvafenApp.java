package de.melvafen.pollenflug;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.provider.FirebaseInitProvider;

import de.melvafen.pollenflug.app.MelvafenApp;

/**
 * The host's part under Robolectric: Android starts the manifest's content providers before
 * Application.onCreate, Robolectric does not. This runs the manifest's FirebaseInitProvider as
 * Android would, then the app's own onCreate.
 */
public class TestMelvafenApp extends MelvafenApp {

    @Override
    public void onCreate() {
        try {
            ProviderInfo info = getPackageManager().getProviderInfo(
                    new ComponentName(this, FirebaseInitProvider.class), 0);
            new FirebaseInitProvider().attachInfo(this, info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("FirebaseInitProvider is not in the manifest", e);
        }
        super.onCreate();
    }
}
