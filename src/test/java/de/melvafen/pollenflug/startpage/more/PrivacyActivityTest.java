/*
 * Robolectric test that opens PrivacyActivity from MoreActivity with analytics consent stored as
 * on, then clicks its switch twice. After each click it checks the consent read through a new
 * PrivacySettings. It also checks the value the RecordingAnalytics shadow holds in
 * collectionEnabled.
 */
package de.melvafen.pollenflug.startpage.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.PrivacySettings;
import de.melvafen.pollenflug.classes.PrivacySettingsTest;

/**
 * Robolectric applies shadows only to instrumented classes, so the Firebase analytics package must
 * be listed for RecordingAnalytics to replace its calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacySettingsTest.RecordingAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class PrivacyActivityTest {

    @Test
    public void analyticsSwitchStoresTheConsentAndAppliesIt() {
        // Presets consent to on so the switch starts checked and the first click turns it off.
        new PrivacySettings().getPrivacyGoogleAnalytics().setEnabled(true);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        LauncherTestSupport.clickText(more, more.getString(R.string.option_privacy));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        LauncherTestSupport.idle();
        android.widget.CompoundButton analytics = privacy.findViewById(R.id.analyticsSwitch);
        assertTrue(analytics.isChecked());

        analytics.performClick();

        // A new PrivacySettings instance is used rather than anything the activity holds, so the
        // value must have been stored.
        assertFalse(new PrivacySettings().getPrivacyGoogleAnalytics().isEnabled());
        // Boolean.FALSE rather than just not TRUE: a null here would mean no collection flag was
        // applied at all.
        assertEquals(Boolean.FALSE, PrivacySettingsTest.RecordingAnalytics.collectionEnabled);
        analytics.performClick();
        assertTrue(new PrivacySettings().getPrivacyGoogleAnalytics().isEnabled());
        assertEquals(Boolean.TRUE, PrivacySettingsTest.RecordingAnalytics.collectionEnabled);
    }
}
