/*
 * Exposes this object to a WebView's JavaScript under a chosen name and runs scripts with an
 * optional result callback. evaluateJavascript first tries the WebView's own call. If that throws
 * IllegalStateException, the callback is stored in mCallbackMap under a generated id, and the
 * script runs through a javascript: URL that passes the stringified result back into JSCallback.
 * attach must run before evaluateJavascript, because that is where the WebView reference is set.
 */
package de.elvivio.webkit;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;

public class JavascriptBridge {
    private final String jsObjectName;
    HashMap<String, ValueCallback<String>> mCallbackMap = new HashMap<>();
    private WebView mWebView;
    private int mNextCallbackId;

    /**
     * The Handler is bound to the looper of the thread that built the bridge. JavascriptInterface
     * methods are called on a WebView background thread, so JSCallback posts results back to this
     * looper.
     */
    private final Handler mCallbackHandler = new Handler(Looper.myLooper());

    public JavascriptBridge(String jsObjectName) {
        this.jsObjectName = jsObjectName;
    }

    public JavascriptBridge(String jsObjectName, WebView webView) {
        this(jsObjectName);
        attach(webView);
    }

    public void attach(WebView view) {
        mWebView = view;
        view.addJavascriptInterface(this, jsObjectName);
    }

    public void detach(WebView view) {
        view.removeJavascriptInterface(jsObjectName);
    }

    @JavascriptInterface
    public void JSCallback(String param, String callbackId) {
        ValueCallback<String> callback;
        synchronized (mCallbackMap) {
            // Removing the entry means each id delivers at most once; an unknown or repeated id is
            // ignored.
            callback = mCallbackMap.remove(callbackId);
        }
        if (callback != null)
            mCallbackHandler.post(() -> callback.onReceiveValue(param));
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        try {
            mWebView.evaluateJavascript(script, resultCallback);
        } catch (IllegalStateException e) {
            // Fallback: the result comes back through JSCallback, keyed by the callback's
            // toString plus a per-call number. JSON.stringify matches the JSON-encoded result that evaluateJavascript
            // would give.
            if (resultCallback != null) {
                String callbackId;
                synchronized (mCallbackMap) {
                    // The counter increments under the same lock as the put, so two pending calls
                    // with the same callback still get distinct ids, such as ..._0 and ..._1.
                    callbackId = resultCallback.toString() + "_" + (mNextCallbackId++);
                    mCallbackMap.put(callbackId, resultCallback);
                }
                mWebView.loadUrl("javascript:" + jsObjectName + ".JSCallback(JSON.stringify(" + script + "),'" + callbackId + "')");
            } else {
                mWebView.loadUrl("javascript:" + script);
            }
        }
    }
}
