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

    /**
     * The WebView calls JSCallback on its own background thread. Posting through this handler
     * delivers results on the thread that created the bridge.
     */
    private final Handler mCallbackHandler = new Handler(Looper.myLooper());

    public JavascriptBridge(String jsObjectName) {
        this.jsObjectName = jsObjectName;
    }

    public JavascriptBridge(String jsObjectName, WebView webView) {
        this(jsObjectName);
        attach(webView);
    }

    /**
     * Must be called before evaluateJavascript, which uses mWebView.
     */
    public void attach(WebView view) {
        mWebView = view;
        view.addJavascriptInterface(this, jsObjectName);
    }

    public void detach(WebView view) {
        view.removeJavascriptInterface(jsObjectName);
    }

    @JavascriptInterface
    public void JSCallback(String param, String callbackId) {
        ValueCallback<String> callback = mCallbackMap.get(callbackId);
        if (callback != null)
            mCallbackHandler.post(() -> callback.onReceiveValue(param));
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        try {
            mWebView.evaluateJavascript(script, resultCallback);
        } catch (IllegalStateException e) {
            // Fallback: the result comes back through JSCallback, keyed by the callback's
            // toString. JSON.stringify matches the JSON-encoded result that evaluateJavascript
            // would give.
            if (resultCallback != null) {
                String callbackId = resultCallback.toString();
                mCallbackMap.put(callbackId, resultCallback);
                mWebView.loadUrl("javascript:" + jsObjectName + ".JSCallback(JSON.stringify(" + script + "),'" + callbackId + "')");
            } else {
                mWebView.loadUrl("javascript:" + script);
            }
        }
    }
}
