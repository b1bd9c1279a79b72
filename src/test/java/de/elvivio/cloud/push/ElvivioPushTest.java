/*
 * Runs the push client's channel upload, device registration and message delivery against an
 * HttpServer started for each test, which records every request as method, URI, Authorization
 * header and body. setUp points the base URL property at that server, clears the cached provider
 * and installs a WorkManager whose executors run inline. tearDown undoes each of these and removes
 * the stored installation ID. Tests then drive the public API and compare the recorded lines or
 * the job state with the expected values.
 */
package de.elvivio.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import de.elvivio.app.ApplicationPreferencesStore;
import de.elvivio.cloud.ElvivioCloud;
import de.elvivio.cloud.connector.ElvivioCloudConnector;
import de.elvivio.cloud.notification.ElvivioNotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The push jobs against a server on localhost, which the base URL setting points at. WorkManager
 * runs its jobs on the test's thread, with an in-memory database.
 */
@RunWith(RobolectricTestRunner.class)
public class ElvivioPushTest {

    /**
     * Preference key under which the connector keeps the installation ID; tests seed it so that
     * request paths contain a known ID, and tearDown clears it so no test sees another test's ID.
     */
    private static final String KEY_UUID = ElvivioCloudConnector.class.getName() + "/installationUUID";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the server handles requests on its own thread while the test reads the
     * list.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Status for every non-POST request; tests change it before a call to simulate a rejection or
     * a server error.
     */
    private int putStatus = 204;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (exchange.getRequestMethod().equals("POST")) {
                // Answers a registration with objectId uuid-2, which the registration test expects
                // to become the stored ID.
                final byte[] body = "{\"objectId\":\"uuid-2\",\"created\":\"2024-05-01T10:00:00.000+02:00\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(201, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // Length -1 tells HttpServer there is no response body.
                exchange.sendResponseHeaders(putStatus, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty(ElvivioCloud.PROPERTY_BASE_URL, "http://localhost:" + server.getAddress().getPort());
        // Done after the property is set, so the provider cached by an earlier test for another
        // port is not reused.
        resetProvider();
        // Direct executors make enqueued work run on the calling thread, so a job has reached its
        // state by the time the test reads it.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context,
                new Configuration.Builder().setExecutor(Runnable::run).build(), new WorkManagerTaskExecutor(Runnable::run)));
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty(ElvivioCloud.PROPERTY_BASE_URL);
        resetProvider();
        // Removes the test WorkManager installed in setUp.
        WorkManagerImpl.setDelegate(null);
        ApplicationPreferencesStore.getInstance().storeValue(KEY_UUID, null);
    }

    /** The provider is kept for the process; each test builds it anew for its own server. */
    private static void resetProvider() throws Exception {
        final Field provider = ElvivioPush.class.getDeclaredField("provider");
        provider.setAccessible(true);
        // The field is static, so the target object is null.
        provider.set(null, null);
    }

    private WorkInfo.State channelJobState() throws Exception {
        // Idling the main looper first runs anything posted there before the work info is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the state of the first job under the unique name; the lookup throws if no job was
        // enqueued under it.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("ElvivioPush_Channels").get().get(0).getState();
    }

    @Test
    public void subscribedChannelsAreSentByTheWorkerQueue() throws Exception {
        ApplicationPreferencesStore.getInstance().storeValue(KEY_UUID, "uuid-1");
        ElvivioPush.initialize(context, "secret", null);

        ElvivioPush.setSubscribedChannels(context, Arrays.asList("marketing", "pollen"));

        assertEquals(Arrays.asList("marketing", "pollen"), ElvivioPush.getSubscribedChannels());
        assertEquals(WorkInfo.State.SUCCEEDED, channelJobState());
        // The expected line combines the PUT path built from the seeded ID, the Authorization
        // value built from the key given to initialize, and the channels as a JSON array in the
        // order passed.
        assertTrue(requests.toString(), requests.contains(
                "PUT /push/installations/uuid-1/subscribedChannels APLCloudPSK secret [\"marketing\",\"pollen\"]"));
    }

    @Test
    public void rejectedChannelsFailForGoodAndServerErrorsAreRetried() throws Exception {
        ApplicationPreferencesStore.getInstance().storeValue(KEY_UUID, "uuid-1");
        ElvivioPush.initialize(context, "secret", null);

        putStatus = 400;
        ElvivioPush.setSubscribedChannels(context, Arrays.asList("pollen"));
        // Because of the inline executors the job has already run, so the state reflects the 400
        // answer.
        assertEquals(WorkInfo.State.FAILED, channelJobState());

        putStatus = 503;
        ElvivioPush.setSubscribedChannels(context, Arrays.asList("pollen"));
        // A 503 leaves the job ENQUEUED, waiting for a retry rather than finished.
        assertEquals(WorkInfo.State.ENQUEUED, channelJobState());
    }

    @Test
    public void registrationStoresTheInstallationIdTheServerGives() throws Exception {
        final ElvivioCloudConnector connector = new ElvivioCloudConnector(context, ElvivioCloud.getBaseUrl("p"), "secret");
        final List<String> ids = new ArrayList<>();
        connector.registerOnInstallationChanged(ids::add);

        // get() waits on the returned future, so the POST is complete before the looper is idled
        // for callbacks.
        connector.registerDevice("fcm-token", null).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(requests.get(0), requests.get(0).startsWith("POST /push/installations/ APLCloudPSK secret {"));
        assertTrue(requests.get(0), requests.get(0).contains("\"firebaseToken\":\"fcm-token\""));
        assertEquals("uuid-2", connector.getInstallationUUID());
        // The listener registered before the call received the new ID exactly once.
        assertEquals(Arrays.asList("uuid-2"), ids);
    }

    @Test
    public void dataMessagesReachTheRegisteredReceiver() {
        final List<ElvivioNotification> received = new ArrayList<>();
        ElvivioPush.registerNotificationReceiver(context, new ElvivioNotificationReceiver() {
            @Override
            protected void handleNotification(Context context, ElvivioNotification notification) {
                received.add(notification);
            }
        });

        // Robolectric creates the service, which is fed a hand-built RemoteMessage, so no Firebase
        // connection is involved; the data keys set here are the ones the assertions read back
        // from the notification.
        Robolectric.setupService(ElvivioMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("elvivio_notificationId", "n-7").addData("title", "Birke").addData("body", "Hohe Belastung")
                .addData("deeplinkDestination", "melvafen://home").build());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        final ElvivioNotification notification = received.get(0);
        assertEquals("n-7", notification.getId());
        assertEquals("Birke", notification.getTitle());
        assertEquals("Hohe Belastung", notification.getBody());
        assertNotNull(notification.getLink());
        assertEquals("melvafen", notification.getLink().getScheme());
    }
}
