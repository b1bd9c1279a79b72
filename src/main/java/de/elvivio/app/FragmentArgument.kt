/*
 * Reads a fragment's arguments through Kotlin property delegation. The property's name is the
 * Bundle key, and the reified type picks the getter; Gson decodes any type not matched earlier
 * from a stored JSON string. The call fails instead of returning null.
 */
package de.elvivio.app

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import java.io.Serializable
import kotlin.reflect.KProperty

open class FragmentArgument {

    inline operator fun <reified T : Any> getValue(thisRef: Fragment, property: KProperty<*>): T {
        // With no arguments an empty Bundle is used, so the lookup ends in the error below.
        val bundle = thisRef.arguments ?: Bundle()
        val key = property.name
        var result: T? = null
        val gson = Gson()

        if (bundle.containsKey(key)) {
            when {
                // Parcelable is checked first, so a type that is both Parcelable and Serializable
                // is read with getParcelable.
                Parcelable::class.java.isAssignableFrom(T::class.java) -> result = bundle.getParcelable<Parcelable>(key) as T?
                // An interface such as List is read this way too when its stored value is
                // Serializable.
                Serializable::class.java.isAssignableFrom(T::class.java) || T::class.java.isInstance(bundle.getSerializable(key)) -> result = bundle.getSerializable(key) as T?
                T::class == String::class -> result = bundle.getString(key) as T?
                T::class == Int::class -> result = bundle.getInt(key) as T?
                T::class == Long::class -> result = bundle.getLong(key) as T?
                T::class == Float::class -> result = bundle.getFloat(key) as T?
                T::class == Boolean::class -> result = bundle.getBoolean(key) as T?
                // any other type is stored as a JSON string
                else -> result = gson.fromJson(bundle.getString(key), T::class.java)
            }
        }

        return result ?: error("Bundle value '$key' not found")
    }
}
