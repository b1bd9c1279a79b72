/*
 * Runs loading work in the background. Pollen values are loaded first. Then an optional Location
 * is turned into a German zip code and city, which are saved. Finally the push backend data is
 * updated or cleared according to the user's preference. After that, onPostExecute runs the given
 * Runnable, if one was provided.
 */
package de.melvafen.pollenflug.gui.splash_activity.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.push.PushHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LoadDataTask extends ParallelTask<Location, Void, Void> {

    private final Context context;
    private final Runnable onFinishRunnable;

    public LoadDataTask(Context context, Runnable onFinishRunnable) {
        this.context = context;
        this.onFinishRunnable = onFinishRunnable;
    }

    @Override
    protected Void doInBackground(Location... params) {
        PollenValues.loadPollen(context);

        // A missing, empty or null location argument skips the zip lookup, but the pollen load and
        // the push update still run.
        if(params != null && params.length > 0) {
            final Location location = params[0];
            if (location != null) {
                getZipCode(location);
            }
        }
        updateBackendPushData();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if(onFinishRunnable != null) {
            onFinishRunnable.run();
        }
    }

    private void getZipCode(Location location) {
        Geocoder mGeocoder = new Geocoder(context, Locale.GERMAN);
        // IOException (no geocoder service or network) and IllegalArgumentException (coordinates
        // out of range) are swallowed, so a failed lookup simply saves nothing.
        try {
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null) {
                return;
            }
            for(Address address : addresses) {
                // Here the country code is compared case-sensitively to DE. The first matching
                // address that has a postal code is saved, together with its locality, which may
                // be null.
                if(address.getCountryCode() != null && address.getCountryCode().equals("DE") && address.getPostalCode() != null) {
                    PollenValues.saveZipAndCity(context, address.getPostalCode(), address.getLocality());
                    break;
                }
            }
        } catch (IOException | IllegalArgumentException e) { }
    }

    private void updateBackendPushData() {
        // The push_notifications preference counts as on when it has never been set.
        boolean pushNotifications = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_notifications", true);
        if (pushNotifications) {
            PushHelper.getInstance().updateDataOnBackend(context);
        } else {
            PushHelper.getInstance().clearDataOnBackend(context);
        }
    }
}
