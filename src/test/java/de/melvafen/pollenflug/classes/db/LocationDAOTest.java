/*
 * Runs the favourite-location store through one full cycle. A location is saved as a favourite,
 * then found by its zip and in the favourites list. It is then deleted as a favourite, after which
 * the zip is no longer a favourite while the location itself can still be looked up by that zip.
 */
package de.melvafen.pollenflug.classes.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.melvafen.pollenflug.entity.Ort;

@RunWith(RobolectricTestRunner.class)
public class LocationDAOTest {

    @Test
    public void favoriteIsAddedFoundAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        Ort dresden = new Ort();
        dresden.setName("Dresden");
        // The zip is an int, so its leading zero is not kept; every lookup below uses the same
        // 1067.
        dresden.setPlz(1067);
        dresden.setBundesland("Sachsen");
        dresden.setFavorite(true);

        assertTrue(LocationDAO.saveFavorite(context, dresden));
        assertTrue(LocationDAO.isZipFavorite(context, 1067));
        // Called with zip 0 and true, the query returns the one saved favourite. The last check
        // passes the zip with false and still finds Dresden, so removing the favourite leaves the
        // location row in place.
        List<Ort> favorites = LocationDAO.getLocations(context, 0, true);
        assertEquals(1, favorites.size());
        Ort stored = favorites.get(0);
        assertEquals("Dresden", stored.getName());
        assertEquals(1067, stored.getPlz());
        assertEquals("Sachsen", stored.getBundesland());

        assertTrue(LocationDAO.deleteFavorite(context, stored));
        assertFalse(LocationDAO.isZipFavorite(context, 1067));
        assertEquals(0, LocationDAO.getLocations(context, 0, true).size());
        assertEquals("Dresden", LocationDAO.getLocations(context, 1067, false).get(0).getName());
    }
}
