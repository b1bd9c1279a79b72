package de.elvivio.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * A [BasePreferencesStore] on the private SharedPreferences file [name] of [context].
 */
open class PreferencesStore(private val context: Context, val name: String) : BasePreferencesStore() {

    override fun getSharedPreferences(): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
