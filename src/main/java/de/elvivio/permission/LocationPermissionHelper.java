/*
 * Checks whether device location is switched on and shows the prompts for when it is off or when
 * the location permission is missing. Both dialogs send their positive button to a system settings
 * screen through intents built by the inherited createSettingsIntent, so they can be started from
 * any Context. Their cancel buttons only close the dialog.
 */
package de.elvivio.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;

import de.melvafen.pollenflug.R;

public class LocationPermissionHelper extends PermissionHelper {

	/**
	 * Returns false when the LOCATION_MODE setting cannot be read. Any readable mode other than
	 * LOCATION_MODE_OFF, such as battery saving or high accuracy, counts as enabled.
	 */
	public static boolean isLocationEnabled(@NonNull Context context) {

		int locationMode = 0;

		try {
			locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return locationMode != Settings.Secure.LOCATION_MODE_OFF;
	}

	/**
	 * The positive button opens the system location source settings, where the user can switch
	 * location on.
	 */
	public static void showLocationServiceInactiveDialog(@NonNull final Context context) {
		new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.location_inactive_title))
			.setMessage(context.getString(R.string.location_inactive_message))
			.setPositiveButton(context.getString(R.string.location_button_settings), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startAppSettingsLocationActivity(context);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.create().show();
	}

	public static void showLocationNotLoadedToast(@NonNull Context context) {
		Toast.makeText(context, R.string.location_not_loaded_yet, Toast.LENGTH_LONG).show();
	}

	public static void startAppSettingsLocationActivity(@NonNull Context context) {
		// Relies on the inherited FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity
		// is started from a Context that is not an Activity.
		context.startActivity(createSettingsIntent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * The positive button opens this app's own details page in system settings, where the user can
	 * change its permissions; the dialog is then dismissed.
	 */
	public static void showNoLocationPermissionDialog(@NonNull final Context context) {
		new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.permission_location_title))
			.setMessage(context.getString(R.string.permission_location_message))
			.setPositiveButton(context.getString(R.string.permission_button_settings), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startAppSettingsConfigActivity(context);
					dialog.dismiss();
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.create().show();
	}
}
