/*
 * Broadcast receiver that decodes an ElvivioNotification, sent as JSON in an intent extra, and
 * passes it to the subclass's handleNotification. createNotificationReceivedIntent builds the
 * matching intent: the same action, the JSON under the same extra key, and delivery limited to the
 * app's own package. The sending and receiving Gson instances must serialize compatibly. Both
 * default to a plain Gson.
 */
package de.elvivio.cloud.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import de.elvivio.cloud.push.ElvivioNotification

abstract class ElvivioNotificationReceiver : BroadcastReceiver() {

    protected open val gson: Gson = Gson()

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (ACTION_PUSH_RECEIVE == intent.action) {
            // Gson returns null for a null or empty string, so a missing extra yields no
            // notification instead of an exception.
            val notification: ElvivioNotification? = gson.fromJson(
                intent.getStringExtra(KEY_PUSH_DATA),
                ElvivioNotification::class.java
            )
            notification?.let {
                handleNotification(context, it)
            }
        }
    }


    protected abstract fun handleNotification(context: Context, elvivioNotification: ElvivioNotification)

    companion object {
        const val ACTION_PUSH_RECEIVE = "de.elvivio.cloud.push.intent.RECEIVE"
        private const val KEY_PUSH_DATA = "de.elvivio.cloud.push.Data"

        @JvmStatic
        @JvmOverloads
        fun createNotificationReceivedIntent(
            context: Context,
            notification: ElvivioNotification,
            gson: Gson = Gson()
        ) : Intent {
            val intent = Intent(ACTION_PUSH_RECEIVE)
            intent.putExtra(KEY_PUSH_DATA, gson.toJson(notification))
            // Restricts delivery to components of the sending app's package.
            intent.setPackage(context.packageName)
            return intent
        }
    }
}
