/*
 * A WebView fragment whose URL travels in its arguments Bundle under SELECTED_URL, and whose
 * client is built from that URL and the fragment itself.
 */
package de.melvafen.pollenflug.gui.about_activity;

import android.os.Bundle;
import android.webkit.WebViewClient;

/**
 * Shows one page; links to other pages open outside the app (SinglePageWebViewClient).
 */
public class SinglePageWebViewFragment extends WebViewFragment {

    public static SinglePageWebViewFragment createInstance(String url) {
        SinglePageWebViewFragment fragment = new SinglePageWebViewFragment();
        Bundle args = new Bundle();
        // Arguments, unlike constructor fields, are restored when the system recreates the
        // fragment.
        args.putString(SELECTED_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new SinglePageWebViewClient(getTargetUrl(), this);
    }
}
