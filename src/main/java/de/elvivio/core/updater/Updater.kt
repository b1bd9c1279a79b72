/*
 * Contract for update strategies, typed by a Version subtype: check whether an update can be
 * installed, then run it from an activity.
 */
package de.elvivio.core.updater

import android.content.Context

import de.elvivio.app.AppBaseActivity

interface Updater<T : Version> {
    fun canInstallUpdate(context: Context, version: T?): Boolean
    fun update(currentActivity: AppBaseActivity, version: T?)
}
