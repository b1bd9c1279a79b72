/*
 * Builds an ImprintDialog for a Context in one of two ways. WithUrl loads a URL and passes along
 * an optional stream fallback, with its MIME type and charset. Streamed builds the dialog from a
 * stream factory alone; that factory receives a string map. Both variants use the privacy_imprint
 * string resource when no title is given.
 */
package de.elvivio.consent

import android.content.Context
import de.elvivio.android.consent.R
import de.elvivio.consent.dialog.ImprintDialog
import java.io.InputStream
import java.nio.charset.Charset

interface ImprintDialogProvider {
    fun createDialog(context: Context): ImprintDialog

    class WithUrl(
        private val url: String,
        private val title: String? = null,
        private val fallback: (() -> InputStream)? = null,
        private val fallbackMimeType: String? = null,
        private val fallbackEncoding: Charset = Charset.defaultCharset()
    ) : ImprintDialogProvider {
        /**
         * With a fallback, the longer constructor gets the fallback, its MIME type and its
         * charset. Without one, fallbackMimeType and fallbackEncoding are ignored.
         */
        override fun createDialog(context: Context): ImprintDialog = if (fallback != null)
            ImprintDialog(
                context,
                url,
                fallbackMimeType,
                fallbackEncoding,
                title ?: context.getString(R.string.privacy_imprint),
                fallback
            ) else ImprintDialog(
            context, url, title ?: context.getString(R.string.privacy_imprint)
        )
    }

    /**
     * The stream function goes to the dialog unchanged, and ImprintDialog decides what map it is
     * called with.
     */
    class Streamed(
        private val stream: (Map<String, String>) -> InputStream,
        private val title: String? = null,
        private val mimeType: String? = null,
        private val encoding: Charset = Charset.defaultCharset()
    ) : ImprintDialogProvider {
        override fun createDialog(context: Context): ImprintDialog =
            ImprintDialog(
                context,
                mimeType,
                encoding,
                title ?: context.getString(R.string.privacy_imprint),
                stream
            )
    }
}
