/*
 * Saves each successfully loaded page as an MHT web archive in the app's cache directory and loads
 * that archive when a request later fails. The archive name is derived from the URL's host and
 * path, so saving and lookup meet at the same file. One flag notes that an archive was loaded, and
 * an error flag set between page start and finish blocks saving.
 */
package de.melvafen.pollenflug.gui.about_activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

public class CachingWebViewClient extends WebViewClient {

    private boolean usedCacheFile;
    private boolean wasError;
    private final Context context;

    public CachingWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        wasError = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Cache web page
        if (!usedCacheFile && !Uri.parse(url).getScheme().equals("file") && !wasError) {
            // Reached only when no archive was loaded, the URL is not a file URL and no error
            // occurred, so a failed load is not saved over a good archive.
            view.saveWebArchive(getCacheFileName(url), false,
                    value -> Log.d("CachingWebViewClient", "onReceiveValue: " + value));
        }
    }

    private String getCacheFileName(String url) {
        return context.getCacheDir().getAbsolutePath() + "/" + sanitizeUrl(url) + ".mht";
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        wasError = true;
        String url = request.getUrl().toString();
        loadCachedVersion(view, url);
    }

    private void loadCachedVersion(WebView view, String url) {
        String cacheFileName = getCacheFileName(url);
        File cacheFile = new File(cacheFileName);
        if (cacheFile.exists()) {
            view.loadUrl(Uri.fromFile(cacheFile).toString());
            // This class never clears the flag again, so later page finishes skip saving.
            usedCacheFile = true;
        }
    }

    private String sanitizeUrl(String url) {
        if (url == null)
            return null;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        return host + (path != null ? path.replaceAll("/", "_") : "");
    }

    public boolean cacheFileUsed() {
        return usedCacheFile;
    }
}
