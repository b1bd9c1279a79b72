package de.elvivio.util

import android.os.Handler

class SubsequentActionFilter @JvmOverloads constructor(
        private val filterStrategy: Strategy,
        private val pauseTimeMillis: Long = 1000L
) {

    /**
     * Handler() binds to the constructing thread's Looper, and delayed actions run on that thread.
     */
    private val handler: Handler = Handler()

    private var lastActionTimeMillis: Long = 0L

    /**
     * Execute the specified (runnable) action if it conforms with submission filter rules.
     *
     * @param action action to be executed
     */
    fun submit(action: () -> Unit) {
        submit(Runnable(action))
    }

    /**
     * Execute the specified (runnable) action if it conforms with submission filter rules.
     *
     * @param runnable action to be executed
     */
    fun submit(runnable: Runnable) {
        when (filterStrategy) {
            Strategy.EXECUTE_FIRST -> {
                val currentTimeMillis = System.currentTimeMillis()
                // With 1000ms, submissions at 0, 500 and 1200 run only at 0 and 1200. The window
                // restarts only when an action runs.
                if (currentTimeMillis >= lastActionTimeMillis + pauseTimeMillis) {
                    lastActionTimeMillis = currentTimeMillis
                    runnable.run()
                }
            }
            Strategy.EXECUTE_LATEST -> {
                // Removing every pending callback means only the last submission runs,
                // pauseTimeMillis after it arrives.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(runnable, pauseTimeMillis)
            }
        }
    }

    enum class Strategy {
        EXECUTE_FIRST, EXECUTE_LATEST
    }
}
