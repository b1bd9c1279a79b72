/*
 * Converts values of type T to JSON text and back with Gson, reading through the stored TypeToken
 * so generic type arguments are kept.
 */
package de.elvivio.preferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GsonSerializer<T>(
    private val gson: Gson = Gson(),
    private val typeToken: TypeToken<T>,
) : Serializer<T> {

    override fun serialize(data: T): String =
        gson.toJson(data)

    override fun deserialize(string: String): T =
        gson.fromJson(string, typeToken)
}
