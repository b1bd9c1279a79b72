package de.melvafen.pollenflug;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;

import de.elvivio.app.ApplicationPreferencesStore;
import de.elvivio.consent.PrivacySettingStorage;
import de.elvivio.preferences.PreferencesStore;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.stubs.PollenDataServer;
import kotlin.Lazy;
import sun.misc.Unsafe;

/**
 * The host's part under Robolectric: Android creates the manifest's content providers (Firebase's
 * FirebaseInitProvider, androidx.startup's InitializationProvider with WorkManager) before
 * Application.onCreate, Robolectric does not. This creates them as Android would, in their init
 * order, then runs the app's own onCreate.
 * <p>
 * Unless a test or run already set it, the app's data service address points at the pollen data
 * stand-in on this machine, so that no test reaches the outside host.
 * <p>
 * Each test starts as a new process of the app would: Robolectric keeps static state from test to
 * test, so the Firebase app (with its Remote Config caches) is dropped before the providers run,
 * and the library singletons that kept an earlier test's application get this one.
 * <p>
 * Android's HttpURLConnection takes PATCH, which the library sends to update the push installation;
 * the JVM's one, which the app gets here, refuses it. Its list of methods gets PATCH as Android's has.
 */
public class TestMelvafenApp extends MelvafenApp {

    public static final String DATA_URL = "de.melvafen.pollenflug.dataUrl";

    private static PollenDataServer dataServer;

    static {
        try {
            Field methods = HttpURLConnection.class.getDeclaredField("methods");
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Object base = unsafe.staticFieldBase(methods);
            long offset = unsafe.staticFieldOffset(methods);
            String[] known = (String[]) unsafe.getObject(base, offset);
            if (!Arrays.asList(known).contains("PATCH")) {
                String[] withPatch = Arrays.copyOf(known, known.length + 1);
                withPatch[known.length] = "PATCH";
                unsafe.putObject(base, offset, withPatch);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("HttpURLConnection could not be given PATCH", e);
        }
    }

    @Override
    public void onCreate() {
        if (System.getProperty(DATA_URL) == null) {
            System.setProperty(DATA_URL, dataServer().getBaseUrl() + "/pollenflug/xml-interface-neu");
        }
        FirebaseApp.clearInstancesForTest();
        ConfigCacheClient.clearInstancesForTest();
        ConfigStorageClient.clearInstancesForTest();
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
        // The library's preferences stores are singletons made once per process, with the
        // application of the first test; Robolectric makes a new application, with empty storage,
        // for each test.
        try {
            useThisApplication(ApplicationPreferencesStore.getInstance());
            for (String store : new String[]{"consentStore$delegate", "privacyServicesStore$delegate"}) {
                Field field = PrivacySettingStorage.class.getDeclaredField(store);
                field.setAccessible(true);
                Lazy<?> lazy = (Lazy<?>) field.get(null);
                if (lazy.isInitialized()) {
                    useThisApplication(lazy.getValue());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A library store could not be reset", e);
        }
    }

    private void useThisApplication(Object store) throws ReflectiveOperationException {
        Field context = PreferencesStore.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(store, this);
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
