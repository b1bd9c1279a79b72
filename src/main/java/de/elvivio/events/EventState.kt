/*
 * Holds one event's counter, disabled flag and first and last occurrence times in epoch
 * milliseconds, and derives simple checks from them. update adds to the counter and stamps the
 * time, setting the first occurrence only while it is still zero. disable only flips the flag,
 * which makes count() report zero while the stored count is kept. The serialized names match the
 * keys the type adapter reads back.
 */
package de.elvivio.events

import android.text.format.DateUtils
import com.google.gson.annotations.SerializedName

class EventState(count: Int = 0,
                 disabled: Boolean = false,
                 firstOccurrence: Long = 0,
                 lastOccurrence: Long = 0) {

    @SerializedName("count")
    internal var count: Int = count
        private set

    @SerializedName("disabled")
    internal var disabled: Boolean = disabled
        private set

    @SerializedName("firstOccurrence")
    var firstOccurrence: Long = firstOccurrence
        private set

    @SerializedName("lastOccurrence")
    var lastOccurrence: Long = lastOccurrence
        private set

    /**
     * neverOccurred and firstOccurred read the stored count, not count(), so they ignore the
     * disabled flag.
     */
    val neverOccurred: Boolean
        get() = count == 0

    val firstOccurred: Boolean
        get() = count == 1

    @Deprecated("Property access syntax should be used instead", ReplaceWith("firstOccurrence"))
    fun firstOccurrence(): Long {
        return firstOccurrence
    }

    @Deprecated("Property access syntax should be used instead", ReplaceWith("lastOccurrence"))
    fun lastOccurrence(): Long {
        return lastOccurrence
    }

    fun count(): Int {
        // even though count is still saved, disabled events are always regarded as having occurred 0 times.
        return if (disabled) {
            0
        } else {
            count
        }
    }

    @Synchronized
    fun disable(disable: Boolean) {
        this.disabled = disable
    }

    @JvmOverloads
    @Synchronized
    fun update(count: Int = 1) {
        // A count of 0 still stamps the time: update(0) on a new state leaves count at 0 but sets
        // both timestamps.
        this.count += count
        lastOccurrence = System.currentTimeMillis()
        // Zero means "never set", so the first occurrence is stamped once, on the first update
        // after construction or reset.
        if (firstOccurrence == 0L) {
            firstOccurrence = lastOccurrence
        }
    }

    val occurredInLastDay: Boolean
        get() {
            val now = System.currentTimeMillis()
            // For a state that was never fired, lastOccurrence is 0, so the difference is far more
            // than a day and this returns false.
            return now - lastOccurrence < ONE_DAY_MS
        }

    @Deprecated("Property access syntax should be used instead", ReplaceWith("occurredInLastDay"))
    fun occurredInLastDay(): Boolean {
        return occurredInLastDay
    }

    @Deprecated("Property access syntax should be used instead", ReplaceWith("neverOccurred"))
    fun neverOccurred(): Boolean {
        return neverOccurred
    }

    @Deprecated("Property access syntax should be used instead", ReplaceWith("firstOccurred"))
    fun firstOccurred(): Boolean {
        return firstOccurred
    }

    fun toLogString(): String {
        // Logs the stored count, not count(), so a disabled event still shows its saved total.
        return "EventState{first=$firstOccurrence, last=$lastOccurrence, count=$count}"
    }

    companion object {
        private const val ONE_DAY_MS = DateUtils.DAY_IN_MILLIS
    }
}
