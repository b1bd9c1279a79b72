package de.melvafen.pollenflug.gui.settings_activity;

import android.content.Context;

import de.melvafen.pollenflug.entity.Ort;

import java.util.List;

/**
 * Helper interface defining the callbacks of {@link FavoriteLocationsActivity}.
 */
public interface FavoriteLocationsCallback {

    /**
     * Retrieves a context.
     * @return a <code>Context</code> to be used
     */
    Context getContext();


    /**
     * Displays an error message informing the user that an action failed.
     *
     * @param t The <code>Throwable</code> causing the error
     */
    void showError(Throwable t);


    /**
     * Displays that no data is available.
     */
    void showBlank();


    /**
     * Displays a list of favorite locations.
     *
     * @param locations a <code>List&lt;Ort&gt;</code> of locations
     */
    void showStoredLocations(List<Ort> locations);


    /**
     * Displays a list of queried locations.
     *
     * @param locations a <code>List&lt;Ort&gt;</code> of locations
     */
    void showQueriedLocations(List<Ort> locations);


    /**
     * Removes the given location from the displayed list.
     *
     * @param location the <code>Ort</code> to be removed
     */
    void removeLocation(Ort location);
}
