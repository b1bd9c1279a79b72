/*
 * Implements Updater on top of Google Play. canInstallUpdate asks the Play Core app-update manager
 * whether an update is available. update opens the app's Play Store details page and then passes
 * the current activity to ActivityHelper.finish.
 */
package de.elvivio.core.updater

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability

import de.elvivio.app.ActivityHelper
import de.elvivio.app.AppBaseActivity

class PlayStoreUpdater<T : Version> : Updater<T> {

    override fun canInstallUpdate(context: Context, version: T?): Boolean {
        var updateAvailable = false

        val appUpdateManager = AppUpdateManagerFactory.create(context)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // updateAvailable is set only from this success listener, and only when availability
        // equals UPDATE_AVAILABLE.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            updateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
        }

        return updateAvailable
    }

    override fun update(currentActivity: AppBaseActivity, version: T?) {
        val browserIntent = Intent(Intent.ACTION_VIEW)

        // The store URL is built from the running application's package name, so the page shown
        // always belongs to this app.
        browserIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + currentActivity.application.packageName)
        // If no app can handle the view intent, the exception is swallowed and the method carries
        // on.
        try {
            currentActivity.startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
        }

        // Runs whether or not the store page opened.
        ActivityHelper.finish(currentActivity as Activity)
    }
}
