package de.elvivio.app;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * <p>Base application of the library. Keeps the running instance so that singletons such as the
 * {@link ApplicationPreferencesStore} can reach a context, and names the preferences file that the
 * application's store uses.</p>
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    private final String preferencesStoreName;

    protected BaseApplication(@NonNull String preferencesStoreName) {
        this.preferencesStoreName = preferencesStoreName;
    }

    /**
     * The running application; set in {@link #onCreate()}.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    @NonNull
    public String getPreferencesStoreName() {
        return preferencesStoreName;
    }
}
