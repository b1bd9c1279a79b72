/*
 * Reads an Activity's intent extras through Kotlin property delegation, using the delegated
 * property's name as the extra key. The value is read by the first branch that matches the
 * property's type, with Gson JSON as the fallback, the same order Bundle.putValue writes in.
 */
package de.elvivio.app

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import com.google.gson.Gson
import java.io.Serializable
import kotlin.reflect.KProperty

open class ActivityExtra {

    @Suppress("UNCHECKED_CAST")
    inline operator fun <reified T : Any> getValue(thisRef: Activity, property: KProperty<*>): T {
        // An intent without extras is read as an empty bundle, so the key check yields null and
        // the getter throws.
        val bundle = thisRef.intent.extras ?: Bundle()
        val key = property.name
        val gson = Gson()

        val value: T? = when {
            !bundle.containsKey(key) -> null
            // Parcelable and Serializable are checked first, so any type implementing either one,
            // or an interface such as List whose stored value is Serializable, never takes the
            // JSON fallback.
            Parcelable::class.java.isAssignableFrom(T::class.java) -> bundle.getParcelable<Parcelable>(key) as T?
            Serializable::class.java.isAssignableFrom(T::class.java) || T::class.java.isInstance(bundle.getSerializable(key)) -> bundle.getSerializable(key) as T?
            T::class == String::class -> bundle.getString(key) as T?
            T::class == Int::class -> bundle.getInt(key) as T?
            T::class == Long::class -> bundle.getLong(key) as T?
            T::class == Float::class -> bundle.getFloat(key) as T?
            T::class == Boolean::class -> bundle.getBoolean(key) as T?
            else -> gson.fromJson(bundle.getString(key), T::class.java)
        }

        // A present key whose stored type differs from a primitive T still returns that getter's
        // default, such as 0.
        return value ?: throw IllegalStateException("Bundle value '$key' not found")
    }
}
