/*
 * Robolectric tests of the update dialog that MainActivity shows from a remote config value.
 * RemoteConfigFile.serve supplies that value from a file. shownDialog idles until a new
 * AlertDialog is showing, and text reads one of its views. The tests cover the dialog's texts and
 * its start button, no dialog when the fetch fails, and no new dialog on resume after a skip. They
 * also check that a non-dismissable value gives a dialog without a skip button that back does not
 * close. Each test starts as a returning user so the first-start flow does not run.
 */
package de.melvafen.pollenflug.updateinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import de.elvivio.android.update_info.R;
import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.RemoteConfigFile;

@RunWith(RobolectricTestRunner.class)
public class MelvafenUpdateManagerTest {

    /**
     * Holds the config files that config writes; JUnit deletes the folder after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs before every test, so each launch goes straight to the main screen.
     */
    @Before
    public void returningUser() {
        LauncherTestSupport.skipFirstStart();
    }

    @Test
    public void updateDialogFromTheConfigValueOpensTheUpdatePage() throws Exception {
        // A relative path, resolved against the working directory of the test run.
        RemoteConfigFile.serve(Paths.get("stubs/server/remote-config.json"));

        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();
        // With null as the earlier dialog, any showing dialog counts.
        AlertDialog dialog = shownDialog(null);
        assertEquals("Neue Version verfügbar", text(dialog, R.id.update_title_text_view));
        assertEquals("Eine neue Version der App ist da. Jetzt aktualisieren?", text(dialog, R.id.update_body_text_view));
        assertNotNull(((ImageView) dialog.findViewById(R.id.app_icon_image_view)).getDrawable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.skip_update_button).getVisibility());
        dialog.findViewById(R.id.start_update_button).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The URL comes from the served file, not from this test.
        assertEquals("https://play.google.com/store/apps/details?id=de.melvafen.pollenflug", opened.getDataString());
    }

    @Test
    public void noDialogWithoutAConfigValue() {
        LauncherTestSupport.launch();

        // the fetch fails as offline (Google's server can't be reached here): no update
        assertTrue(LauncherTestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("UpdateManager").isEmpty()));
        LauncherTestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void skippedUpdateWaitsADayButAForcedOneCannotBeSkipped() throws Exception {
        RemoteConfigFile.serve(config(true));
        ActivityController<MainActivity> main = LauncherTestSupport.launch();
        AlertDialog optional = shownDialog(null);
        optional.findViewById(R.id.skip_update_button).performClick();
        assertFalse(optional.isShowing());

        // Clears the log so the wait below only sees lines from this resume's check, not the first
        // launch's.
        ShadowLog.clear();
        main.pause().resume();
        assertTrue(LauncherTestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("UpdateManager").isEmpty()));
        // The skipped dialog must still be the latest one, so this resume showed no new dialog.
        assertEquals(optional, ShadowAlertDialog.getLatestDialog());

        // A non-dismissable value is served and the next resume checks again.
        RemoteConfigFile.serve(config(false));
        main.pause().resume();
        // Passing the skipped dialog keeps it from satisfying the wait, which needs a different,
        // showing dialog.
        AlertDialog forced = shownDialog(optional);
        assertTrue(forced != optional);
        assertEquals(View.GONE, forced.findViewById(R.id.skip_update_button).getVisibility());
        // Back must not dismiss the forced dialog.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    /**
     * Builds the apl_update_info JSON with isDismissable set from the argument. Concatenating a
     * boolean yields the bare literal true or false, which is valid JSON.
     */
    private Path config(boolean dismissable) throws Exception {
        Path file = folder.newFile().toPath();
        Files.write(file, ("{\"apl_update_info\": {\"title\": \"Update\", \"text\": \"Bitte aktualisieren\", \"isDismissable\": "
                + dismissable + ", \"buttonInformation\": {\"buttonText\": \"Los\", \"buttonUrl\": \"https://example.org/app\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static AlertDialog shownDialog(AlertDialog before) {
        // Needs three things at once: some dialog exists, it is not the earlier one, and it is
        // showing. If idleUntil reports false, the test fails with "no update dialog".
        assertTrue("no update dialog", LauncherTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog() != before && ShadowAlertDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        // Throws NullPointerException if the dialog has no view with this id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
