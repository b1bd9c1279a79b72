/*
 * Extends the caching client so page loads drive a three-state view through a callback: progress
 * when a page starts, then content or no-data when it finishes. Links that are not network URLs
 * are handed to other apps through a VIEW intent. A main-frame error code, cleared at each page
 * start, decides which final state is shown.
 */
package de.melvafen.pollenflug.gui.about_activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.MyLog;

public class BasicWebViewClient extends CachingWebViewClient {

    private final WebViewCallback mCallback;
    private int mErrorCode = 0;

    public BasicWebViewClient(WebViewCallback callback) {
        // The caching parent gets the application instance as its context, so the cache directory
        // does not depend on the callback.
        super(MelvafenApp.getInstance());
        mCallback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (view != null && !URLUtil.isNetworkUrl(url)) {
            openAsIntent(view.getContext(), url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * If no installed app can handle the URL, the exception is swallowed and nothing happens.
     */
    protected void openAsIntent(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        mErrorCode = 0;
        mCallback.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // An error shows no-data only when the parent has not loaded a cached copy; an offline
        // load with a saved archive still ends in showContent.
        if (mErrorCode != 0 && !cacheFileUsed())
            mCallback.showNoData();
        else
            mCallback.showContent();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Ignore unknown errors for style files
        if (error.getErrorCode() == ERROR_UNKNOWN && request.getUrl().toString().endsWith(".css"))
            return;
        // Errors from subresources are ignored so that, for example, a failed image does not hide
        // a page that loaded.
        if (!request.isForMainFrame())
            return;
        // The parent gets the error first so it can load a saved copy of the page.
        super.onReceivedError(view, request, error);
        mErrorCode = error.getErrorCode();
        MyLog.e("WebView error: " + error.getDescription());
    }

    // Callback
    public interface WebViewCallback {
        void showProgress();

        void showContent();

        void showNoData();

        Context getContext();
    }
}
