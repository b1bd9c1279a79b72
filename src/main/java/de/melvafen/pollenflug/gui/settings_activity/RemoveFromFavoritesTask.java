/*
 * Deletes one favorite location through LocationDAO in the background and reports the outcome to
 * the callback. On success the callback removes the location from its list. On failure a long
 * toast shows an error string. The callback supplies the Context for both the database call and
 * the toast.
 */
package de.melvafen.pollenflug.gui.settings_activity;

import android.widget.Toast;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.db.LocationDAO;
import de.melvafen.pollenflug.entity.Ort;

public class RemoveFromFavoritesTask extends ParallelTask<Void, Void, Boolean> {

    FavoriteLocationsCallback mCallback;
    Ort                       mLocation;

    public RemoveFromFavoritesTask(FavoriteLocationsCallback callback, Ort location) {
        this.mCallback = callback;
        this.mLocation = location;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (isCancelled()) return false;
        return LocationDAO.deleteFavorite(mCallback.getContext(), mLocation);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A cancelled task shows nothing at all. This also hides the false that doInBackground
        // returns when it sees the cancellation.
        if (this.isCancelled()) return;
        if (result) {
            mCallback.removeLocation(mLocation);
        } else {
            Toast.makeText(mCallback.getContext(), mCallback.getContext().getString(R.string.fav_location_saved_error), Toast.LENGTH_LONG).show();
        }
    }
}
