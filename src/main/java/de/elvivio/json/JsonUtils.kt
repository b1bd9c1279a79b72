package de.elvivio.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import kotlin.jvm.JvmStatic

@Deprecated("The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
object JsonUtils {

    /**
     * Shared by every method here and mutable, so assigning a new instance changes how all later
     * reads and writes in this object serialize.
     */
    @JvmStatic
    var gson: Gson = GsonBuilder().create()

    /**
     * Gets a sample object of class inputClass and fills it with json information
     *
     * @return The content as an object, or null if the content could not be read or was invalid.
     */
    @JvmStatic
    fun <T> readFromContent(json: String?, cls: Class<T>): T? =
        runCatching { gson.fromJson(json, cls) }.getOrNull()

    /**
     * Any Gson failure, such as an element that does not match the class, is swallowed and
     * returned as null, so callers cannot tell a failure from a null result.
     */
    @JvmStatic
    fun <T> readFromElement(element: JsonElement?, cls: Class<T>): T? =
        runCatching { gson.fromJson(element, cls) }.getOrNull()

    /**
     * Creates a JSON representation of the given element.
     *
     * @param element the element to convert from.
     * @return The JSON representation of the given element, or null if it could not be created.
     */
    @JvmStatic
    fun <T> createFrom(element: T?): String? =
        runCatching { gson.toJson(element) }.getOrNull()
}
