package de.elvivio.consent.dialog

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.annotation.StyleRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.elvivio.android.consent.R
import de.elvivio.android.consent.databinding.DialogPrivacyWebviewBinding
import de.elvivio.consent.BottomSheetWebView
import java.io.InputStream
import java.nio.charset.Charset

/**
 * The name to use for storing cached privacy notices
 */
private const val NAME_BUNDLE_UPDATER = "Elvivio_Consent_Content_Cache"

/**
 * The default url to use when initializing using an [InputStream] provider
 */
internal val URL_CONTENT_STREAM: Uri = Uri.parse("http://input_stream")

/**
 * Dialog class to showing [String] references remotely and locally using a [InputStream] provider function
 */
open class WebViewDialog private constructor (
        context: Context,

        /**
         * The title of this dialog
         */
        val title: String,

        /**
         * The url to load
         */
        private val url: String,

        /**
         * The client to use in the webview
         */
        private val webViewClient: WebViewClient?,

        /**
         * The theme style to use
         */
        @StyleRes dialogStyleResId: Int = R.style.PrivacyBottomSheetDialog): BottomSheetDialog(context, dialogStyleResId) {

    /**
     * Returns whether this dialog can be closed by the user initiated gestures
     */
    var isCancelable: Boolean = true
        // Only changed through setCancelable, which keeps the dialog flag, this property and the
        // sheet behaviour in step.
        private set

    /**
     * Returns whether or not JavaScript can be executed in the context of the [WebView]
     */
    public var isJavaScriptEnabled: Boolean = false


    /**
     * The [BottomSheetBehavior] connected to this dialog
     */
    private var behaviour: BottomSheetBehavior<View>? = null

    /**
     * Secondary constructor, using remote or bundle components
     *
     * @param context the context to access resources from
     * @param title the title of the dialog
     * @param url the url to load inside the webview, this can be local or remote url
     * @param dialogStyleResId the theme to use. Defaults to [R.style.PrivacyBottomSheetDialog]
     */
    constructor(context: Context, title: String, url: String, @StyleRes dialogStyleResId: Int = R.style.PrivacyBottomSheetDialog):
            this(context, title, url, null, dialogStyleResId)

    /**
     * Secondary constructor, using an [InputStream] provider
     *
     * The url cannot be loaded directly from an InputStream, so the [InputStream] will be provided
     * by the [client][webViewClient]. The provided is responsible for reading the [InputStream]
     *
     * @param context the context to access resources from
     * @param title the title of the dialog
     * @param url the url to load inside the webview, this can be local or remote url
     * @param mimeType the mime type of the returned [InputStream]
     * @param encoding the encoding of the [InputStream]
     * @param dialogStyleResId the theme to use. Defaults to [R.style.PrivacyBottomSheetDialog]
     * @param fallbackProvider the fallback provider of the content
     */
    constructor(context: Context, title: String, url: String, mimeType: String? = null, encoding: Charset = Charset.defaultCharset(), @StyleRes dialogStyleResId: Int = R.style.PrivacyBottomSheetDialog, fallbackProvider: () -> InputStream):
            this(context, title, url, BundleUpdaterWebViewClient(context, NAME_BUNDLE_UPDATER, Uri.parse(url), mimeType, encoding, fallbackProvider), dialogStyleResId)

    /**
     * Secondary constructor, using an [InputStream] provider
     *
     * The url cannot be loaded directly from an InputStream, so the [InputStream] will be provided
     * by the [client][webViewClient]. The provided is responsible for reading the [InputStream]
     *
     * @param context the context to access resources from
     * @param title the title of the dialog
     * @param mimeType the mime type of the returned [InputStream]
     * @param encoding the encoding of the [InputStream]
     * @param dialogStyleResId the theme to use. Defaults to [R.style.PrivacyBottomSheetDialog]
     * @param contentProvider the provider to use for acquiring the input stream
     */
    constructor (context: Context, title: String, mimeType: String? = null, encoding: Charset = Charset.defaultCharset(), @StyleRes dialogStyleResId: Int = R.style.PrivacyBottomSheetDialog, contentProvider: (headers: Map<String, String>) -> InputStream):
        this(context, title, URL_CONTENT_STREAM.toString(), InputStreamWebViewClient(mimeType, encoding, contentProvider), dialogStyleResId)

    
    // Each call inflates a fresh binding, replaces the content view and re-registers the show
    // listener, so state from an earlier show() is not reused.
    override fun show() {
        
        // Inflate the content against the appropriate theme
        val inflater = LayoutInflater.from(context)
        val ui = DialogPrivacyWebviewBinding.inflate(inflater)
        // The returned view is not attached here; only whether it is null decides the container's
        // visibility.
        val bottomSheet = inflateBottomSheet(inflater, ui.bottomSheetContainer)
        // A subclass returning null, as the default does, hides the container.
        ui.bottomSheetContainer.visibility = if (bottomSheet != null) View.VISIBLE else View.GONE

        // Setup the title and action
        ui.titleTextView.text = title
        // The close button mirrors isCancelable, since dragging and hiding are also disabled for a
        // non-cancelable dialog. It is set only here, so a later setCancelable call does not
        // change it until the next show().
        ui.actionCloseButton.visibility = if (!isCancelable) View.GONE else View.VISIBLE
        ui.actionCloseButton.setOnClickListener {
            cancel()
        }

        // Must come before super.show() so the dialog shows this content.
        setContentView(ui.root)

        // Runs once the window is shown, when ui.root's parent is the sheet view whose behaviour
        // is looked up. BottomSheetBehavior.from throws if that parent does not carry a
        // BottomSheetBehavior. The page load also starts only at this point.
        setOnShowListener {
            
            // Setting up the webview
            setupWebView(ui.webview)

            // Adjusting the bottom sheet behaviour
            setupBottomSheetBehaviour(ui.root)
        }

        // Show the dialog
        super.show()
    }

    // Before the dialog is shown, behaviour is still null. The stored isCancelable is then applied
    // when the behaviour is created.
    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        isCancelable = cancelable
        behaviour?.isDraggable = cancelable
        behaviour?.isHideable = cancelable
    }

    /**
     * Inflates a custom view to hold in this dialog
     * @param inflater the inflater to use
     * @param container the root of the bottom sheet
     * @return the inflated view, or null if there is none
     */
    protected open fun inflateBottomSheet(inflater: LayoutInflater, container: ViewGroup): View? = null

    /**
     * Handler when the [BottomSheetBehavior] is being created
     */
    private fun onBehaviourCreated(behaviour: BottomSheetBehavior<View>) {

        // Storing for future references
        this.behaviour = behaviour

        // Expanding the dialog, to prevent the content from collapsing the dialog and hiding it
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED

        // Disallowing collapsing to ensure only the webview is being moved to the top of the dialog
        behaviour.skipCollapsed = true

        // Enabling dragging of the dialog only if the dialog itself can be cancelled
        behaviour.isDraggable = isCancelable

        // Ensuring the dialog can be hidden by the user, thus allowing the dialog to be cancelled
        behaviour.isHideable = isCancelable
    }

    /**
     * Configures the webview and loads the url
     */
    private fun setupWebView(webview: BottomSheetWebView) {

        // Limiting the viewport of the web page to the view size
        webview.settings.useWideViewPort = true
        // Together with the wide viewport, this zooms the page out so its full width fits the
        // view.
        webview.settings.loadWithOverviewMode = true

        // Set the java script preference according to this dialogs configuration
        webview.settings.javaScriptEnabled = isJavaScriptEnabled

        // Set the client if present
        webViewClient?.let { webview.webViewClient = it }

        // Trigging the load
        webview.loadUrl(url)
    }

    /**
     * Binds a [BottomSheetBehavior] to the view, if possible
     */
    private fun setupBottomSheetBehaviour(view: View) {
        (view.parent as? View)?.let { BottomSheetBehavior.from(it) }?.also(::onBehaviourCreated)
    }

}
