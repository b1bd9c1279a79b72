package de.melvafen.pollenflug;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import de.elvivio.app.ApplicationPreferencesStore;
import de.elvivio.preferences.PreferencesStore;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.stubs.PollenDataServer;

/**
 * The host's part under Robolectric: Android creates the manifest's content providers (Firebase's
 * FirebaseInitProvider, androidx.startup's InitializationProvider with WorkManager) before
 * Application.onCreate, Robolectric does not. This creates them as Android would, in their init
 * order, then runs the app's own onCreate.
 * <p>
 * Unless a test or run already set it, the app's data service address points at the pollen data
 * stand-in on this machine, so that no test reaches the outside host.
 */
public class TestMelvafenApp extends MelvafenApp {

    public static final String DATA_URL = "de.melvafen.pollenflug.dataUrl";

    private static PollenDataServer dataServer;

    @Override
    public void onCreate() {
        if (System.getProperty(DATA_URL) == null) {
            System.setProperty(DATA_URL, dataServer().getBaseUrl() + "/pollenflug/xml-interface-neu");
        }
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
            for (ProviderInfo info : providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance())
                        .attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("A manifest provider could not be created", e);
        }
        super.onCreate();
        // The preferences store is a singleton made once per process, with the application of the
        // first test; Robolectric makes a new application, with empty storage, for each test.
        try {
            Field context = PreferencesStore.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(ApplicationPreferencesStore.getInstance(), this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The preferences store could not be pointed at this application", e);
        }
    }

    private static synchronized PollenDataServer dataServer() {
        if (dataServer == null) {
            try {
                dataServer = PollenDataServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("The pollen data stand-in did not start", e);
            }
        }
        return dataServer;
    }
}
