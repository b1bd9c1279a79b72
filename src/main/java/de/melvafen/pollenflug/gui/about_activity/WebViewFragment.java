/*
 * Shows one URL, taken from the fragment arguments, in a web view with JavaScript enabled, and
 * switches between progress, content and no-data views as the web client calls the callback
 * methods. The page is reloaded on every resume, which also reports a screen name to tracking.
 * That name is chosen once in onCreate from the URL, with a generic default.
 */
package de.melvafen.pollenflug.gui.about_activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;

public class WebViewFragment extends Fragment implements BasicWebViewClient.WebViewCallback {
    public static final String SELECTED_URL = "Selected_Url";

    private View mProgress;
    private View mNoData;
    private WebView mWeb;
    private String targetUrl;
    private AppTracking tracking;
    public String mutableTrackingScreenName = "web_view";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is retained across configuration changes, so targetUrl, the screen name and
        // the tracking object are kept.
        setRetainInstance(true);
        if (getArguments() != null && getArguments().getString(SELECTED_URL) != null)
            targetUrl = getArguments().getString(SELECTED_URL);

        // Every bundled plant page shares one screen name; other URLs must match a case exactly,
        // and unmatched ones keep the default.
        if (targetUrl.startsWith("file:///android_asset/html/plants/"))
            mutableTrackingScreenName = "location_pollen_detail_screen";
        else {
            switch (targetUrl) {
                case "https://www.vendor.example/impressum-pollen-app-v3.inc.php":
                    mutableTrackingScreenName = "more_imprint_screen";
                    break;
                case "https://www.vendor.example/praeparate/xml-app-2015/haftungsausschluss.inc.php":
                    mutableTrackingScreenName = "more_terms_of_use_screen";
                    break;
                case "file:///android_asset/html/tipps/tipps.html":
                    mutableTrackingScreenName = "more_tips_screen";
                    break;
                case "https://pollen.vendor.example/pollenflug/xml-interface/pollen_trend-2013.php":
                    mutableTrackingScreenName = "more_trend_screen";
                    break;
            }
        }

        tracking = new FirebaseAppTracking();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_webview, null);

        mWeb = view.findViewById(R.id.web);
        mProgress = view.findViewById(R.id.progress);
        mNoData = view.findViewById(R.id.noAvailableData);

        // The client is set here, before onResume loads anything, so its callbacks reach this
        // fragment; subclasses can supply another client by overriding createWebViewClient.
        mWeb.setWebViewClient(createWebViewClient());
        mWeb.getSettings().setJavaScriptEnabled(true);

        return view;
    }

    protected WebViewClient createWebViewClient() {
        return new BasicWebViewClient(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
        tracking.trackScreen(mutableTrackingScreenName);
    }

    /**
     * When no URL was given, nothing is loaded.
     */
    protected void refresh() {
        if (targetUrl != null)
            mWeb.loadUrl(targetUrl);
    }

    //Getters for subclasses
    protected WebView getWebView() {
        return mWeb;
    }

    protected String getTargetUrl() {
        return targetUrl;
    }

    /**
     * Each of the three show methods makes exactly one of the progress, web and no-data views
     * visible and hides the other two.
     */
    @Override
    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mWeb.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        mProgress.setVisibility(View.GONE);
        mWeb.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        mProgress.setVisibility(View.GONE);
        mWeb.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
    }
}
