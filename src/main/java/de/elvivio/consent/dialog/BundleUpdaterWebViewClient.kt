package de.elvivio.consent.dialog

import android.content.Context
import android.net.Uri
import de.elvivio.bundleupdater.BundleUpdater
import java.io.InputStream
import java.nio.charset.Charset

internal class BundleUpdaterWebViewClient : StreamWebViewClient {

    override val streamUrl: Uri

    private val bundleUpdater: BundleUpdater
    override val createStream: (Map<String, String>) -> InputStream

    constructor(
        context: Context,
        name: String,
        streamUrl: Uri,
        mimeType: String?,
        encoding: Charset,
        fallbackCreator: () -> InputStream
    ) : super(mimeType, encoding) {
        // Save the given stream URL
        this.streamUrl = streamUrl

        // Create a bundle updater with the given context & name
        this.bundleUpdater = BundleUpdater(context, name)

        // Define the stream creation
        this.createStream = { headers: Map<String, String> ->
            // Load the stream through the bundle updater, which falls back to the given creator
            bundleUpdater.getUpdatedStream(streamUrl.toString(), headers, fallbackCreator)
        }
    }
}
