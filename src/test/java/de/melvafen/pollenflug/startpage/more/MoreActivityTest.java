/*
 * Robolectric tests for the More screen reached from the home tab. Rows are clicked by their
 * label, and open builds whatever activity the click started, by the class its intent names.
 * assertPage checks a title text and the URL that the hosted fragment's WebView loaded last. One
 * test walks every row, including the emergency list dialing 112, and then closes the screen. The
 * other stores a diary entry and checks that the export row shares it through a chooser as
 * text/csv.
 */
package de.melvafen.pollenflug.startpage.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.gui.emergency_calls_activity.EmergencyCallsFragment;
import de.melvafen.pollenflug.gui.notifications_activity.NotificationsFragment;
import de.melvafen.pollenflug.startpage.more.greetingsettings.GreetingsSettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Skips the first-start flow so the launch lands on the home tab, then taps its More headline
     * and builds the activity that tap started.
     */
    private static Activity openFromTheHomeTab() {
        LauncherTestSupport.skipFirstStart();
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();
        LauncherTestSupport.clickText(main, main.getString(R.string.more_headline));
        return open(main);
    }

    /** Builds the activity the given one started last, as the system would show it. */
    private static Activity open(Activity from) {
        // getNextStartedActivity takes intents off a queue. Each click must therefore be followed
        // by exactly one open, or a leftover intent from an earlier click would be built instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The activity class is loaded by the name in the intent's component; asSubclass
            // throws ClassCastException if that class is not an Activity.
            Activity opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            LauncherTestSupport.idle();
            return opened;
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure so the helpers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks on the same More instance each time; the opened screens are built separately and
     * never cover it, so one More activity serves every row.
     */
    private static Activity row(Activity more, int title) {
        LauncherTestSupport.clickText(more, more.getString(title));
        return open(more);
    }

    private static Fragment hosted(Activity activity) {
        // Gives null when no fragment sits in fragmentContainerView, and assertPage would then
        // throw on getView.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
    }

    private static void assertPage(Activity page, int title, String url) {
        assertTrue(LauncherTestSupport.screenTexts(page).contains(page.getString(title)));
        WebView web = hosted(page).getView().findViewById(R.id.web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void eachRowOpensTheScreenItNames() {
        Activity more = openFromTheHomeTab();
        assertEquals(MoreActivity.class, more.getClass());

        Activity alerts = row(more, R.string.option_alerts);
        assertEquals(FragmentHolderActivity.class, alerts.getClass());
        assertTrue(hosted(alerts) instanceof NotificationsFragment);
        // The alerts screen must show the same label as the row that opened it.
        assertTrue(LauncherTestSupport.screenTexts(alerts).contains(more.getString(R.string.option_alerts)));

        assertEquals(GreetingsSettingsActivity.class, row(more, R.string.more_personal_greeting).getClass());
        assertPage(row(more, R.string.option_trend), R.string.option_trend,
                "https://allergie.pollen-vendor.example/pollenflug/xml-interface/pollen_trend-2013.php");

        Activity emergency = row(more, R.string.option_emergency);
        assertTrue(hosted(emergency) instanceof EmergencyCallsFragment);
        assertTrue(LauncherTestSupport.screenTexts(emergency).contains("112"));
        ViewGroup numbers = hosted(emergency).getView().findViewById(R.id.emergencyCallList);
        // The child at index 1 must be the 112 entry for the dial assertions below to hold.
        numbers.getChildAt(1).performClick();
        Intent dial = shadowOf(emergency).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        assertPage(row(more, R.string.option_tips), R.string.option_tips, "file:///android_asset/html/tipps/tipps.html");
        Activity privacy = row(more, R.string.option_privacy);
        // Privacy opens its own activity, unlike the rows around it, yet assertPage still finds
        // its WebView in a fragment in fragmentContainerView.
        assertEquals(PrivacyActivity.class, privacy.getClass());
        assertPage(privacy, R.string.option_privacy, "https://www.pharma-app.example/praeparate/xml-app-2015/datenschutz.php");
        assertPage(row(more, R.string.option_conditions), R.string.option_conditions,
                "https://www.vendor-elements.example/praeparate/xml-app-2015/haftungsausschluss.inc.php");
        assertPage(row(more, R.string.option_inprint), R.string.option_inprint,
                "https://www.vendor-elements.example/impressum-pollen-app-v3.inc.php");

        LauncherTestSupport.clickText(more, more.getString(R.string.more_close));
        assertTrue(more.isFinishing());
    }

    @Test
    public void exportRowSharesTheDiaryAsCsv() {
        // One entry dated today, with feeling 2 and no medicines, is stored before the launch so
        // the export has something to share.
        MelvafenApp.getInstance().storeDiaryEntry(new DiaryEntry.Builder().setDate(LocalDate.now())
                .setLocation("10178 Berlin").setFeeling(2).setMedicines(Collections.emptyList()).create());
        Activity more = openFromTheHomeTab();

        LauncherTestSupport.clickText(more, more.getString(R.string.option_diary_export));

        // The export starts a chooser whose EXTRA_INTENT carries the actual send intent; the CSV
        // type is checked on that inner intent.
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", send.getType());
    }

}
