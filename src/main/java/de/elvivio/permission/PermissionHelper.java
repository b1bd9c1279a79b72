/*
 * Requests a runtime permission only when it is denied and reports the outcome to a consumer as
 * one of three integer codes. ensurePermission reads the current state through the ActivityStarter
 * and checks that the package declares the permission. It then hands the decision to the starter's
 * permission callback. The remaining helpers build and launch system settings intents that need no
 * Activity.
 */
package de.elvivio.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import de.elvivio.app.ActivityStarter;

public class PermissionHelper {

	/**
	 * Result codes given to the consumer of ensurePermission: 0 when usable, -1 when refused and
	 * the starter does not report a permanent decline, -2 when it does.
	 */
	public static final int PERMISSION_GRANTED = 0;
	public static final int PERMISSION_DECLINED_TEMPORARILY = -1;
	public static final int PERMISSION_DECLINED_PERMANENTLY = -2;

	public static void ensurePermission(@NonNull final ActivityStarter starter, @NonNull final String permission, int requestCode, @NonNull final Consumer<Integer> permissionConsumer) {
		Context context = starter.getContext();
		// Without a context nothing is checked and the consumer is never called.
		if (context == null) {
			return;
		}

		// Check if permission is granted
		if (starter.checkPermission(permission) == PackageManager.PERMISSION_DENIED) {
			// Check if app does request the permission
			if (isAppRequestingPermission(context, permission)) {
				starter.requestPermissionWithCallback(new ActivityStarter.OnRequestPermissionResultCallback() {
					@Override
					public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
						// Only one permission was requested, so the first grant result decides. A
						// null or empty result array counts as a refusal and is then split by
						// isPermissionDeclinedPermanently.
						if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							permissionConsumer.accept(PERMISSION_GRANTED);
						} else if (starter.isPermissionDeclinedPermanently(permission)) {
							permissionConsumer.accept(PERMISSION_DECLINED_PERMANENTLY);
						} else {
							permissionConsumer.accept(PERMISSION_DECLINED_TEMPORARILY);
						}
					}
				}, new String[] {permission}, requestCode);
				return;
			}
		}
		permissionConsumer.accept(PERMISSION_GRANTED);
	}

	@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "WeakerAccess"})
	public static boolean isAppRequestingPermission(@NonNull Context context, @NonNull String permission) {
		PackageManager pm = context.getPackageManager();
		try {
			// GET_PERMISSIONS makes requestedPermissions hold the permissions declared in the
			// manifest; without this flag the array stays null.
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (packageInfo == null) {
				return false;
			}

			String[] requestedPermissions = packageInfo.requestedPermissions;
			if (requestedPermissions == null) {
				return false;
			}

			// Uses an exact, case-sensitive match against each declared name, such as
			// android.permission.ACCESS_FINE_LOCATION.
			for (String requestedPermission : requestedPermissions) {
				if (permission.equals(requestedPermission)) {
					return true;
				}
			}
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startAppSettingsConfigActivity(@NonNull Context context) {
		Intent i = createSettingsIntent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI tells the details screen which app to show.
		i.setData(Uri.parse("package:" + context.getPackageName()));
		context.startActivity(i);
	}

	@NonNull
	public static Intent createSettingsIntent(@NonNull String action) {
		final Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// setFlags replaces all existing flags, so it must run before the addFlags calls.
		// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
		// out of the recent tasks list once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return intent;
	}
}
