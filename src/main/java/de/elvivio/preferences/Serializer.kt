package de.elvivio.preferences

/**
 * Turns a value into the text a store keeps, and back.
 */
interface Serializer<T> {
    fun serialize(data: T): String
    fun deserialize(string: String): T
}
