@file:JvmName("BundleUtilKt")

package de.elvivio.app

import android.os.Bundle
import android.os.Parcelable
import com.google.gson.Gson
import java.io.Serializable

/**
 * A null value removes the key. Types matched by no branch are stored as a JSON string, which
 * getValue reads back through Gson. Returns the bundle so calls can be chained.
 */
fun <T> Bundle.putValue(key: String, value: T, gson: Gson = Gson()): Bundle = apply {
    if (value == null) remove(key)
    else when (value) {
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is Boolean -> putBoolean(key, value)
        is Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)
        else -> putString(key, gson.toJson(value)) // fallback
    }
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> Bundle.getValue(key: String, gson: Gson = Gson()): T {
    // These branches must stay in step with putValue. JSON is read back only when T implements
    // neither Parcelable nor Serializable and the stored value is no Serializable T, as a list
    // read through List is.
    val value: T? = when {
        !containsKey(key) -> null
        Parcelable::class.java.isAssignableFrom(T::class.java) -> getParcelable<Parcelable>(key) as T?
        Serializable::class.java.isAssignableFrom(T::class.java) || T::class.java.isInstance(getSerializable(key)) -> getSerializable(key) as T?
        T::class == String::class -> getString(key) as T?
        T::class == Int::class -> getInt(key) as T?
        T::class == Long::class -> getLong(key) as T?
        T::class == Float::class -> getFloat(key) as T?
        T::class == Boolean::class -> getBoolean(key) as T?
        else -> gson.fromJson(getString(key), T::class.java)
    }
    // Both a missing key and a stored null throw.
    return value ?: throw IllegalStateException("Bundle value '$key' not found")
}
