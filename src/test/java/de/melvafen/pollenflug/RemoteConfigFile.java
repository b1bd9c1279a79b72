package de.melvafen.pollenflug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands in, on this host only, for Google's Remote Config server, which can't be reached here:
 * the parameters of a local JSON file ({"name": value, ...}; an object value is passed on as its
 * JSON text) become what the Remote Config SDK has fetched from its server. They are put where
 * the SDK keeps a fetched config on a device (its fetch file, through the SDK's cache of it, and
 * its last successful fetch time),
 * and each fetch before an activity resumes finds them fresh, as if the server had just answered.
 * The app's own code (fetchAndActivate, getString) then runs unchanged.
 */
public final class RemoteConfigFile {

    private RemoteConfigFile() {
    }

    public static void serve(Path file) throws IOException, JSONException {
        JSONObject parameters = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        Map<String, String> configs = new HashMap<>();
        for (Iterator<String> names = parameters.keys(); names.hasNext(); ) {
            String name = names.next();
            configs.put(name, String.valueOf(parameters.get(name)));
        }
        FirebaseApp firebase = FirebaseApp.getInstance();
        Application app = (Application) firebase.getApplicationContext();
        String appId = firebase.getOptions().getApplicationId();
        // the SDK's own cache of its fetch file, which it already read when the app started
        ConfigCacheClient.getInstance(Runnable::run,
                        ConfigStorageClient.getInstance(app, "frc_" + appId + "_firebase_fetch.json"))
                .put(ConfigContainer.newBuilder().replaceConfigsWith(configs).withFetchTime(new Date()).build());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreResumed(@NonNull Activity activity) {
                app.getSharedPreferences("frc_" + appId + "_firebase_settings", Context.MODE_PRIVATE).edit()
                        .putInt("last_fetch_status", -1) // success
                        .putLong("last_fetch_time_in_millis", System.currentTimeMillis())
                        .commit();
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }
}
