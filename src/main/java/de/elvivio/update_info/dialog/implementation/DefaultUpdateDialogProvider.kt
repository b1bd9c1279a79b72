/*
 * Shows optional and forced update dialogs as platform AlertDialogs built around one inflated
 * content view. Both paths use getDialogContentView, which inflates the layout under the content
 * style, fills in the title, body, button text and app icon, and wires the update button to the
 * callback. The optional path also reveals the skip button and sends both skipping and cancelling
 * through the dialog's cancel listener to onDismissCallback. The forced path makes the dialog
 * non-cancelable and leaves the skip button as the layout defines it.
 */
package de.elvivio.update_info.dialog.implementation

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes
import de.elvivio.android.update_info.R
import de.elvivio.update_info.dialog.UpdateDialogProvider
import de.elvivio.update_info.dialog.UpdateDialogViewModel

/***
 * Default implementation for the update dialog.
 */
open class DefaultUpdateDialogProvider(@StyleRes themeResId: Int? = null): UpdateDialogProvider {

    /**
     * Theme of the AlertDialog window, kept separate from the style of the content inside it.
     */
    protected open val dialogThemeId = R.style.UpdateDialogTheme
    /**
     * The theme given to the constructor takes precedence; without one, the library's default
     * content style is used.
     */
    protected open val contentViewStyleId: Int = themeResId ?: R.style.DefaultUpdateInfoTheme

    override fun showOptionalUpdateDialog(context: Context,
                                         updateDialogViewModel: UpdateDialogViewModel,
                                         onUpdateCallback: () -> Unit,
                                         onDismissCallback: () -> Unit) {
        val dialogContentView = getDialogContentView(context, updateDialogViewModel, onUpdateCallback)
        val alertDialog = AlertDialog.Builder(context, dialogThemeId)
            .setView(dialogContentView)
            .setOnCancelListener { onDismissCallback() }
            .show()

        // The skip button is looked up after show(), because its listener needs the created
        // dialog. Null-aware calls let layouts without this id still work.
        val skipButton = dialogContentView.findViewById<Button>(R.id.skip_update_button)
        skipButton?.visibility = View.VISIBLE
        // cancel() fires the cancel listener set above, so the skip button, back press and touches
        // outside all end in onDismissCallback.
        skipButton?.setOnClickListener { alertDialog.cancel() }
    }

    override fun showForceUpdateDialog(context: Context,
                                      updateDialogViewModel: UpdateDialogViewModel,
                                      onUpdateCallback: () -> Unit) {
        val dialogContentView = getDialogContentView(context, updateDialogViewModel, onUpdateCallback)
        AlertDialog.Builder(context, dialogThemeId)
            .setView(dialogContentView)
            .setCancelable(false)
            .show()
    }

    protected open fun getDialogContentView(context: Context,
                                           updateDialogViewModel: UpdateDialogViewModel,
                                           onUpdateCallback: () -> Unit): View {

        // The themed wrapper makes the layout's style attributes resolve against
        // contentViewStyleId.
        val inflater =  LayoutInflater.from(ContextThemeWrapper(context, contentViewStyleId))
        // No parent is given because AlertDialog attaches the view through setView.
        val view = inflater.inflate(R.layout.update_info_view, null, false)

        val appIconImageView = view.findViewById<ImageView>(R.id.app_icon_image_view)
        val updateTitleTextView = view.findViewById<TextView>(R.id.update_title_text_view)
        val updateBodyTextView = view.findViewById<TextView>(R.id.update_body_text_view)
        val updateButton = view.findViewById<Button>(R.id.start_update_button)

        // Each view may be null if the layout lacks its id, and that field is then left unset.
        appIconImageView?.setImageDrawable(getAppIcon(context, contentViewStyleId))
        updateTitleTextView?.text = updateDialogViewModel.title
        updateBodyTextView?.text = updateDialogViewModel.bodyText
        updateButton?.text = updateDialogViewModel.updateButtonText
        updateButton?.setOnClickListener { onUpdateCallback() }

        return view
    }

    private fun getAppIcon(context: Context, @StyleRes themeResId: Int): Drawable {
        // Reads the app-icon attribute from the content style, and the TypedArray is recycled
        // right after reading.
        val typedArray = context.obtainStyledAttributes(themeResId, intArrayOf(R.attr.update_info_app_icon))
        val appIcon = typedArray.getDrawable(R.styleable.UpdateInfoDialog_update_info_app_icon)
        typedArray.recycle()

        // Uses the installed package's icon when the style defines none.
        return appIcon ?: getAppIconFromPackage(context)
    }

    private fun getAppIconFromPackage(context: Context) : Drawable {
        val packageManager = context.packageManager
        val packageName = context.packageName

        val applicationInfo = packageManager
            .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        val resourcesForApplication = packageManager
            .getResourcesForApplication(applicationInfo)

        // Loads the launcher icon at xxxhigh density rather than the device density.
        val packageIconDrawable = resourcesForApplication.getDrawableForDensity(
            applicationInfo.icon,
            DisplayMetrics.DENSITY_XXXHIGH,
            null)

        // Uses the package manager's own icon if that density lookup returns null.
        return packageIconDrawable ?: packageManager.getApplicationIcon(packageName)

    }
}
