/*
 * Activity without any UI that a tracked notification opens. createWrappedIntent packs the real
 * target intent and the notification id into extras. On creation the activity reports the open,
 * starts the target and finishes at once.
 */
package de.elvivio.cloud.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NotificationTrackingActivity extends Activity
{
	private final static String EXTRA_TARGET_INTENT = "TargetIntent";
	private final static String EXTRA_NOTIFICATION_ID = "NotificationId";

	/**
	 * BaseNotificationReceiver calls this only when the notification has an id, after it has
	 * already cleared FLAG_ACTIVITY_NEW_TASK on the target.
	 */
	public static Intent createWrappedIntent(@NonNull Context context, @NonNull Intent targetIntent, @NonNull String notificationId)
	{
		Intent intent = new Intent(context, NotificationTrackingActivity.class);
		intent.putExtra(EXTRA_TARGET_INTENT, targetIntent);
		intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);

		/* start the target intent in a new task */
		targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (null != intent)
		{
			String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
			if (null != notificationId)
			{
				BaseNotificationReceiver.trackNotificationOpened(notificationId);
			}

			Intent targetIntent = intent.getParcelableExtra(EXTRA_TARGET_INTENT);

			if (null != targetIntent)
			{
				startActivity(targetIntent);
			}
		}

		// Finishes in every case, even when the extras are missing, so the activity never stays on
		// the back stack.
		finish();
	}
}
