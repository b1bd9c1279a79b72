/*
 * Turns each incoming push into a system notification that opens the app's main screen with the
 * push link attached. It overrides the library receiver's handling and reuses its helpers for the
 * intent, title, text, sound and channel.
 */
package de.melvafen.pollenflug.classes.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import de.elvivio.cloud.notification.SimpleNotificationReceiver
import de.elvivio.cloud.push.ElvivioNotification
import de.melvafen.pollenflug.MainActivity
import de.melvafen.pollenflug.R
import androidx.core.app.NotificationCompat

class MelvafenNotificationReceiver : SimpleNotificationReceiver() {
    override fun handleNotification(context: Context, notification: ElvivioNotification) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26, and creating a channel that already exists
        // does nothing, so this runs on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(createChannel())

        // The push's link reaches MainActivity as its deeplink extra; without one the app opens as usual.
        val intent = getIntent(context, notification).putExtra(MainActivity.EXTRA_DEEPLINK_STRING, notification.link?.toString())
        val pending = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(getSmallIcon(context, notification))
            .setContentTitle(getContentTitle(context, notification))
            .setContentText(getContentText(context, notification))
            .setAutoCancel(true)
            .setContentIntent(pending)

        val sound = getSound(context, notification)
        sound?.let { builder.setSound(it) }
        // The fixed id 0 means a new push replaces any notification still shown instead of adding
        // another.
        manager.notify(0, builder.build())
    }

    override fun getSmallIcon(context: Context, notification: ElvivioNotification): Int {
        return R.drawable.ic_notify
    }
}
