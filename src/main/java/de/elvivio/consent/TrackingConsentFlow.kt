package de.elvivio.consent

import android.content.Context
import de.elvivio.consent.dialog.ConsentDialog
import de.elvivio.consent.dialog.ImprintDialog
import de.elvivio.consent.dialog.PrivacyDialog

open class TrackingConsentFlow : ConsentDialog.NavigationListener, PrivacyDialog.ConfirmationListener {

    interface CompletionListener {
        fun onConsentFlowCompleted()
    }

    private val context: Context
    private val settings: List<PrivacyServiceSetting>
    private val imprintDialogProvider: ImprintDialogProvider
    private val privacyDialogProvider: PrivacyDialogProvider

    var completionListener: CompletionListener? = null

    /**
     * Each configuration runs right after its dialog is built and before show(). Dialogs are
     * created anew on each click, so a change applies to the next dialog built.
     */
    var consentDialogConfiguration: ConsentDialog.() -> Unit = { }
    var imprintDialogConfiguration: ImprintDialog.() -> Unit = { }
    var privacyDialogConfiguration: PrivacyDialog.() -> Unit = { }

    constructor(
        context: Context,
        settings: List<PrivacyServiceSetting>,
        imprintDialogProvider: ImprintDialogProvider,
        privacyDialogProvider: PrivacyDialogProvider
    ) {
        this.context = context
        this.settings = settings
        this.imprintDialogProvider = imprintDialogProvider
        this.privacyDialogProvider = privacyDialogProvider
    }

    /**
     * Convenience form that loads the imprint and privacy pages from the given URLs.
     */
    constructor(
        context: Context,
        settings: List<PrivacyServiceSetting>,
        imprintUrl: String,
        privacyUrl: String
    ) : this(
        context,
        settings,
        ImprintDialogProvider.WithUrl(imprintUrl),
        PrivacyDialogProvider.WithUrl(privacyUrl)
    )

    /**
     * Returns false without showing anything once the stored consent state is known, so it can be
     * called on every launch.
     */
    fun start(): Boolean {
        // If the consent state is already known, don't show the dialog again
        if (PrivacySettingStorage.isConsentStateKnown()) return false

        // Show the consent dialog
        createConsentDialog().show()

        // Report that the dialog has been shown
        return true
    }

    protected open fun createConsentDialog(): ConsentDialog {
        return ConsentDialog(context, this)
            .also { consentDialog ->
                // Apply the consent dialog configuration
                consentDialogConfiguration(consentDialog)
            }
    }

    protected open fun createImprintDialog(): ImprintDialog {
        return imprintDialogProvider.createDialog(context).also { imprintDialog ->
            // Apply the imprint dialog configuration
            imprintDialogConfiguration(imprintDialog)
        }
    }

    protected open fun createPrivacyDialog(): PrivacyDialog {
        return privacyDialogProvider.createDialog(context, settings, ::onPrivacySettingsConfirmed)
            .also { privacyDialog ->
                // Apply the privacy dialog configuration
                privacyDialogConfiguration(privacyDialog)
            }
    }

    /**
     * With an empty settings list the consent state is still marked known.
     */
    override fun onAcceptAllClicked(dialog: ConsentDialog) {
        settings.forEach { setting ->
            // Enable every service
            setting.isEnabled = true

            // Confirm every privacy setting
            setting.confirm()
        }

        // Close the consent dialog
        dialog.dismiss()

        // Notify about the known consent
        onConsentKnown()
    }

    override fun onRevokeAllClicked(dialog: ConsentDialog) {
        settings.forEach { setting ->
            // Disable every service
            setting.isEnabled = false

            // Confirm every privacy setting
            setting.confirm()
        }

        // Close the consent dialog
        dialog.dismiss()

        // Notify about the known consent
        onConsentKnown()
    }

    /**
     * The consent dialog is not dismissed, so the user still has to choose after closing the
     * imprint.
     */
    override fun onShowImprintClicked(dialog: ConsentDialog) {
        // Show the imprint dialog
        createImprintDialog().show()
    }

    /**
     * After this dismiss, completion comes only through onPrivacySettingsConfirmed; nothing here
     * reopens the consent dialog.
     */
    override fun onShowPrivacyClicked(dialog: ConsentDialog) {
        // Show the privacy dialog and dismiss the current dialog
        createPrivacyDialog().show()
        dialog.dismiss()
    }

    override fun onPrivacySettingsConfirmed(dialog: PrivacyDialog) {
        // Close the privacy dialog
        dialog.dismiss()

        // Notify about the known consent
        onConsentKnown()
    }

    /**
     * The flag is stored before the listener runs, so a listener that calls start() gets false.
     */
    protected open fun onConsentKnown() {
        // Remember that the consent state is now known
        PrivacySettingStorage.setConsentStateKnown(true)

        // Notify any observing completion listener
        completionListener?.onConsentFlowCompleted()
    }
}
