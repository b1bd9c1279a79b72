package de.elvivio.consent.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StyleRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.elvivio.android.consent.R
import de.elvivio.android.consent.databinding.DialogPrivacyConsentBinding

/**
 * Bottom sheet dialog asking the user for their tracking consent, with options
 * to accept or revoke all services, or to show the imprint and privacy settings.
 */
open class ConsentDialog : BottomSheetDialog {

    /**
     * Protected so that subclasses overriding the hooks can still forward to it.
     */
    protected val navigationListener: NavigationListener

    interface NavigationListener {
        fun onAcceptAllClicked(dialog: ConsentDialog)
        fun onRevokeAllClicked(dialog: ConsentDialog)
        fun onShowImprintClicked(dialog: ConsentDialog)
        fun onShowPrivacyClicked(dialog: ConsentDialog)
    }

    /**
     * Defaults to the library's bottom sheet style; pass another style resource to restyle.
     */
    constructor(context: Context, navigationListener: NavigationListener, @StyleRes dialogStyleResId: Int = R.style.PrivacyBottomSheetDialog)
            : super(context, dialogStyleResId) {
        // Remember the given navigation listener
        this.navigationListener = navigationListener
    }

    /**
     * The content is built on every show() call, not in the constructor, so each call inflates a
     * fresh view and registers the click handlers again.
     */
    override fun show() {
        // Inflate the views
        val binding = DialogPrivacyConsentBinding.inflate(LayoutInflater.from(context))

        // Add handlers on button clicks
        binding.acceptAllButton.setOnClickListener { onAcceptAllClicked() }
        binding.revokeAllButton.setOnClickListener { onRevokeAllClicked() }
        binding.imprintButton.setOnClickListener { onShowImprintClicked() }
        binding.privacyButton.setOnClickListener { onShowPrivacyClicked() }

        // Use the inflated view
        setContentView(binding.root)

        // As we want the user to use one of the provided buttons to interact
        // with the dialog, it should not be cancelable
        setCancelable(false)

        // Show the configured dialog to the user
        super.show()
    }

    /**
     * None of the click hooks dismiss the dialog; the listener decides whether to close it.
     */
    protected open fun onAcceptAllClicked() {
        navigationListener.onAcceptAllClicked(this)
    }

    protected open fun onRevokeAllClicked() {
        navigationListener.onRevokeAllClicked(this)
    }

    protected open fun onShowImprintClicked() {
        navigationListener.onShowImprintClicked(this)
    }

    protected open fun onShowPrivacyClicked() {
        navigationListener.onShowPrivacyClicked(this)
    }
}
