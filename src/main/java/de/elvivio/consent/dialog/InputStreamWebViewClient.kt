/*
 * Wraps a caller-supplied stream factory, which receives request headers, as a StreamWebViewClient
 * served under a fixed URL.
 */
package de.elvivio.consent.dialog

import android.net.Uri
import java.io.InputStream
import java.nio.charset.Charset

internal class InputStreamWebViewClient(
    mimeType: String?,
    encoding: Charset,
    override val createStream: (headers: Map<String, String>) -> InputStream
) : StreamWebViewClient(mimeType, encoding) {

    /**
     * Every instance shares this constant URL, unlike BundleUpdaterWebViewClient's per-instance
     * one.
     */
    override val streamUrl: Uri = URL_CONTENT_STREAM
}
