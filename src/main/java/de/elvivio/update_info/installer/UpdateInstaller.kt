package de.elvivio.update_info.installer

import android.content.Context

/**
 * Interface for starting the update process of the app
 */
interface UpdateInstaller {

    /**
     * Called whenever the library wants to update the app to a new version.
     */
    fun startUpdate(context: Context, url: String)

}
