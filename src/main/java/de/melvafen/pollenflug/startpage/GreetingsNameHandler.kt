package de.melvafen.pollenflug.startpage

import android.preference.PreferenceManager

import de.melvafen.pollenflug.app.MelvafenApp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class GreetingsNameHandler {
    private val prefs =
        PreferenceManager.getDefaultSharedPreferences(MelvafenApp.getInstance())

    /**
     * The user entered Greetings Name saved internally.
     */
    private var greetingName: String? by object : ReadWriteProperty<Any, String?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String? {
            // Reading through all with a safe cast means a value of another type under this key
            // reads as null instead of throwing.
            return if (prefs.contains("greetings_name")) {
                prefs.all["greetings_name"] as? String
            } else {
                null
            }
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            prefs.edit().also {
                // A null value removes the stored name
                if (value == null) {
                    it.remove("greetings_name")
                } else {
                    it.putString("greetings_name", value)
                }
                // apply() writes to disk asynchronously, but later reads through prefs see the new
                // value at once.
                it.apply()
            }
        }
    }

    /**
     * Function that loads the entered greeting name locally.
     */
    fun loadGreetingName(): String {
        return greetingName.orEmpty()
    }

    /**
     * Function that saves the user entered Greetings Name locally.
     */
    fun saveGreetingName(name: String?): String {
        // The return value matches loadGreetingName(): null comes back as an empty string.
        greetingName = name
        return name.orEmpty()
    }

}
