package de.elvivio.consent.dialog

import android.content.Context
import de.elvivio.android.consent.R
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Dialog showing an imprint to the user.
 *
 * The imprint can be loaded from a URL, from a URL with a fallback stream, or from a stream provider.
 */
class ImprintDialog : WebViewDialog {

    // region URL

    constructor(context: Context, url: String, title: String = context.getString(R.string.privacy_imprint)) : super(context, title, url)

    // endregion

    // region URL with fallback stream

    constructor(
        context: Context,
        url: String,
        mimeType: String? = null,
        encoding: Charset = Charset.defaultCharset(),
        title: String = context.getString(R.string.privacy_imprint),
        fallbackProvider: () -> InputStream
    ) : super(context, title, url, mimeType, encoding, fallbackProvider = fallbackProvider)

    // endregion

    // region Stream provider

    constructor(
        context: Context,
        mimeType: String? = null,
        encoding: Charset = Charset.defaultCharset(),
        title: String = context.getString(R.string.privacy_imprint),
        contentProvider: (headers: Map<String, String>) -> InputStream
    ) : super(context, title, mimeType, encoding, contentProvider = contentProvider)

    // endregion
}
