/*
 * Keeps the web view on one page: only a request whose URL equals the target exactly gets the
 * normal handling, and any other link is opened in another app.
 */
package de.melvafen.pollenflug.gui.about_activity;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class SinglePageWebViewClient extends BasicWebViewClient {

    private final String targetUrl;

    public SinglePageWebViewClient(String targetUrl, WebViewCallback callback) {
        super(callback);
        this.targetUrl = targetUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Open any other page as intent
        String url = request.getUrl().toString();
        if (url.equals(targetUrl))
            return super.shouldOverrideUrlLoading(view, request);

        openAsIntent(view.getContext(), url);
        return true;
    }
}
