package de.elvivio.update_info.installer.implementation

import android.content.Context
import android.content.Intent
import android.net.Uri
import de.elvivio.update_info.installer.UpdateInstaller

/**
 * Starts the update by opening its URL, e.g. the app's store page, in the app that shows it.
 */
class DefaultUpdateInstaller : UpdateInstaller {

    override fun startUpdate(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
