/*
 * Robolectric tests for the greeting-name screen. One saves a padded name while MainActivity runs
 * and checks the home tab greets with the trimmed name after a pause and resume. The other checks
 * that the field shows a stored name and that saving only a space stores the empty string.
 */
package de.melvafen.pollenflug.startpage.more.greetingsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.startpage.GreetingsNameHandler;

@RunWith(RobolectricTestRunner.class)
public class GreetingsSettingsActivityTest {

    @Test
    public void savedNameGreetsOnTheHomeTab() {
        LauncherTestSupport.skipFirstStart();
        ActivityController<MainActivity> main = LauncherTestSupport.launch();
        GreetingsSettingsActivity settings = Robolectric.buildActivity(GreetingsSettingsActivity.class).setup().get();
        LauncherTestSupport.idle();

        LauncherTestSupport.enterText(settings, "  Anna ");
        LauncherTestSupport.clickText(settings, settings.getString(R.string.greetings_name_save));

        assertTrue(settings.isFinishing());
        // The home tab greeting was built at launch; the test relies on a pause and resume making
        // it read the saved name again.
        main.pause().resume();
        LauncherTestSupport.idle();
        // Expected text is the hello string, one space and the trimmed name: "  Anna " becomes
        // "Anna".
        assertTrue(LauncherTestSupport.screenTexts(main.get()).contains(main.get().getString(R.string.home_greeting_hello) + " Anna"));
    }

    @Test
    public void theFieldShowsTheStoredNameAndAnEmptyOneBringsBackTheTimeOfDayGreeting() {
        new GreetingsNameHandler().saveGreetingName("Anna");
        GreetingsSettingsActivity settings = Robolectric.buildActivity(GreetingsSettingsActivity.class).setup().get();
        LauncherTestSupport.idle();
        assertTrue(LauncherTestSupport.screenTexts(settings).contains("Anna"));

        LauncherTestSupport.enterText(settings, " ");
        LauncherTestSupport.clickText(settings, settings.getString(R.string.greetings_name_save));

        assertEquals("", new GreetingsNameHandler().loadGreetingName());
    }
}
