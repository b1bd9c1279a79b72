/*
 * Base for push receivers that turns an incoming ElvivioNotification into a system notification.
 * When the notification carries an id, receipt is queued for tracking, and the content intent is
 * wrapped so that opening it goes through NotificationTrackingActivity, which reports the open. On
 * Android O and later the channel is created before posting, because the builder refers to it by
 * getChannelId. Subclasses supply the channel id, icon, sound, title, text and target intent.
 */
package de.elvivio.cloud.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import de.elvivio.app.BaseApplication;
import de.elvivio.cloud.push.ElvivioNotification;
import de.elvivio.cloud.push.ElvivioPushTrackNotificationWorker;
import de.elvivio.worker.AsyncWorkerManager;

public abstract class BaseNotificationReceiver extends ElvivioNotificationReceiver
{
	@Override
	public void handleNotification(@NonNull Context context, @NonNull ElvivioNotification notification)
	{
		final String notificationId = notification.getId();

		if (null != notificationId)
		{
			trackNotificationReceived(notificationId);
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Runs on every notification; the builder below names this channel, so it has to exist
			// on O and later.
			notificationManager.createNotificationChannel(createChannel());
		}

		Intent contentIntent = getContentIntent(notification);
		// Because & binds tighter than |, this clears FLAG_ACTIVITY_NEW_TASK and then adds
		// FLAG_ACTIVITY_CLEAR_TOP. The intent returned by the subclass is changed in place.
		contentIntent.setFlags(contentIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (null != notificationId)
		{
			// Only notifications with an id go through the tracking activity; without an id the
			// target intent is launched directly.
			contentIntent = NotificationTrackingActivity.createWrappedIntent(context, contentIntent, notificationId);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent gets the
		// latest extras. FLAG_ONE_SHOT lets it fire once and FLAG_IMMUTABLE stops other apps from
		// filling it in.
		PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Every notification is posted with id 0, so a new one replaces the one still shown
		// instead of stacking.
		int id = 0;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId())
				.setSmallIcon(getSmallIcon(notification))
				.setContentTitle(getContentTitle(notification))
				.setContentText(getContentText(notification))
				.setAutoCancel(true)
				.setContentIntent(contentPendingIntent);

		Uri soundUri = getSound(notification);
		if (null != soundUri)
		{
			builder.setSound(soundUri);
		}

		notificationManager.notify(id, builder.build());
	}

	/**
	 * Queues a RECEIVED event for the background tracking worker, using the application instance
	 * rather than the caller's context.
	 */
	protected static void trackNotificationReceived(@NonNull String notificationId)
	{
		AsyncWorkerManager<NotificationTracking> taskMngr = new AsyncWorkerManager<>(BaseApplication.getInstance());
		taskMngr.queueJob(
				"ElvivioPush_trackNotificationReceived",
				new NotificationTracking(notificationId, NotificationTracking.Event.RECEIVED),
				new ElvivioPushTrackNotificationWorker.Helper()
		);
	}

	/**
	 * Public so that NotificationTrackingActivity can queue the OPENED event when the user taps
	 * the notification.
	 */
	public static void trackNotificationOpened(@NonNull String notificationId)
	{
		AsyncWorkerManager<NotificationTracking> taskMngr = new AsyncWorkerManager<>(BaseApplication.getInstance());
		taskMngr.queueJob(
				"ElvivioPush_trackNotificationOpened",
				new NotificationTracking(notificationId, NotificationTracking.Event.OPENED),
				new ElvivioPushTrackNotificationWorker.Helper()
		);
	}

	@NonNull
	protected abstract String getChannelId();

	@RequiresApi(api = Build.VERSION_CODES.O)
	private NotificationChannel createChannel()
	{
		// The channel is user-visible as "Task" with default importance.
		NotificationChannel mChannel = new NotificationChannel(getChannelId(), "Task", NotificationManager.IMPORTANCE_DEFAULT);
		mChannel.setDescription("Task Channel");
		return mChannel;
	}

	@DrawableRes
	protected abstract int getSmallIcon(@NonNull ElvivioNotification notification);

	@Nullable
	protected abstract Uri getSound(@NonNull ElvivioNotification notification);

	@Nullable
	protected abstract String getContentTitle(@NonNull ElvivioNotification notification);

	@Nullable
	protected abstract String getContentText(@NonNull ElvivioNotification notification);

	/**
	 * Must not return null, because handleNotification changes its flags before wrapping it.
	 */
	@NonNull
	protected abstract Intent getContentIntent(@NonNull ElvivioNotification notification);
}
