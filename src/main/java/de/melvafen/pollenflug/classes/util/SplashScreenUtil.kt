package de.melvafen.pollenflug.classes.util

import android.app.Activity
import android.os.Handler

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

object SplashScreenUtil {

    /**
     * Shows the splash screen for a minimum amount
     * of time when called from the activity.
     */
    @JvmStatic
    fun Activity.installSplashScreen(minTimeMillis: Long) {
        // Holds the splash screen until the delayed post flips it, so it shows for at least
        // minTimeMillis even if content is ready sooner.
        var keepOnScreen = true
        installSplashScreen().setKeepOnScreenCondition {
            keepOnScreen
        }
        Handler(this.mainLooper).postDelayed(
            { keepOnScreen = false },
            minTimeMillis
        )
    }
}
