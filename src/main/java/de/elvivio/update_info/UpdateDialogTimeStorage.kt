/*
 * Stores in the shared preferences store the time the last optional update dialog was shown, and
 * reads it back.
 */
package de.elvivio.update_info

import de.elvivio.app.ApplicationPreferencesStore

/***
 * Store time of the last optional update dialog
 */
internal object UpdateDialogTimeStorage {

    private const val LAST_OPTIONAL_DIALOG_TIME_KEY = "last_optional_dialog_time"

    var lastOptionalDialogTime: Long
        get() {
            val lastOptionalDialogTime = ApplicationPreferencesStore
                .getInstance()
                .loadData<Long>(LAST_OPTIONAL_DIALOG_TIME_KEY, Long::class.java)
            // Returns 0 when the store yields null, so the first check always sees an old enough
            // time.
            return lastOptionalDialogTime ?: 0
        }
        set(value) {
            ApplicationPreferencesStore
                .getInstance()
                .storeData<Long>(LAST_OPTIONAL_DIALOG_TIME_KEY, value)
        }

}
