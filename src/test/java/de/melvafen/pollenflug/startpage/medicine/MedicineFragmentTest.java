/*
 * Robolectric test that skips the first-start flow, opens the medicine tab of MainActivity and
 * clicks the third clickable Compose node. It then builds the WebViewActivity this starts and
 * checks it shows the name and loads the URL of ProductList entry 2.
 */
package de.melvafen.pollenflug.startpage.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.compose.ui.semantics.SemanticsActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.entity.Product;
import de.melvafen.pollenflug.startpage.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MedicineFragmentTest {

    @Test
    public void aProductOpensItsPage() {
        LauncherTestSupport.skipFirstStart();
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();
        main.findViewById(R.id.nav_bar_medicine).performClick();
        LauncherTestSupport.idle();

        // the third product's image
        int[] clickable = {0};
        LauncherTestSupport.clickNode(main, node -> node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                && clickable[0]++ == 2);

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // Index 2 matches the third clickable node only if the tab's clickable nodes come in
        // ProductList order.
        Product product = Product.ProductList.get(2);
        assertTrue(LauncherTestSupport.screenTexts(web).contains(web.getString(product.getNameResId())));
        WebView view = web.findViewById(R.id.web);
        assertEquals(product.getUrl(), shadowOf(view).getLastLoadedUrl());
    }
}
