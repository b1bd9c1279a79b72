package de.melvafen.pollenflug.classes.push;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.elvivio.app.ApplicationPreferencesStore;
import de.elvivio.cloud.ElvivioCloud;
import de.elvivio.cloud.connector.ElvivioCloudConnector;
import de.elvivio.cloud.push.ElvivioPush;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.stubs.PushCloudServer;

/**
 * Starts the push cloud stand-in on a free port of this machine for a test, with the app's client
 * key, and points the cloud address setting at it. It also does the host's part of push: WorkManager
 * runs its jobs on the test's thread, and the FCM token that Play services would hand the app lies
 * where Firebase Messaging keeps the tokens it got.
 */
public class PushCloudRule extends ExternalResource {

    public static final String FCM_TOKEN = "fcm-token-of-this-device";

    private final Context context = RuntimeEnvironment.getApplication();
    private PushCloudServer server;

    @Override
    protected void before() throws Throwable {
        server = PushCloudServer.start(0, context.getString(R.string.push_server_client_key));
        System.setProperty(ElvivioCloud.PROPERTY_BASE_URL, server.getBaseUrl());
        resetPush();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context,
                new Configuration.Builder().setExecutor(Runnable::run).build(), new WorkManagerTaskExecutor(Runnable::run)));
        saveFcmToken();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ElvivioCloud.PROPERTY_BASE_URL);
        WorkManagerImpl.setDelegate(null);
        try {
            resetPush();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The installation the app registered on the stand-in. */
    public Map<String, Object> installation() {
        return server.getInstallations().get(ElvivioPush.getInstallationId());
    }

    /** Runs the main looper until the condition holds (the HTTP calls run on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** ElvivioPush keeps its provider, installation id and channels for the process. */
    private static void resetPush() throws ReflectiveOperationException {
        Field provider = ElvivioPush.class.getDeclaredField("provider");
        provider.setAccessible(true);
        provider.set(null, null);
        ApplicationPreferencesStore.getInstance().storeValue(ElvivioCloudConnector.class.getName() + "/installationUUID", null);
        ApplicationPreferencesStore.getInstance().storeData("ElvivioPush_Channels", null);
    }

    /** As Firebase Messaging does with the token Play services gave it (its Store, for the default app). */
    private void saveFcmToken() throws Exception {
        Method getStore = Class.forName("com.google.firebase.messaging.FirebaseMessaging").getDeclaredMethod("getStore", Context.class);
        getStore.setAccessible(true);
        Object store = getStore.invoke(null, context);
        Method saveToken = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        saveToken.setAccessible(true);
        saveToken.invoke(store, "", context.getString(R.string.gcm_defaultSenderId), FCM_TOKEN,
                String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
    }
}
