/*
 * Robolectric tests that walk the first-start onboarding as it is reached from the launcher.
 * startedFromTheLauncher launches MainActivity and takes the first started intent that names a
 * component. It checks that intent targets OnBoardingActivity, then builds the onboarding from it.
 * next presses the library's continue button and idles. One test pages to the last of three pages,
 * enters a padded name, and finishes. It checks the name is stored trimmed and that control
 * returns to MainActivity, which opens the locations. The other test skips on the last page and
 * checks no name is stored.
 */
package de.melvafen.pollenflug.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity;
import de.melvafen.pollenflug.startpage.GreetingsNameHandler;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    private static OnBoardingActivity startedFromTheLauncher() {
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();
        // started after the location permission request of the first start
        Intent started;
        // Intents without a component are passed over. This relies on one with a component being
        // queued: once the queue is empty, getNextStartedActivity returns null and the next line
        // throws.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started.getComponent() == null);
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, started).setup().get();
        // Lets posted work settle before the pages are inspected or clicked.
        LauncherTestSupport.idle();
        return onboarding;
    }

    private static void next(OnBoardingActivity onboarding) {
        ((Button) onboarding.findViewById(de.elvivio.android.onboarding.R.id.default_continue_button)).performClick();
        LauncherTestSupport.idle();
    }

    @Test
    public void threePagesTheLastTakesTheGreetingNameAndTheEndOpensTheLocations() {
        OnBoardingActivity onboarding = startedFromTheLauncher();
        ViewPager pager = onboarding.findViewById(de.elvivio.android.onboarding.R.id.view_pager);
        // With three pages, two presses of continue reach index 2, the last page, and a third
        // press finishes the onboarding.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(LauncherTestSupport.screenTexts(onboarding).contains(onboarding.getString(R.string.onboarding_page1_headline)));

        next(onboarding);
        next(onboarding);
        assertEquals(2, pager.getCurrentItem());
        ((EditText) onboarding.findViewById(R.id.nameEditText)).setText(" Anna ");
        // On the last page continue acts as finish and stores the typed name; " Anna " must come
        // back as "Anna", so it is trimmed on the way.
        next(onboarding);

        assertEquals("Anna", new GreetingsNameHandler().loadGreetingName());
        assertTrue(onboarding.isFinishing());
        Intent back = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // the new main screen opens the locations, and the onboarding does not show again
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, back).setup();
        // The rebuilt main screen must start the locations first. The intent it starts next builds
        // an onboarding that finishes at once.
        assertEquals(FavoriteLocationsActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(OnBoardingActivity.class, again).setup().get().isFinishing());
    }

    @Test
    public void skippingTheNameKeepsTheTimeOfDayGreeting() {
        OnBoardingActivity onboarding = startedFromTheLauncher();
        next(onboarding);
        next(onboarding);
        ((EditText) onboarding.findViewById(R.id.nameEditText)).setText("Anna");

        // Skip on the last page drops the typed "Anna", so the stored greeting name stays the
        // empty string.
        onboarding.findViewById(R.id.custom_skip_button).performClick();

        assertEquals("", new GreetingsNameHandler().loadGreetingName());
        assertTrue(onboarding.isFinishing());
    }
}
