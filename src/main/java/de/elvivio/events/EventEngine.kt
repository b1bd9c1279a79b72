package de.elvivio.events

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Keeps one EventState per event key as JSON in the private SharedPreferences file named
 * eventPreferencesStoreName. All reads and writes go through a lock on preferencesCache.
 */
class EventEngine @VisibleForTesting @JvmOverloads constructor(
        private val context: Context,
        private val eventPreferencesStoreName: String,
        private val gson: Gson = GsonBuilder()
                .registerTypeAdapter(EventState::class.java, EventStateDataTypeAdapter())
                .create()) {
    companion object {
        private const val DEFAULT_EVENT_PREFERENCES_STORE_NAME = "eventengine"
        private const val TAG = "EventEngine"

        /**
         * lateinit, so calling any static helper before init throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: EventEngine
            private set

        /**
         * Use this method to initialize the event engine.
         */
        @JvmStatic
        @JvmOverloads
        fun init(context: Context, eventPreferencesStoreName: String = DEFAULT_EVENT_PREFERENCES_STORE_NAME): EventEngine {
            // Each call replaces the shared engine, which starts with an empty cache and its own
            // lock.
            instance = EventEngine(context, eventPreferencesStoreName)
            return instance
        }

        /**
         * Use this method to enable logging whenever an event is fired.
         */
        @JvmStatic
        fun setLoggingEnabled(enabled: Boolean) {
            instance.loggingEnabled = enabled
        }

        @JvmStatic
        @JvmOverloads
        fun fire(eventName: String, count: Int = 1): EventState {
            return instance.fireEvent(eventName, count)
        }

        @JvmStatic
        @JvmOverloads
        fun fire(eventResId: Int, count: Int = 1): EventState {
            return instance.fireEvent(eventResId, count)
        }

        @JvmStatic
        fun reset(eventName: String): EventState {
            return instance.resetEvent(eventName)
        }

        @JvmStatic
        fun reset(eventResId: Int): EventState {
            return instance.resetEvent(eventResId)
        }

        @JvmStatic
        fun disable(eventName: String): EventState {
            return instance.disableEvent(eventName)
        }

        @JvmStatic
        fun disable(eventResId: Int): EventState {
            return instance.disableEvent(eventResId)
        }

        @JvmStatic
        fun getState(eventName: String): EventState {
            return instance.getEventState(eventName)
        }

        @JvmStatic
        fun getState(eventResId: Int): EventState {
            return instance.getEventState(eventResId)
        }
    }

    /**
     * Holds the states written by fire, disable and reset, and is also the lock object. It never
     * holds the states read on a cache miss.
     */
    private val preferencesCache = HashMap<String, EventState>()
    private var loggingEnabled: Boolean = false

    /**
     * Adds an occurrence to the given event, incrementing the counter by [count]. Also returns the updated event state.
     * @param eventResId String resource id, holding the event name to fire.
     * @param count Is an optional parameter to pass a custom count to the event counter.
     * @return The updated [EventState] of the event.
     */
    @JvmOverloads
    fun fireEvent(@StringRes eventResId: Int, count: Int = 1): EventState {
        val eventKey = context.getString(eventResId)
        return fireEvent(eventKey, count)
    }

    /**
     * Adds an occurrence to the given event, incrementing the counter by [count]. Also returns the updated event state.
     * @param eventKey String value, identifying the event.
     * @param count Is an optional parameter to pass a custom count to the event counter.
     * @return The updated [EventState] of the event.
     */
    @JvmOverloads
    fun fireEvent(eventKey: String, count: Int = 1): EventState {
        // The lock makes read, update and write atomic only within this engine. Another engine on
        // the same store name has its own lock.
        synchronized(preferencesCache) {
            val prefs = context.getSharedPreferences(eventPreferencesStoreName, Context.MODE_PRIVATE)
            // Reads from preferences, not the cache. A missing or unparsable entry starts from a
            // fresh EventState with count 0.
            val eventState = readFromPreferences(prefs, eventKey)
            // Adds count even while the event is disabled. A stored count of 2 fired with count 3
            // becomes 5.
            eventState.update(count)
            // core-ktx edit applies asynchronously by default, so the cache below is what makes
            // the new state visible right away.
            prefs.edit {
                putString(eventKey, gson.toJson(eventState))
            }
            // The same object is cached and returned. Calling update or disable on it later
            // changes what getEventState returns without writing preferences.
            preferencesCache[eventKey] = eventState
            log(String.format("Fired event %s: %s", eventKey, eventState.toLogString()))
            return eventState
        }
    }

    private fun readFromPreferences(sharedPreferences: SharedPreferences, eventKey: String): EventState {
        var result: EventState? = null
        try {
            // A missing key gives a null string, which Gson turns into a null result. Any parse
            // error is swallowed, and the event restarts from zero on its next write.
            result = gson.fromJson(sharedPreferences.getString(eventKey, null), EventState::class.java)
        } catch (t: Throwable) {
            // ignore
        }
        return result ?: EventState()
    }

    /**
     * Disables the the given event. Firing and counting the event won't have any effect for the time the event is disabled.
     * @param eventResId String resource id, holding the event name to disable.
     * @return The updated [EventState] of the event.
     */
    fun disableEvent(@StringRes eventResId: Int): EventState {
        val eventKey = context.getString(eventResId)
        return disableEvent(eventKey)
    }

    /**
     * Disables the the given event. Firing and counting the event won't have any effect for the time the event is disabled.
     * @param eventKey String value, identifying the event.
     * @return The updated [EventState] of the event.
     */
    fun disableEvent(eventKey: String): EventState {
        synchronized(preferencesCache) {
            val prefs = context.getSharedPreferences(eventPreferencesStoreName, Context.MODE_PRIVATE)
            val eventState = readFromPreferences(prefs, eventKey)
            // Count and timestamps are kept. count() reports 0 while disabled. Only resetEvent
            // clears the flag, by writing a fresh state.
            eventState.disable(true)
            prefs.edit {
                putString(eventKey, gson.toJson(eventState))
            }
            preferencesCache[eventKey] = eventState
            log(String.format("Fired event %s: %s", eventKey, eventState.toLogString()))
            return eventState
        }
    }

    /**
     * Reset the given event, clearing out last occurrence, first occurrence and counter.
     * @param eventResId String resource id, holding the event name to reset.
     * @return The reset [EventState].
     */
    fun resetEvent(@StringRes eventResId: Int): EventState {
        val eventKey = context.getString(eventResId)
        return resetEvent(eventKey)
    }

    /**
     * Reset the given event, clearing out last occurrence, first occurrence and counter.
     * @param eventKey String value, identifying the event.
     * @return The reset [EventState].
     */
    fun resetEvent(eventKey: String): EventState {
        synchronized(preferencesCache) {
            // The old state is not read. The fresh default clears count, both timestamps and the
            // disabled flag.
            val eventState = EventState()
            context.getSharedPreferences(eventPreferencesStoreName, Context.MODE_PRIVATE).edit {
                putString(eventKey, gson.toJson(eventState))
            }
            preferencesCache[eventKey] = eventState
            log(String.format("Reset event %s: %s", eventKey, eventState.toLogString()))
            return eventState
        }
    }

    /**
     * Returns the given events [EventState] object.
     * @param eventResId String resource id, holding the event name to load.
     * @return The [EventState] of the event.
     */
    fun getEventState(@StringRes eventResId: Int): EventState {
        val eventKey = context.getString(eventResId)
        return getEventState(eventKey)
    }

    /**
     * Returns the given events [EventState] object.
     * @param eventKey String value, identifying the event.
     * @return The [EventState] of the event.
     */
    fun getEventState(eventKey: String): EventState {
        synchronized(preferencesCache) {
            // A cache hit skips preferences. On a miss the state read is not cached, so the next
            // call reads preferences again.
            val eventState = preferencesCache[eventKey] ?: run {
                context.getSharedPreferences(eventPreferencesStoreName, Context.MODE_PRIVATE).let { prefs ->
                    readFromPreferences(prefs, eventKey)
                }
            }
            log(String.format("Loaded event %s: %s", eventKey, eventState.toLogString()))
            return eventState
        }
    }

    /**
     * Callers still format the message even when logging is off.
     */
    private fun log(logMessage: String) {
        if (loggingEnabled) {
            Log.d(TAG, logMessage)
        }
    }
}
