/*
 * Checks how MainActivity handles view intents on the app's custom scheme. Each known path opens
 * its page in WebViewActivity, and the medicine paths map by position onto Product.ProductList.
 * The locations path and unknown paths open no page and leave the home tab selected. Links arrive
 * both as the launch intent and through newIntent on the running activity.
 */
package de.melvafen.pollenflug.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.entity.Product;
import de.melvafen.pollenflug.startpage.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Marks the first start as done, so that each test launches MainActivity as on a later
        // start.
        LauncherTestSupport.skipFirstStart();
    }

    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("hexalpollenflugapp://pollenflug" + path));
    }

    /** The next page MainActivity opens once the start page data are loaded, or null. */
    private String nextPage() {
        LauncherTestSupport.idle();
        Intent started;
        // Drains every recorded start and skips those that are not WebViewActivity; the first page
        // URL found is returned, and null means no page was opened.
        while ((started = shadowOf(context).getNextStartedActivity()) != null) {
            if (WebViewActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started.getStringExtra("selectedUrl");
            }
        }
        return null;
    }

    @Test
    public void eachPathOpensItsTarget() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link("/trend")).setup();
        assertEquals("https://allergy-info.example/pollenflug/xml-interface/pollen_trend-2013.php", nextPage());

        main.newIntent(link("/tipps"));
        assertEquals("file:///android_asset/html/tipps/tipps.html", nextPage());

        String[] medicine = {"mometa", "loranopro", "loranospray", "loranoakut", "cetirizin", "levocetirizin"};
        // The i-th path must open the i-th product, so this array's order has to match
        // Product.ProductList.
        for (int i = 0; i < medicine.length; i++) {
            main.newIntent(link("/arznei/" + medicine[i]));
            assertEquals(Product.ProductList.get(i).getUrl(), nextPage());
        }

        // Selecting the medicine tab first makes the switch back to home observable after the
        // locations link.
        main.get().selectTab(R.id.nav_bar_medicine);
        main.newIntent(link("/orte"));
        assertNull(nextPage());
        assertEquals(Integer.valueOf(R.id.nav_bar_home), main.get().getCurrentTab());
    }

    @Test
    public void anUnknownPathOpensNothing() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link("/unbekannt")).setup();

        assertNull(nextPage());
        assertEquals(Integer.valueOf(R.id.nav_bar_home), main.get().getCurrentTab());
    }
}
