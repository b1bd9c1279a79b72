/*
 * Hosts a WebView that keeps an offline copy of each page it finishes loading. onCreateView
 * inflates the view, builds a WebViewClient that forwards callbacks to overridable hooks, and
 * creates the JavaScript bridge. onViewCreated then attaches that client and loads the URL from
 * the arguments, so onCreateView must run first. When a page finishes, its DOM is serialized
 * through JavaScript and written to a cache file whose name is derived from the locale and the
 * URL. When loading fails, that file is loaded instead if it exists, otherwise the fallback URL
 * from the arguments.
 */
package de.elvivio.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import de.elvivio.app.BaseFragment;
import de.elvivio.android.application.R;
import de.elvivio.json.JsonUtils;
import de.elvivio.webkit.JavascriptBridge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class CachingWebViewFragment extends BaseFragment {

    /**
     * Joins the locale prefix and the URL before hashing them into a cache file name.
     */
    private static final String FILE_PREFIX_SEPERATOR = "_";
    private static final String FILE_URL_ANDROID_RESOURCES = "android_res/";
    private static final String FILE_URL_ANDROID_ASSETS = "android_asset/";

    public static final String KEY_EXTRA_URL = "EXTRA_URL";
    public static final String KEY_EXTRA_FALLBACK_URL = "EXTRA_FALLBACK_URL";

    private WebViewClient cachingWebViewClient;

    private WebView webView;
    private JavascriptBridge javaScriptBridge;

    private static final String FILE_URL_PATH_PREFIX = "file:///";

    /**
     * Set on the first load error and never cleared in this class. After that point no finished
     * page writes the cache again, so error pages and offline copies do not overwrite stored
     * content.
     */
    private boolean usedOfflineFile;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_caching_webview, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        cachingWebViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // If the hook returns true the load is cancelled; otherwise the default client
                // decides.
                return shouldFragmentOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onFragmentPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onFragmentPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                onFragmentReceivedError(view, errorCode, description, failingUrl);
            }
        };

        // Called here, before onViewCreated, because it needs getContext() for the cache path and
        // the fragment is attached at this point.
        initWebViewSettings(webView);

        // The bridge wraps the WebView just found, so loadJavaScript only works after this line
        // has run.
        javaScriptBridge = new JavascriptBridge("AndroidApp", getWebView());

        return view;
    }

    /**
     * @return true, if loading the url should be cancelled.
     */
    protected boolean shouldFragmentOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected void onFragmentPageStarted(WebView view, String url, Bitmap favicon) {
    }

    protected void onFragmentReceivedError(WebView view, int errorCode, String description,
                                           String failingUrl) {

        // load cached version of webview for offline viewing.
        // Only if file exists (previous online session)
        usedOfflineFile = true;

        // The same name rule as updateCachedFile is used, so a URL cached under the current locale
        // is found again. A different locale maps to a different file.
        File htmlFile = getCachedFileForUrl(failingUrl);
        if (htmlFile.exists()) {

            String rawFileUrlForWebView = FILE_URL_PATH_PREFIX + htmlFile.getAbsolutePath();
            loadUrl(rawFileUrlForWebView);

        } else {
            String fallbackUrl = getFallbackUrl(failingUrl);

            // The equality check stops a loop. If the fallback URL itself fails, the next error
            // reports it as failingUrl, and then it is not loaded again.
            if (!TextUtils.isEmpty(fallbackUrl) && !fallbackUrl.equals(failingUrl)) {
                loadUrl(fallbackUrl);
            }
        }
    }

    @Nullable
    protected String getFallbackUrl(String failingUrl) {
        Bundle argument = getArguments();
        if (argument != null) {
            String fallbackUrl = argument.getString(KEY_EXTRA_FALLBACK_URL);
            if (!TextUtils.isEmpty(fallbackUrl)) {
                return fallbackUrl;
            }
        }
        return null;
    }

    protected void onFragmentPageFinished(WebView view, String url) {

        // Skipped once an error has occurred, so a page loaded from the cache or a fallback is
        // never written back under its URL.
        if (!usedOfflineFile) {
            // create an output stream and write the file content for later use in offline mode
            // If some extra operations are needed, like inserting an extra stylesheet, override doSomeExtraContentOperationsBeforeSavingFile(content).
            updateCachedFile(view, url);
        }
    }

    // if content is nessessary before saving operation, override this method
    public String doSomeExtraContentOperationsBeforeSavingFile(String htmlContent) {
        return htmlContent;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The client must be attached before the initial loadUrl below, or the hooks and caching
        // would miss that first page.
        getWebView().setWebViewClient(getCachingWebViewClient());


        Bundle argument = getArguments();
        if (argument != null) {

            String url = argument.getString(KEY_EXTRA_URL);
            if (!TextUtils.isEmpty(url)) {
                loadUrl(url);
            }
        }
    }

    /**
     * Calls made before onCreateView, while webView is still null, are ignored.
     */
    public void loadUrl(String urlForWebView) {
        if (getWebView() != null) {
            getWebView().loadUrl(urlForWebView);
        }
    }

    public void loadJavaScript(String javaScript, @Nullable ValueCallback<String> callback) {
        getJavaScriptBridge().evaluateJavascript(javaScript, callback);
    }

    @NonNull
    public File getCachedFileForUrl(String url) {
        // If the fragment has no context the directory is null. The File then holds only the bare
        // name, relative to the process working directory.
        return new File(getFileDirForUrl(url), getCachedFileNameForUrl(url));
    }

    @Nullable
    protected File getFileDirForUrl(String url) {
        File fileDir;
        if (getContext() != null) {
            fileDir = getContext().getCacheDir();
        } else {
            fileDir = null;
        }
        return fileDir;
    }

    protected String getCachedFileNameForUrl(String url) {
        return String.valueOf(getFileNamePrefix(url)
                              .concat(FILE_PREFIX_SEPERATOR)
                              .concat(url)
                              .hashCode()
        );
    }

    /**
     * The default locale is the prefix, so each language keeps its own cached copy of a URL.
     */
    protected String getFileNamePrefix(String url) {
        return Locale.getDefault().toString();
    }

    public void updateCachedFile(final WebView webView, final String urlForWebView) {
        // get HTML content from webview
        loadJavaScript("new XMLSerializer().serializeToString(document)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The script result arrives JSON-encoded, as a quoted string, so it is decoded to
                // a plain String before use.
                String htmlContent = JsonUtils.readFromContent(value, String.class);

                htmlContent = doSomeExtraContentOperationsBeforeSavingFile(htmlContent);

                //create File, in Android /data/data/... folder
                File destinationHtmlFile = getCachedFileForUrl(urlForWebView);

                // The callback runs later, after the evaluation. isAdded guards against writing
                // after the fragment has detached, and an empty result writes nothing.
                if (!TextUtils.isEmpty(htmlContent) && isAdded()) {

                    FileOutputStream outputStream = null;

                    try {
                        outputStream = new FileOutputStream(destinationHtmlFile);
                        // getBytes uses the platform default charset.
                        outputStream.write(htmlContent.getBytes());
                        outputStream.flush();
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        // The stream is closed on every path; a failure to close is ignored.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ex) {
                                // Nothing to do
                            }
                        }
                    }
                }
            }
        });
    }


    public void initWebViewSettings(WebView webView) {

        final WebSettings webSettings = webView.getSettings();

        // setup basic functions
        webSettings.setJavaScriptEnabled(true);

        // allow storing any local information
        webSettings.setDomStorageEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);

        // turn on cache, using the internal cache dir as app cache path
        webView.getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        // App cache is turned on after its path is set, so the WebView cache lives in the same
        // cache dir as the saved pages.
        webView.getSettings().setAppCacheEnabled(true);

        // allow reading cached file
        webSettings.setAllowFileAccess(true);

    }


    public WebViewClient getCachingWebViewClient() {
        return cachingWebViewClient;
    }

    public WebView getWebView() {
        return webView;
    }

    public JavascriptBridge getJavaScriptBridge() {
        return javaScriptBridge;
    }

    @Deprecated
    public static String getUrlForRawFile(@NonNull Context context,
                                          @RawRes int resId,
                                          @NonNull String fileExtension) {

        if (!TextUtils.isEmpty(fileExtension) && !fileExtension.startsWith(".")) {
            fileExtension = "." + fileExtension;
        }

        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder.append("file:///");
        fileNameBuilder.append(FILE_URL_ANDROID_RESOURCES);
        fileNameBuilder.append(context.getResources().getResourceTypeName(resId));
        fileNameBuilder.append("/");
        fileNameBuilder.append(context.getResources().getResourceEntryName(resId));
        fileNameBuilder.append(fileExtension);

        return fileNameBuilder.toString();
    }

    public static String getUrlForRawFile(@NonNull Context context,
                                          @RawRes int resId) {

        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder.append(FILE_URL_PATH_PREFIX);
        fileNameBuilder.append(FILE_URL_ANDROID_RESOURCES);
        fileNameBuilder.append(context.getResources().getResourceTypeName(resId));
        fileNameBuilder.append("/");
        fileNameBuilder.append(context.getResources().getResourceEntryName(resId));

        return fileNameBuilder.toString();
    }

    public static String getUrlForAssetFile(String file) {

        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder.append(FILE_URL_PATH_PREFIX);
        fileNameBuilder.append(FILE_URL_ANDROID_ASSETS);
        fileNameBuilder.append(file);

        return fileNameBuilder.toString();
    }
}
