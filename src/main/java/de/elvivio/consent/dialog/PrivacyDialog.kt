/*
 * Shows a dialog whose web content comes from a URL, a URL with a fallback stream, or a stream
 * built from request headers, and whose bottom sheet lists each PrivacyServiceSetting as a switch.
 * The three constructors pass the content source and title to WebViewDialog and store the settings
 * and a ButtonOption. When inflateBottomSheet runs, the ButtonOption decides three things: which
 * button shows, whether toggling a switch confirms the setting at once, and whether the dialog can
 * be cancelled. ServiceAdapter writes switch changes straight into the shared setting objects, so
 * the buttons and the list act on the same state.
 */
package de.elvivio.consent.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.LinearLayoutManager

import de.elvivio.adapter.BaseRecyclerAdapter
import de.elvivio.adapter.BaseViewHolder
import de.elvivio.android.consent.R
import de.elvivio.android.consent.databinding.PrivacyOptionsBinding
import de.elvivio.consent.PrivacyServiceSetting

import java.io.InputStream
import java.nio.charset.Charset

class PrivacyDialog : WebViewDialog {
    /**
     * Selects the bottom-sheet button: Confirm shows the confirm button, RevokeAll shows the
     * revoke-all button, and None shows neither.
     */
    sealed class ButtonOption {
        /**
         * The flag defaults to true; when set, each setting's isEnabled is overwritten with its
         * initialValueForConfirmation as the sheet is inflated.
         */
        class Confirm(
            val confirmationListener: ConfirmationListener,
            val suggestDifferentValuesForConfirmation: Boolean = true
        ) : ButtonOption()

        object None : ButtonOption()
        object RevokeAll : ButtonOption()
    }

    /**
     * Called after every setting has been confirmed by the confirm button.
     */
    fun interface ConfirmationListener {
        fun onPrivacySettingsConfirmed(dialog: PrivacyDialog)
    }

    private val settings: List<PrivacyServiceSetting>
    private val buttonOption: ButtonOption

    constructor(
        context: Context,
        settings: List<PrivacyServiceSetting>,
        url: String,
        buttonOption: ButtonOption = ButtonOption.None,
        title: String = context.getString(R.string.privacy_privacystatement)
    ) : super(context, title, url) {
        this.settings = settings
        this.buttonOption = buttonOption
    }

    constructor(
        context: Context,
        settings: List<PrivacyServiceSetting>,
        url: String,
        mimeType: String? = null,
        encoding: Charset = Charset.defaultCharset(),
        buttonOption: ButtonOption = ButtonOption.None,
        title: String = context.getString(R.string.privacy_privacystatement),
        fallbackProvider: () -> InputStream
    ) : super(context, title, url, mimeType, encoding, fallbackProvider = fallbackProvider) {
        this.settings = settings
        this.buttonOption = buttonOption
    }

    constructor(
        context: Context,
        settings: List<PrivacyServiceSetting>,
        mimeType: String? = null,
        encoding: Charset = Charset.defaultCharset(),
        buttonOption: ButtonOption = ButtonOption.None,
        title: String = context.getString(R.string.privacy_privacystatement),
        contentProvider: (Map<String, String>) -> InputStream
    ) : super(context, title, mimeType, encoding, contentProvider = contentProvider) {
        this.settings = settings
        this.buttonOption = buttonOption
    }

    override fun inflateBottomSheet(inflater: LayoutInflater, container: ViewGroup): View {
        val binding = PrivacyOptionsBinding.inflate(inflater, container, true)
        // Declared lateinit because the revoke-all click handler needs the adapter, yet the
        // adapter can only be built after the when block yields requiresConfirmation; the handler
        // cannot run before inflation returns.
        lateinit var adapter: ServiceAdapter

        // True when changes need an explicit confirmation: they are not confirmed
        // on toggle and the dialog cannot be cancelled
        val requiresConfirmation = when (buttonOption) {
            is ButtonOption.Confirm -> {
                binding.confirmButton.visibility = View.VISIBLE
                binding.revokeAllButton.visibility = View.GONE
                binding.confirmButton.setOnClickListener {
                    // Settings are confirmed before the listener runs, so the listener sees them
                    // already confirmed.
                    settings.forEach(PrivacyServiceSetting::confirm)
                    buttonOption.confirmationListener.onPrivacySettingsConfirmed(this)
                }

                // This runs before the adapter is created, so the switches show the suggested
                // values instead of the current ones.
                if (buttonOption.suggestDifferentValuesForConfirmation) {
                    settings.forEach {
                        it.isEnabled = it.initialValueForConfirmation
                    }
                }

                true
            }
            is ButtonOption.RevokeAll -> {
                binding.confirmButton.visibility = View.GONE
                binding.revokeAllButton.visibility = View.VISIBLE
                binding.revokeAllButton.setOnClickListener {
                    // Each setting is switched off and confirmed, and the data-set change makes
                    // the adapter rebind so the visible switches turn off as well.
                    settings.forEach {
                        it.isEnabled = false
                        it.confirm()
                    }
                    adapter.notifyDataSetChanged()
                }

                false
            }
            is ButtonOption.None -> {
                binding.confirmButton.visibility = View.GONE
                binding.revokeAllButton.visibility = View.GONE

                false
            }
        }

        // Here confirmOnChange is the inverse of requiresConfirmation: with RevokeAll or None each
        // toggle confirms at once, while with Confirm toggles stay unconfirmed until the button is
        // pressed.
        adapter = ServiceAdapter(context, settings, !requiresConfirmation)
        setCancelable(!requiresConfirmation)

        binding.privacySettingsRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.privacySettingsRecyclerView.adapter = adapter

        return binding.root

    }

    private class ServiceAdapter(
        context: Context,
        items: List<PrivacyServiceSetting>,
        private val confirmOnChange: Boolean
    ) : BaseRecyclerAdapter<PrivacyServiceSetting>(items) {
        private val layoutInflater = LayoutInflater.from(context)

        override fun inflateItemView(itemViewType: Int, parent: ViewGroup): View {
            return layoutInflater.inflate(R.layout.privacy_item_service, parent, false)
        }

        override fun fillItemView(holder: BaseViewHolder<PrivacyServiceSetting>) {
            val choice = holder.item
            // The non-null assertion fails at bind time if the item layout has no switch_service
            // view.
            val enableCheckbox =
                holder.itemView.findViewById<CompoundButton>(R.id.switch_service)!!
            enableCheckbox.text = choice.displayName
            // A recycled view still holds a listener tied to its previous setting; clearing it
            // stops the isChecked assignment below from writing into, and confirming, that other
            // setting.
            enableCheckbox.setOnCheckedChangeListener(null)
            enableCheckbox.isChecked = choice.isEnabled
            // Only real user toggles reach this listener, because it is attached after the checked
            // state has been set.
            enableCheckbox.setOnCheckedChangeListener { _, isChecked ->
                choice.isEnabled = isChecked
                if (confirmOnChange) {
                    choice.confirm()
                }
            }
        }
    }
}
