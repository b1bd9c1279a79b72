/*
 * Builds a PrivacyDialog that shows a list of PrivacyServiceSetting entries beside
 * privacy-statement content. WithUrl loads the content from a URL with an optional stream
 * fallback, and Streamed loads it from a stream factory alone. Every variant gives the dialog a
 * Confirm button option whose listener forwards to the caller's onConfirmed. Every variant uses
 * the privacy_privacystatement string when no title is given.
 */
package de.elvivio.consent

import android.content.Context
import de.elvivio.android.consent.R
import de.elvivio.consent.dialog.PrivacyDialog
import java.io.InputStream
import java.nio.charset.Charset

interface PrivacyDialogProvider {
    /**
     * The settings list is passed to the dialog unchanged. onConfirmed receives whichever
     * PrivacyDialog the ConfirmationListener is called with.
     */
    fun createDialog(context: Context, settings: List<PrivacyServiceSetting>, onConfirmed: (PrivacyDialog) -> Unit): PrivacyDialog

    class WithUrl(
        private val url: String,
        private val title: String? = null,
        private val fallback: (() -> InputStream)? = null,
        private val fallbackMimeType: String? = null,
        private val fallbackEncoding: Charset = Charset.defaultCharset()
    ) : PrivacyDialogProvider {
        /**
         * Without a fallback, fallbackMimeType and fallbackEncoding are unused and the shorter
         * constructor is chosen.
         */
        override fun createDialog(context: Context, settings: List<PrivacyServiceSetting>, onConfirmed: (PrivacyDialog) -> Unit): PrivacyDialog =
            if (fallback != null) PrivacyDialog(
            context,
            settings,
            url,
            fallbackMimeType,
            fallbackEncoding,
            PrivacyDialog.ButtonOption.Confirm(PrivacyDialog.ConfirmationListener { onConfirmed(it) }),
            title ?: context.getString(R.string.privacy_privacystatement),
            fallback
            ) else PrivacyDialog(
            context,
            settings,
            url,
            PrivacyDialog.ButtonOption.Confirm(PrivacyDialog.ConfirmationListener { onConfirmed(it) }),
            title ?: context.getString(R.string.privacy_privacystatement)
        )
    }

    class Streamed(
        private val stream: (Map<String, String>) -> InputStream,
        private val title: String? = null,
        private val mimeType: String? = null,
        private val encoding: Charset = Charset.defaultCharset()
    ) : PrivacyDialogProvider {
        /**
         * The stream factory replaces the URL completely, so mimeType and encoding always reach
         * the dialog here.
         */
        override fun createDialog(context: Context, settings: List<PrivacyServiceSetting>, onConfirmed: (PrivacyDialog) -> Unit): PrivacyDialog =
            PrivacyDialog(
                context,
                settings,
                mimeType,
                encoding,
                PrivacyDialog.ButtonOption.Confirm(PrivacyDialog.ConfirmationListener { onConfirmed(it) }),
                title ?: context.getString(R.string.privacy_privacystatement),
                stream
            )
    }
}
