/*
 * Writes EventState through a plain Gson, which uses the field names, and reads it back by hand.
 * Reading accepts both the single-letter keys and the full names. Missing fields default to zero
 * or false, and unknown names are skipped.
 */
package de.elvivio.events

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * This Class is used as a temporary fix to migrate broken parameter names
 */
@Deprecated("This class is used as a temporary fix to migrate broken parameter names")
internal class EventStateDataTypeAdapter : TypeAdapter<EventState>() {

    /**
     * Writing goes through a separate Gson without this adapter. Delegating to a Gson that has
     * this adapter registered would call write again.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    override fun write(out: JsonWriter, value: EventState) {
        gson.toJson(value, value.javaClass, out)
    }

    override fun read(jsonReader: JsonReader): EventState {
        jsonReader.beginObject()
        var count = 0
        var firstOccurrence = 0L
        var lastOccurrence = 0L
        var disabled = false
        while (jsonReader.hasNext()) {
            when (jsonReader.peek()) {
                JsonToken.NAME -> {
                    val name = jsonReader.nextName()
                    when (name) {
                        "a", "firstOccurrence" -> firstOccurrence = jsonReader.nextLong()
                        "b", "lastOccurrence" -> lastOccurrence = jsonReader.nextLong()
                        "c", "count" -> count = jsonReader.nextInt()
                        "disabled" -> disabled = jsonReader.nextBoolean()
                        else -> jsonReader.skipValue()
                    }
                }
                else -> jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        // If a key appears twice, or in both its short and long form, the later value wins.
        return EventState(count, disabled, firstOccurrence, lastOccurrence)
    }
}
