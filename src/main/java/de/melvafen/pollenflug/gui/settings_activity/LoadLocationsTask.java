/*
 * Loads the stored locations through LocationDAO in the background and passes them to the
 * callback's showStoredLocations once it completes.
 */
package de.melvafen.pollenflug.gui.settings_activity;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.classes.db.LocationDAO;
import de.melvafen.pollenflug.entity.Ort;

import java.util.List;

/**
 * A task loading the saved locations.
 */
public class LoadLocationsTask extends ParallelTask<Void, Void, List<Ort>> {


    FavoriteLocationsCallback mCallback;


    /**
     * Constructor
     * @param callback a <code>FavoriteLocationsCallback</code>
     */
    public LoadLocationsTask(FavoriteLocationsCallback callback) {
        mCallback = callback;
    }


    @Override
    protected List<Ort> doInBackground(Void... voids) {

        // If the task is cancelled before it starts, it returns null without querying.
        return isCancelled() ? null : LocationDAO.getLocations(mCallback.getContext(), -1, true);
    }

    @Override
    protected void onPostExecute(List<Ort> result) {

        if (isCancelled()) {
            return;
        }

        // The DAO result is passed on unchanged, and a cancelled task skips the callback entirely.
        mCallback.showStoredLocations(result);
    }
}
