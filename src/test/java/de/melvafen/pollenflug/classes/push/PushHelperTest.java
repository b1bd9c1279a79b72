/*
 * Exercises the push setup against the local push cloud server that PushCloudRule starts for each
 * test. The tests cover registration with the FCM token and channels, incoming messages turned
 * into notifications, opening a message's link on tap, a later start plus a token refresh, and the
 * channel job failing when the cloud rejects the installation. Each test calls initElvivioPush
 * first. It then either waits with PushCloudRule.await, because the HTTP calls finish on other
 * threads, or idles the main looper; under the rule, WorkManager jobs run on the calling thread.
 */
package de.melvafen.pollenflug.classes.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import de.elvivio.app.ApplicationPreferencesStore;
import de.elvivio.cloud.connector.ElvivioCloudConnector;
import de.elvivio.cloud.push.ElvivioMessagingService;
import de.elvivio.cloud.push.ElvivioPush;
import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.entity.Product;
import de.melvafen.pollenflug.startpage.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    /**
     * The rule clears the push library's static provider, installation id and channels before and
     * after each test, so no test sees another's installation.
     */
    @Rule
    public final PushCloudRule cloud = new PushCloudRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registrationStoresTheInstallationAndTheChannelsFollow() throws Exception {
        PushHelper.getInstance().initElvivioPush(context, true);

        // The wait needs both the installation and a non-empty channel list, so the asserts below
        // never read a record whose channels are still empty.
        PushCloudRule.await(() -> cloud.installation() != null
                && !((List<?>) cloud.installation().get("subscribedChannels")).isEmpty());
        assertEquals(PushCloudRule.FCM_TOKEN, cloud.installation().get("firebaseToken"));
        assertEquals(context.getPackageName(), cloud.installation().get("bundleIdentifier"));
        // The cloud record and the library's local list must both hold the same two channels, in
        // this order.
        assertEquals(Arrays.asList("marketing", "pollen"), cloud.installation().get("subscribedChannels"));
        assertEquals(Arrays.asList("marketing", "pollen"), ElvivioPush.getSubscribedChannels());
    }

    @Test
    public void aMessageBecomesANotification() throws Exception {
        PushHelper.getInstance().initElvivioPush(context, false);

        // The service is built through Robolectric and handed a RemoteMessage directly, as FCM
        // delivery would do; title and body come from the data payload.
        Robolectric.setupService(ElvivioMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("elvivio_notificationId", "n-1").addData("title", "Birke").addData("body", "Starke Belastung").build());
        // Idling lets any work posted to the main thread finish before the notification manager is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Birke", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starke Belastung", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notify, notification.getSmallIcon().getResId());
        // The pending intent's saved intent shows that tapping the notification opens
        // MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMessagesLinkOpensItsScreenOnTap() {
        // Marking the first start as done lets MainActivity handle the tap intent as on a normal
        // launch.
        LauncherTestSupport.skipFirstStart();
        PushHelper.getInstance().initElvivioPush(context, false);

        Robolectric.setupService(ElvivioMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("title", "Mometa").addData("body", "Jetzt lesen")
                .addData("deeplinkDestination", "hexalpollenflugapp://pollenflug/arznei/mometa").build());
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0).contentIntent).getSavedIntent();
        // MainActivity, built from the tap intent, resolves the arznei/mometa link; the asserts
        // expect the first product's page in WebViewActivity.
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        LauncherTestSupport.idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Product.ProductList.get(0).getUrl(), opened.getStringExtra("selectedUrl"));
    }

    @Test
    public void aLaterStartUpdatesTheDeviceAndANewTokenReachesTheCloud() throws Exception {
        PushHelper.getInstance().initElvivioPush(context, false);
        // The first init registers the installation. The second init then runs the unique work
        // ElvivioPush_updateDevice, and the test waits for that to succeed before reporting a new
        // token.
        PushCloudRule.await(() -> cloud.installation() != null);

        PushHelper.getInstance().initElvivioPush(context, false);
        PushCloudRule.await(() -> workState("ElvivioPush_updateDevice") == WorkInfo.State.SUCCEEDED);
        // onNewToken is the FCM callback for a changed token; the cloud record's firebaseToken
        // must follow it.
        Robolectric.setupService(ElvivioMessagingService.class).onNewToken("new-fcm-token");

        PushCloudRule.await(() -> "new-fcm-token".equals(cloud.installation().get("firebaseToken")));
    }

    private WorkInfo.State workState(String name) {
        try {
            // The first WorkInfo of the named unique work is read. Checked exceptions from the
            // future are rethrown unchecked, so the method can be used inside await's lambda.
            return WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().get(0).getState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aRejectedChannelListStopsTheChannelWorker() throws Exception {
        // the app holds an installation the cloud doesn't know: it answers 404
        ApplicationPreferencesStore.getInstance().storeValue(ElvivioCloudConnector.class.getName() + "/installationUUID", "forgotten");

        // With an installation id the cloud does not know, the channel upload is refused and the
        // job ends in FAILED.
        PushHelper.getInstance().initElvivioPush(context, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WorkInfo.State.FAILED, workState("ElvivioPush_Channels"));
    }
}
