package de.elvivio.preferences

import java.lang.reflect.Type

/**
 * Two separate families: storeData and loadData for converted objects, and storeValue and
 * loadValue for Int, Long, Float, Boolean and String. In BasePreferencesStore a key should be read
 * by the family that wrote it, because loadValue returns the raw stored value while loadData
 * expects JSON text. The overloads taking a Type serve generic types, such as lists, whose element
 * type a Class cannot carry.
 */
interface KeyValueStore {

    /**
     * Stores a complex object.
     * The data gets converted to its caller type.
     *
     * @param key The key for the data
     * @param data The data to convert and store
     * @param <T> The type of the data
     */
    fun <T> storeData(key: String, data: T)

    /**
     * Stores a complex object with a 'parent' class.
     * Useful if you declared a variable of type e.g. List but want to store it as ArrayList.
     *
     *
     * If you only want to convert it to List but not load it as ArrayList this is still valid.
     * You only need the [Type] when loading.
     *
     * @param key The key for the data
     * @param data The data to convert and store
     * @param type The type of the data
     * @param <T> The type of the data
     */
    fun <T> storeData(key: String, data: T, type: Type)

    /**
     * Loads a complex object. Creates data from the json by creating the object using the class of the default value.
     *
     * @param key The key which points to the data
     * @param def The default value if no data was found
     * @param <T> The type of the default data
     * @return The loaded data as object or the provided default value if data couldn't be loaded
     */
    fun <T : Any> loadData(key: String, def: T): T

    /**
     * Loads a complex object with a 'parent' class. Creates data from the json by creating the object using a provided type (e.g. List, ...).
     * Useful if you declared a variable of type e.g. List but want to store it as ArrayList.
     *
     * @param key The key which points to the data
     * @param type the type of the data
     * @param <T> The type of the data
     * @return The loaded data as object or null if data couldn't be loaded
     */
    fun <T> loadData(key: String, type: Type): T?

    /**
     * Loads a complex object. Creates data from the json by creating the object using the provided class.
     *
     * @param key The key which points to the data
     * @param cls the [Class] of the data
     * @param <T> The type of the data
     * @return The loaded data as object or null if data couldn't be loaded
     */
    fun <T> loadData(key: String, cls: Class<T>): T?

    /**
     * Stores a primitive value in shared preferences.
     *
     * @param key The key for the value
     * @param value The primitive value. Only Integer, Long, Float, Boolean and String are allowed
     * @param <T>   The type
     * @throws IllegalArgumentException Only Integer, Long, Float, Boolean and String allowed
     */
    @Throws(IllegalArgumentException::class)
    fun <T> storeValue(key: String, value: T)

    /**
     * Loads a primitive value or returns a default if the value was not found.
     *
     * @param key The key for the value
     * @param defValue The value to return if no value was found
     * @return The value if finding it was successful, else the default value
     * @param <T> The type
     */
    fun <T> loadValue(key: String, defValue: T): T
}
