/*
 * Tests the web page that WebViewActivity shows for the imprint entry of the More screen. No real
 * load takes place: the page's installed WebViewClient is called directly with a hand-built
 * request and an offline error. The tests check which URLs stay inside the view and what the web
 * view and the no-data view show after a failed load, with or without a saved archive in the
 * cache. They also check that a later successful load recovers and that recreating the activity
 * keeps a single fragment.
 */
package de.melvafen.pollenflug.gui.about_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.startpage.WebViewActivity;
import de.melvafen.pollenflug.startpage.more.MoreActivity;
import de.melvafen.pollenflug.LauncherTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SinglePageWebViewFragmentTest {

    /**
     * The imprint address the More screen opens; the link and offline tests pass it as the page's
     * own URL.
     */
    private static final String PAGE = "https://www.vendor-elements.example/impressum-pollen-app-v3.inc.php";

    /**
     * A minimal main-frame GET request, which the WebViewClient callbacks take as an argument.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError offline() {
        return new WebResourceError() {
            // A host lookup failure, the error a load gets without a network.
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "offline"; }
        };
    }

    /** The imprint page as the More screen opens it. */
    private static android.app.Activity imprint() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        LauncherTestSupport.clickText(more, more.getString(R.string.option_inprint));
        // MoreActivity only records the start; the intent is replayed to build the page, then the
        // looper is idled so that its fragment is attached.
        android.app.Activity page = Robolectric.buildActivity(de.melvafen.pollenflug.startpage.WebViewActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        LauncherTestSupport.idle();
        return page;
    }

    @Test
    public void thePageStaysInsideAndOtherLinksOpenOutside() {
        android.app.Activity page = imprint();
        WebView web = page.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // false keeps the page's own URL inside the WebView. true for another host means the
        // client handled it by starting an external VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(web, request(PAGE)));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://www.example.org/other")));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.org/other", outside.getDataString());
    }

    @Test
    public void offlineShowsTheSavedCopyOrElseNoData() throws Exception {
        android.app.Activity page = imprint();
        WebView web = loadOffline(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.noAvailableData).getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // The cache name is host and path joined by an underscore, plus .mht. An empty file is
        // enough, since only its presence is checked.
        File saved = new File(page.getCacheDir(), "www.vendor-elements.example_impressum-pollen-app-v3.inc.php.mht");
        assertTrue(saved.createNewFile());
        // A fresh page is opened, so its offline load finds the saved file and loads its file URI
        // instead of showing no data.
        WebView web2 = loadOffline(imprint());
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(web2).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web2.getVisibility());
    }

    @Test
    public void aLoadThatWorksAfterAnOfflineOneShowsThePage() {
        android.app.Activity page = imprint();
        WebView web = loadOffline(page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Started and finished with no error in between counts as a successful load.
        client.onPageStarted(web, PAGE, null);
        client.onPageFinished(web, PAGE);

        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.noAvailableData).getVisibility());
    }

    @Test
    public void aTurnedPageKeepsOneWebView() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        LauncherTestSupport.clickText(more, more.getString(R.string.option_inprint));
        ActivityController<WebViewActivity> page =
                Robolectric.buildActivity(WebViewActivity.class, shadowOf(more).getNextStartedActivity()).setup();

        // recreate destroys and rebuilds the activity; restoring its state must not add a second
        // web fragment next to the restored one.
        page.recreate();
        LauncherTestSupport.idle();

        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }

    /** The page's load as it goes with no connection. */
    private static WebView loadOffline(android.app.Activity page) {
        WebView web = page.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Started, then the error, then finished, in the order WebView reports a failed load; the
        // request is marked as main frame.
        client.onPageStarted(web, PAGE, null);
        client.onReceivedError(web, request(PAGE), offline());
        client.onPageFinished(web, PAGE);
        return web;
    }
}
