package de.elvivio.preferences

import android.content.SharedPreferences
import java.lang.reflect.Type

/**
 * Base class for storing preferences. Handles common code.
 * Uses JsonUtils to store and load data.
 */
abstract class BasePreferencesStore : KeyValueStore {

    protected abstract fun getSharedPreferences(): SharedPreferences

    override fun <T> storeData(key: String, data: T) {
        val editor = getSharedPreferences().edit()
        if (data != null) {
            // Null data removes the key rather than storing a JSON null, so loading afterwards
            // yields null or the given default.
            editor.putString(key, JsonUtils.createFrom(data))
        } else {
            editor.remove(key)
        }
        // apply writes to disk asynchronously. Reads through the same SharedPreferences see the
        // change immediately.
        editor.apply()
    }

    override fun <T> storeData(key: String, data: T, type: Type) {
        val editor = getSharedPreferences().edit()
        if (data != null) {
            editor.putString(key, JsonUtils.createFrom(data, type))
        } else {
            editor.remove(key)
        }
        editor.apply()
    }

    override fun <T> loadData(key: String, cls: Class<T>): T? {
        return JsonUtils.readFromContent(getSharedPreferences().getString(key, null), cls)
    }

    override fun <T> loadData(key: String, type: Type): T? {
        return JsonUtils.readFromContent<T>(getSharedPreferences().getString(key, null), type)
    }

    /**
     * The runtime class of def drives decoding, so a subclass instance as default decodes into
     * that subclass. A missing key or a failed read returns def.
     */
    override fun <T : Any> loadData(key: String, def: T): T =
        @Suppress("UNCHECKED_CAST")
        loadData(key, def::class.java as Class<T>) ?: def


    /**
     * Stores a primitive value in shared preferences.
     *
     * @param key The key for the value
     * @param value The primitive value. Only Integer, Long, Float, Boolean and String are allowed
     * @param <T>   The type
     * @throws IllegalArgumentException Only Integer, Long, Float, Boolean and String allowed
     */
    @Throws(IllegalArgumentException::class)
    override fun <T> storeValue(key: String, value: T) {
        val editor = getSharedPreferences().edit()
        when (value) {
            // Null removes the key, so loadValue afterwards returns its default.
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException(INVALID_CLASS_MESSAGE)
        }
        editor.apply()
    }

    override fun <T> loadValue(key: String, defValue: T): T {
        @Suppress("UNCHECKED_CAST")
        return getSharedPreferences().all[key] as T ?: defValue
    }

    companion object {

        private const val INVALID_CLASS_MESSAGE = "Only Integer, Long, Float, Boolean and String allowed"
    }
}
