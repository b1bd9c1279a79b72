/*
 * Checks the consent dialog that MainActivity shows when no privacy choice is stored, and what
 * each choice tells Firebase Analytics. The shadow replaces
 * FirebaseAnalytics.setAnalyticsCollectionEnabled and only keeps the last value in a static field.
 * instrumentedPackages makes Robolectric instrument the Firebase analytics package, so the shadow
 * also applies to that class. launchToConsentDialog resets the stored consent flag and the
 * recorded value, launches the activity, and returns the dialog that is then showing.
 */
package de.melvafen.pollenflug.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import de.elvivio.android.consent.R;
import de.elvivio.consent.PrivacySettingStorage;
import de.elvivio.consent.dialog.ConsentDialog;
import de.elvivio.consent.dialog.ImprintDialog;
import de.elvivio.consent.dialog.PrivacyDialog;
import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacySettingsTest.RecordingAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class PrivacySettingsTest {

    /** Records what the app tells Firebase Analytics, which can't collect on this host. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        /**
         * A null value means the app made no call since the last reset, which is different from a
         * recorded true or false.
         */
        public static Boolean collectionEnabled;

        @Implementation
        protected void setAnalyticsCollectionEnabled(boolean enabled) {
            collectionEnabled = enabled;
        }
    }

    private static ConsentDialog launchToConsentDialog() {
        LauncherTestSupport.skipFirstStart();
        // Marking consent as not yet known is what makes the launch show the dialog.
        PrivacySettingStorage.setConsentStateKnown(false);
        // The field is static and outlives each test, so it is cleared before every launch.
        RecordingAnalytics.collectionEnabled = null;
        LauncherTestSupport.<MainActivity>launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConsentDialog && dialog.isShowing());
        return (ConsentDialog) dialog;
    }

    @Test
    public void acceptAllIsStoredAndTurnsAnalyticsOn() {
        ConsentDialog dialog = launchToConsentDialog();

        dialog.findViewById(R.id.acceptAllButton).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(PrivacySettingStorage.isConsentStateKnown());
        // A new PrivacySettings reads the stored choice, so this checks what was saved, not state
        // held in memory.
        assertTrue(new PrivacySettings().getPrivacyGoogleAnalytics().isEnabled());
        assertEquals(Boolean.TRUE, RecordingAnalytics.collectionEnabled);
        // asked once: the next start shows no dialog
        LauncherTestSupport.launch();
        // A second launch does not show a new dialog, so the latest dialog is still the same
        // object as before.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void revokeAllIsStoredAndTurnsAnalyticsOff() {
        ConsentDialog dialog = launchToConsentDialog();

        dialog.findViewById(R.id.revokeAllButton).performClick();

        assertTrue(PrivacySettingStorage.isConsentStateKnown());
        assertFalse(new PrivacySettings().getPrivacyGoogleAnalytics().isEnabled());
        assertEquals(Boolean.FALSE, RecordingAnalytics.collectionEnabled);
    }

    @Test
    public void imprintOpensOverTheConsentDialogAndThePrivacyPageConfirmsTheSwitchedChoice() {
        ConsentDialog dialog = launchToConsentDialog();

        dialog.findViewById(R.id.imprintButton).performClick();
        Dialog imprint = ShadowDialog.getLatestDialog();
        assertTrue(imprint instanceof ImprintDialog && imprint.isShowing());
        // The imprint opens on top of the consent dialog, which stays showing.
        assertTrue(dialog.isShowing());
        imprint.dismiss();

        dialog.findViewById(R.id.privacyButton).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        // The privacy page replaces the consent dialog, which is then closed.
        assertFalse(dialog.isShowing());
        LauncherTestSupport.idle();
        CompoundButton analytics = privacy.findViewById(R.id.switch_service);
        assertEquals("Google Analytics", analytics.getText().toString());
        // Toggling the pre-checked switch turns analytics off, and until the choice is confirmed
        // the consent state counts as unknown again.
        assertTrue(analytics.isChecked()); // suggested for confirmation
        analytics.performClick();
        assertFalse(PrivacySettingStorage.isConsentStateKnown());
        privacy.findViewById(R.id.confirmButton).performClick();

        assertFalse(privacy.isShowing());
        assertTrue(PrivacySettingStorage.isConsentStateKnown());
        // The switched-off choice is both stored and passed to Firebase.
        assertFalse(new PrivacySettings().getPrivacyGoogleAnalytics().isEnabled());
        assertEquals(Boolean.FALSE, RecordingAnalytics.collectionEnabled);
    }
}
