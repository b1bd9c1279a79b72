package de.melvafen.pollenflug.gui.settings_activity;

import android.widget.Toast;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.db.LocationDAO;
import de.melvafen.pollenflug.entity.Ort;

/**
 * Task that saves a location as favorite.
 * Shows a toast upon completion.
 */
public class AddToFavoritesTask extends ParallelTask<Void, Void, Boolean> {


    FavoriteLocationsCallback mCallback;

    Ort mLocation;

    /**
     * Defaults to true: after a successful save the location is removed from the displayed list
     * through removeLocation.
     */
    boolean mCallbackOnSuccess = true;


    /**
     * Constructor
     * @param callback the <code>FavoriteLocationsCallback</code>
     * @param location the <code>Ort</code> to be saved
     */
    public AddToFavoritesTask(FavoriteLocationsCallback callback, Ort location) {
        mCallback = callback;
        mLocation = location;
    }


    /**
     * Sets whether the view shall be updated when doInBackground returns <code>true</code>.
     * @param value if <code>true</code> an update will be triggered in {@link #onPostExecute(Object)}.
     * @return <code>this</code> for convenience
     */
    public AddToFavoritesTask setCallbackOnSuccess(boolean value) {
        mCallbackOnSuccess = value;
        return this;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        if (isCancelled()) {
            return false;
        }
        // The favorite flag is set on the passed Ort itself before saving, so the caller's object
        // stays marked even when the save fails.
        mLocation.setFavorite(true);
        return LocationDAO.saveFavorite(mCallback.getContext(), mLocation);
    }


    @Override
    protected void onPostExecute(Boolean result) {

        // A cancelled task shows no toast and leaves the list untouched.
        if (isCancelled()) {
            return;
        }

        if (!result) { // location was not saved
            Toast.makeText(mCallback.getContext(),
                    mCallback.getContext().getString(R.string.fav_location_not_saved),
                    Toast.LENGTH_LONG).show();

            return;
        }

        Toast.makeText(mCallback.getContext(),
                mCallback.getContext().getString(R.string.fav_location_saved),
                Toast.LENGTH_SHORT).show();

        // Turned off when the activity finishes right after saving, so the list need not change.
        if (mCallbackOnSuccess) {
            mCallback.removeLocation(mLocation);
        }
    }


}
