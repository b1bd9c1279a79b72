/*
 * Serves a page from an InputStream in place of a network load and sends other top-level
 * navigations to external apps. Subclasses supply streamUrl and createStream. Main-frame requests
 * that match streamUrl, ignoring the query, get a response with the fixed mime type and encoding.
 * Other main-frame navigations go out through an ACTION_VIEW intent and are blocked in the
 * WebView, while subresources keep default handling.
 */
package de.elvivio.consent.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import java.io.InputStream
import java.nio.charset.Charset

abstract class StreamWebViewClient(
    private val mimeType: String?,
    private val encoding: Charset
) : WebViewClient() {

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // A new stream is created for each matching request and receives that request's headers.
        return if (request.isForMainFrame && isInputStream(request)) {
            WebResourceResponse(
                mimeType,
                encoding.name(),
                createStream(request.requestHeaders)
            )
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        // Returning true keeps the WebView on its current page; the stream URL loads normally so
        // the interceptor above can serve it.
        return if (request.isForMainFrame && !isInputStream(request)) {
            try {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
            } catch (e: ActivityNotFoundException) {
                // No installed app handles this URL; the WebView stays on its page.
            }
            true
        } else {
            super.shouldOverrideUrlLoading(view, request)
        }
    }

    // Matches requests for the stream URL, ignoring the query
    private fun isInputStream(request: WebResourceRequest) = request.url.scheme == streamUrl.scheme
            && request.url.authority == streamUrl.authority
            && request.url.port == streamUrl.port
            && request.url.pathSegments == streamUrl.pathSegments
            && request.url.fragment == streamUrl.fragment

    protected abstract val createStream: (Map<String, String>) -> InputStream
    protected abstract val streamUrl: Uri
}
