/*
 * Posts a system notification for each received ElvivioNotification. On Android O and later it
 * first registers a channel, then builds a NotificationCompat notification whose title, text,
 * icon, sound and tap action come from overridable hooks. The local id, derived from the
 * notification's id, is used both as the notification id and as the PendingIntent request code. A
 * later notification with the same id replaces the earlier one on screen.
 */
package de.elvivio.cloud.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import de.elvivio.cloud.push.ElvivioNotification

open class SimpleNotificationReceiver : ElvivioNotificationReceiver() {

    protected open val channelId = "default"
    protected open val channelName = "News & Updates"
    protected open val channelDescription: String? = null

    /**
     * From Android S on, a PendingIntent must declare its mutability. Earlier versions add no
     * flag.
     */
    protected open val pendingIntentImmutabilityFlag: Int
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                return PendingIntent.FLAG_IMMUTABLE
            else
                return 0
        }

    @TargetApi(Build.VERSION_CODES.O)
    public override fun handleNotification(context: Context, elvivioNotification: ElvivioNotification) {
        val notificationManager = context.getSystemService(NotificationManager::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // Runs for every notification. Creating a channel whose id already exists does not
            // create a duplicate.
            notificationManager!!.createNotificationChannel(createChannel())

        notificationManager!!.notify(
            getLocalNotificationId(elvivioNotification),
            createNotificationBuilder(context, elvivioNotification).build()
        )
    }

    @TargetApi(Build.VERSION_CODES.O)
    protected open fun createChannel(): NotificationChannel {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = channelDescription
        return channel
    }

    protected open fun createNotificationBuilder(
        context: Context,
        elvivioNotification: ElvivioNotification
    ): NotificationCompat.Builder {
        // channelId must match the channel registered in createChannel, or the notification is not
        // shown on Android O and later.
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentIntent(getPendingIntent(context, elvivioNotification))
            .setSmallIcon(getSmallIcon(context, elvivioNotification))
            .setContentTitle(getContentTitle(context, elvivioNotification))
            .setContentText(getContentText(context, elvivioNotification))
            .setAutoCancel(true)

        // When getSound returns null, the builder keeps its default and no sound is set
        // explicitly.
        getSound(context, elvivioNotification)?.let { builder.setSound(it) }

        return builder
    }

    protected open fun getLocalNotificationId(elvivioNotification: ElvivioNotification): Int {
        // Notifications without an id all get 0, so each one replaces the one shown before it.
        return elvivioNotification.id?.hashCode() ?: 0
    }

    protected open fun getContentTitle(context: Context, elvivioNotification: ElvivioNotification): String {
        return elvivioNotification.title
    }

    protected open fun getContentText(context: Context, elvivioNotification: ElvivioNotification): String {
        return elvivioNotification.body
    }


    protected open fun getPendingIntent(context: Context, elvivioNotification: ElvivioNotification): PendingIntent {
        // FLAG_ONE_SHOT makes the tap intent usable only once.
        return PendingIntent.getActivity(
            context, getLocalNotificationId(elvivioNotification),
            getIntent(context, elvivioNotification),
            PendingIntent.FLAG_ONE_SHOT or pendingIntentImmutabilityFlag
        )
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected open fun getIntent(context: Context, elvivioNotification: ElvivioNotification): Intent {
        val packageName = context.applicationContext.packageName
        // Throws through !! if the app has no launcher activity.
        val launchIntentForPackage = context.packageManager.getLaunchIntentForPackage(packageName)
        // Kotlin evaluates the infix calls left to right: (flags and not NEW_TASK) or CLEAR_TOP.
        launchIntentForPackage!!.flags =
            launchIntentForPackage.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv() or //These 2 lines clear the activity stack and bring the launcher activity to the foreground.
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        return launchIntentForPackage
    }


    protected open fun getSmallIcon(context: Context, elvivioNotification: ElvivioNotification): Int {
        return try {
            val packageName = context.applicationContext.packageName
            // If the lookup throws, for example NameNotFoundException, a stock system icon is
            // used.
            context.packageManager.getApplicationInfo(packageName, 0).icon
        } catch (e: Exception) {
            android.R.drawable.stat_notify_chat
        }

    }

    protected open fun getSound(context: Context, elvivioNotification: ElvivioNotification): Uri? {
        // Uses the system default notification sound. An override can return null so that no sound
        // is set.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }
}
