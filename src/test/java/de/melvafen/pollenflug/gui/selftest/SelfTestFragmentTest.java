/*
 * Walks the self-test. It builds the form in the container activity, switches on the first
 * symptom, the first condition or both, taps the end button and starts the page from the intent
 * that fired. The URL the page's WebView loaded tells which result was chosen: resultA when both a
 * symptom and a condition were on, and resultB for either one alone.
 */
package de.melvafen.pollenflug.gui.selftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.PollenFragmentContainerActivity;

@RunWith(RobolectricTestRunner.class)
public class SelfTestFragmentTest {

    private static PollenFragmentContainerActivity start(Intent intent) {
        // Sets the fragment class on the given intent, so the same helper starts both the empty
        // form and the page from the form's intent.
        PollenFragmentContainerActivity activity = Robolectric.buildActivity(PollenFragmentContainerActivity.class,
                intent.putExtra(PollenFragmentContainerActivity.EXTRA_FRAGMENT_CLASSNAME, SelfTestFragment.class.getName()))
                .setup().get();
        LauncherTestSupport.idle();
        return activity;
    }

    /** Answers the test (the first symptom and/or condition switched on) and opens its result page. */
    private static String result(boolean symptom, boolean condition) {
        Activity form = start(new Intent());
        // The first symptom's text on screen shows that the form, not a result, is displayed.
        assertTrue(LauncherTestSupport.screenTexts(form).contains(form.getResources().getStringArray(R.array.selftest_symptoms)[0]));
        if (symptom) switchOn(form, R.id.llSelftestSymptoms);
        if (condition) switchOn(form, R.id.llSelftestConditions);
        form.findViewById(R.id.btEnd).performClick();

        Intent shown = shadowOf(form).getNextStartedActivity();
        assertEquals(PollenFragmentContainerActivity.class.getName(), shown.getComponent().getClassName());
        // The fragment class extra is overwritten with SelfTestFragment, so the result page is
        // shown by that fragment from the other extras the form put on its intent.
        Activity page = start(shown);
        assertEquals(page.getString(R.string.title_selftest_result), page.getTitle().toString());
        // The page's outcome is read as the asset URL its WebView last loaded.
        return shadowOf((WebView) page.findViewById(R.id.webResult)).getLastLoadedUrl();
    }

    /**
     * Clicks the switch in the first row of the given list.
     */
    private static void switchOn(Activity form, int list) {
        ((ViewGroup) form.findViewById(list)).getChildAt(0).findViewById(R.id.sbValue).performClick();
    }

    @Test
    public void aSymptomWithAConditionLeadsToResultAElseB() {
        assertEquals("file:///android_asset/html/selftest/resultA.html", result(true, true));
        assertEquals("file:///android_asset/html/selftest/resultB.html", result(true, false));
        assertEquals("file:///android_asset/html/selftest/resultB.html", result(false, true));
    }
}
