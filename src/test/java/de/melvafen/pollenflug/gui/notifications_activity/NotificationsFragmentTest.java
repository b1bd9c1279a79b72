/*
 * Checks the notification settings screen against the push installation that PushCloudRule
 * records. setUp registers push, loads the data and waits until the installation has channels and
 * a pollenSubscription. Each test opens the screen as the More screen does and toggles switches.
 * It then pauses the activity or polls with PushCloudRule.await until the channels and
 * subscription sent match. The last test denies the notification permission and expects the
 * marketing switch to stay off while the app's notification settings open.
 */
package de.melvafen.pollenflug.gui.notifications_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.push.PushCloudRule;
import de.melvafen.pollenflug.classes.push.PushHelper;
import de.melvafen.pollenflug.gui.splash_activity.task.LoadDataTask;
import de.melvafen.pollenflug.startpage.more.FragmentHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    @Rule
    public final PushCloudRule cloud = new PushCloudRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** The app's start: push registered with both channels, the pollen loaded and sent. */
    @Before
    public void setUp() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The subscription's locations are expected to carry this zip, 10178.
        PollenValues.saveZipAndCity(context, "10178", "Berlin");
        PushHelper.getInstance().initElvivioPush(context, true);
        // Registration finishes later, so the test polls until an installation with at least one
        // channel exists. Only then is LoadDataTask started, and the second wait holds until its
        // data has been sent as pollenSubscription.
        PushCloudRule.await(() -> cloud.installation() != null && !channels().isEmpty());
        new LoadDataTask(context, null).scheduleForExecution();
        PushCloudRule.await(() -> cloud.installation().containsKey("pollenSubscription"));
    }

    /** As the More screen opens it. */
    private ActivityController<FragmentHolderActivity> open() {
        // start needs a calling activity. Its fired intent is taken from the caller's shadow to
        // build the holder, so the screen gets the extras the More screen would give.
        Activity more = Robolectric.setupActivity(Activity.class);
        FragmentHolderActivity.Companion.start(more, "", NotificationsFragment.class.getCanonicalName());
        return Robolectric.buildActivity(FragmentHolderActivity.class, shadowOf(more).getNextStartedActivity()).setup();
    }

    private List<?> channels() {
        return (List<?>) cloud.installation().get("subscribedChannels");
    }

    private Object subscription(String key) {
        // Assumes pollenSubscription is present, which setUp waited for.
        return ((Map<?, ?>) cloud.installation().get("pollenSubscription")).get(key);
    }

    @Test
    public void settingsSendTheChosenPollenAndKeepOneOn() throws Exception {
        ActivityController<FragmentHolderActivity> controller = open();
        ViewGroup rows = controller.get().findViewById(R.id.llPollen);
        // Starts with every name in R.array.pollen, and each pollen is removed as its switch is
        // turned off.
        Set<String> chosen = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.pollen)));

        // switch every pollen off, one after the other: the last one stays on
        for (int i = 0; i < rows.getChildCount(); i++) {
            CompoundButton pollenSwitch = rows.getChildAt(i).findViewById(R.id.sbValue);
            pollenSwitch.performClick();
            // The last switch is clicked too but must stay on. Its pollen stays in chosen, and no
            // wait is made for it.
            if (i < rows.getChildCount() - 1) {
                chosen.remove((String) pollenSwitch.getTag());
                PushCloudRule.await(() -> chosen.equals(new HashSet<>((List<?>) subscription("pollenTypes"))));
            }
        }
        // Advances the main looper a second so that the toast refusing the last click has been
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((CompoundButton) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.sbValue)).isChecked());
        assertEquals(context.getString(R.string.no_alarm_selected), ShadowToast.getTextOfLatestToast());

        // Pausing sends the settings: both channels, the one pollen left (Weide) and Berlin's zip.
        controller.pause();
        PushCloudRule.await(() -> channels().equals(Arrays.asList("marketing", "pollen")));
        assertEquals(Collections.singletonList("Weide"), subscription("pollenTypes"));
        assertEquals(Collections.singletonList("10178"), subscription("locations"));
    }

    @Test
    public void pushSwitchedOffClearsTheSubscription() throws Exception {
        ActivityController<FragmentHolderActivity> controller = open();

        // Turning the main switch off and pausing empties the pollen channel, types and locations.
        // The preference read defaults to true, so the last check fails if push_notifications was
        // never written.
        controller.get().findViewById(R.id.switchNotifications).performClick();
        controller.pause();

        PushCloudRule.await(() -> channels().equals(Collections.singletonList("marketing"))
                && ((List<?>) subscription("pollenTypes")).isEmpty());
        assertEquals(Collections.emptyList(), subscription("locations"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_notifications", true));
    }

    @Test
    public void blockedNotificationsOpenTheAppsNotificationSettings() {
        // With the permission denied, the marketing switch starts off. A click leaves it off and
        // opens the system notification settings for this package.
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<FragmentHolderActivity> controller = open();
        CompoundButton marketing = controller.get().findViewById(R.id.switch_control_marketing);
        assertFalse(marketing.isChecked());

        marketing.performClick();

        assertFalse(marketing.isChecked());
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(context.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
