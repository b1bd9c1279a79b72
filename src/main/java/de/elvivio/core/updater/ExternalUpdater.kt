package de.elvivio.core.updater

import android.content.Context
import android.content.Intent

import de.elvivio.app.AppBaseActivity
import de.elvivio.app.BaseApplication
import de.elvivio.content.ApplicationPreferencesStore

abstract class ExternalUpdater<T : ExternalVersion>(private val externalUpdateListener: ExternalUpdateListener?) : Updater<T> {

    /**
     * When the check for new app updates in the google play disabled and a new update is found the updater check the
     * update consistency. It's done by matching the current installed version with the update version.
     * It could be that the user has a newer version because the testing software is newer than the live version.
     * We have to consider that when checking for an update.
     * When the update is deemed to be inconsistent, the app will not check for it again in the next check interval.
     * After this delay (three days by default) the update with the same version might be offered.
     */
    private var inconsistentUpdateDelay = INCONSISTENT_UPDATE_DELAY_DEFAULT

    private val currentAppVersionName: String
    private val previousAppVersionName: String
    private var isStartAfterUpdate: Boolean

    init {
        currentAppVersionName = BaseApplication.getInstance().baseApplicationInfo.versionName!!
        previousAppVersionName = BaseApplication.getInstance().previousBaseApplicationInfo?.versionName
                ?: DEFAULT_APP_VERSION
        isStartAfterUpdate = isUpdateStarted

        validateCurrentInstallation()

        // reset update starting flag
        isUpdateStarted = false
    }

    /**
     * Validates if the new update should be considered as inconsistent or consistent.
     * If a new update appears with a lower version code than the current installed, the current update is inconsistent
     * and has to be ignored.
     */
    private fun validateCurrentInstallation() {
        if (!isStartAfterUpdate) return

        val versionCompare = VersionNameValidator.compareVersions(currentAppVersionName, previousAppVersionName)

        isCurrentUpdateInconsistent = versionCompare == null || versionCompare <= 0
        lastUpdateTime = System.currentTimeMillis()

        externalUpdateListener?.onStartAfterUpdate(previousAppVersionName, currentAppVersionName)
    }

    override fun canInstallUpdate(context: Context, version: T?): Boolean {
        if (version == null) {
            return false
        }

        if (shouldIgnoreNewVersion(version.versionName)) {
            return false
        }

        latestUpdateVersionName = version.versionName

        // Returns null if the input strings are incorrect version name. In this case the latest update should be rejected
        val compareCandidates = VersionNameValidator.compareVersions(version.versionName, currentAppVersionName)

        return compareCandidates != null && compareCandidates > 0
    }

    /**
     * Checks if the given update version name should be ignored.
     *
     *
     * It will check if the latest recommended update was declared as inconsistent and if its ignoring delay
     * have passed.
     * It will consider if the new update has a newer version code, as normal.
     *
     * @param newVersionName the new update version name
     * @return true if the current update shouldn't be proceeded
     */
    private fun shouldIgnoreNewVersion(newVersionName: String): Boolean {
        val isLastUpdateTimeExpired = lastUpdateTime + inconsistentUpdateDelay < System.currentTimeMillis()
        val isNewVersionNameBigger: Boolean = VersionNameValidator.compareVersions(newVersionName, latestUpdateVersionName)?.let {
            it > 0
        } ?: false

        return isCurrentUpdateInconsistent && !isNewVersionNameBigger && !isLastUpdateTimeExpired
    }

    override fun update(currentActivity: AppBaseActivity, version: T?) {
        version ?: return
        val intent = createIntent(currentActivity, version.downloadUrl)
        currentActivity.startActivityForResultWithCallback({ _, _, _ -> isUpdateStarted = false }, intent, REQUEST_CODE)
        isUpdateStarted = true
    }

    fun setInconsistentUpdateDelay(delay: Long) {
        inconsistentUpdateDelay = delay
    }

    abstract fun createIntent(currentActivity: AppBaseActivity, downloadUrl: String): Intent

    interface ExternalUpdateListener {
        /**
         * Triggered when app start after the update.
         *
         * @param previousVersion - previous version of the application
         * @param newVersion - new version of the application
         */
        fun onStartAfterUpdate(previousVersion: String, newVersion: String)
    }

    companion object {
        private const val LAST_UPDATE_TIME_KEY = "external_updater_last_update_time"
        private const val LATEST_UPDATE_VERSION_KEY = "external_updater_latest_update_version"
        private const val UPDATE_INCONSISTENT_KEY = "external_updater_update_inconsistent"
        private const val UPDATE_STARTED_KEY = "external_updater_update_started"

        private const val DEFAULT_APP_VERSION = "0"

        // three days
        @JvmStatic
        protected val INCONSISTENT_UPDATE_DELAY_DEFAULT = 3 * 24 * 60 * 60 * 1000L

        @JvmStatic
        protected val REQUEST_CODE = 8361

        /**
         * Returns the value of the current inconsistent update for the app updater indication.
         * When the update is inconsistent [canInstallUpdate] may return false
         *
         * @return true if the current update is inconsistent
         * @see ExternalUpdater.inconsistentUpdateDelay
         */
        private var isCurrentUpdateInconsistent: Boolean
            get() = ApplicationPreferencesStore.getInstance().loadData(UPDATE_INCONSISTENT_KEY, false)
            set(inconsistent) = ApplicationPreferencesStore.getInstance().storeData(UPDATE_INCONSISTENT_KEY, inconsistent)

        private var lastUpdateTime: Long
            get() = ApplicationPreferencesStore.getInstance().loadData(LAST_UPDATE_TIME_KEY, 0L)
            set(value) = ApplicationPreferencesStore.getInstance().storeData(LAST_UPDATE_TIME_KEY, value)

        private var latestUpdateVersionName: String
            get() = ApplicationPreferencesStore.getInstance().loadData(LATEST_UPDATE_VERSION_KEY, DEFAULT_APP_VERSION)
            set(value) = ApplicationPreferencesStore.getInstance().storeData(LATEST_UPDATE_VERSION_KEY, value)

        /**
         * Use this method to determine if the update was started after searching for updates.
         * The updater has to check when showing fullscreen activity if the update is started from an activity.
         */
        private var isUpdateStarted: Boolean
            get() = ApplicationPreferencesStore.getInstance().loadData(UPDATE_STARTED_KEY, false)
            set(started) = ApplicationPreferencesStore.getInstance().storeData(UPDATE_STARTED_KEY, started)
    }
}
