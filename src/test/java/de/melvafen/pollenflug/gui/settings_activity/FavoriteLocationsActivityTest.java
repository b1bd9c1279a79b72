/*
 * Tests the favourite locations screen while GeocoderShadow answers lookups from two addresses,
 * Freiburg and Dresden. The first test searches from the main screen's city label, saves the hit
 * through the long-press action menu, goes back to the favourites and chooses it. The second
 * removes a saved favourite. The third covers the current-location row, first with the location
 * permission granted and then with it denied for good. rows reads the visible list, while
 * longPress, actionMenu and find drive the action mode, whose menu is found by walking the view
 * tree.
 */
package de.melvafen.pollenflug.gui.settings_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.db.LocationDAO;
import de.melvafen.pollenflug.entity.Ort;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class FavoriteLocationsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void geocoder() {
        // ADDRESSES is static and outlives each test, so it is cleared before the two addresses
        // are added.
        GeocoderShadow.ADDRESSES.clear();
        GeocoderShadow.ADDRESSES.add(GeocoderShadow.address("79098", "Freiburg im Breisgau", 47.99, 7.85));
        GeocoderShadow.ADDRESSES.add(GeocoderShadow.address("01067", "Dresden", 51.05, 13.74));
        LauncherTestSupport.skipFirstStart();
    }

    @Test
    public void searchSaveAndChooseALocationStoresItAndReturnsIt() {
        Activity main = LauncherTestSupport.launch().get();
        // Clicking the current city's text on the main screen opens the location screen, which
        // startedFrom then builds.
        LauncherTestSupport.clickText(main, PollenValues.loadCity(context));
        Activity locations = startedFrom(main);

        EditText search = locations.findViewById(R.id.searchView);
        search.setText("Freiburg");
        // The search runs on the keyboard's search action. Freiburg is a prefix of one locality,
        // so one row appears, showing the zip and then the city.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LauncherTestSupport.idle();
        assertEquals(List.of("79098 Freiburg im Breisgau"), rows(locations));

        // long press: save the hit as favourite
        longPress(locations, 0);
        // item_save stores the row as a favourite, and getLocations with true then finds one under
        // 79098.
        actionMenu(locations).performIdentifierAction(R.id.item_save, 0);
        LauncherTestSupport.idle();
        assertEquals(1, LocationDAO.getLocations(context, 79098, true).size());

        // back to the favourites, where it is now, and choose it
        ((FavoriteLocationsActivity) locations).getOnBackPressedDispatcher().onBackPressed();
        LauncherTestSupport.idle();
        assertEquals(List.of(current(), "79098 Freiburg im Breisgau"), rows(locations));
        ListView list = locations.findViewById(R.id.listLocation);
        // Position 1 chooses Freiburg, since row 0 is the current location.
        list.performItemClick(list.getChildAt(1), 1, 0);

        assertTrue(locations.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());
        Intent result = shadowOf(locations).getResultIntent();
        assertEquals(79098, result.getIntExtra("zip_code", 0));
        assertEquals("Freiburg im Breisgau", result.getStringExtra("city"));
        // Choosing a row also stores it as the app's zip and city.
        assertEquals("79098", PollenValues.loadZIP(context));
        assertEquals("Freiburg im Breisgau", PollenValues.loadCity(context));
    }

    @Test
    public void removingAFavouriteTakesItOffTheList() {
        Ort dresden = new Ort();
        // The zip is stored as an int, so the row reads 1067 without the leading zero.
        dresden.setPlz(1067);
        dresden.setName("Dresden");
        dresden.setFavorite(true);
        LocationDAO.saveFavorite(context, dresden);
        Activity locations = start();
        assertEquals(List.of(current(), "1067 Dresden"), rows(locations));

        // Row 1 is Dresden, and row 0 the current location.
        longPress(locations, 1);
        actionMenu(locations).performIdentifierAction(R.id.item_remove, 0);
        LauncherTestSupport.idle();

        assertEquals(List.of(current()), rows(locations));
        assertTrue(LocationDAO.getLocations(context, 1067, true).isEmpty());
    }

    @Test
    public void currentLocationNeedsThePermissionAndOffersTheSettingsWhenDeniedForGood() {
        // granted: the last fix, reverse geocoded, is the first row and can be chosen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is at Dresden's point, so the reverse lookup returns Dresden as the nearest
        // address, while the row's label stays fav_current.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.05);
        fix.setLongitude(13.74);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity granted = start();
        assertEquals(List.of(current()), rows(granted));
        ListView list = granted.findViewById(R.id.listLocation);
        // Choosing row 0 returns the geocoded current location.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1067, shadowOf(granted).getResultIntent().getIntExtra("zip_code", 0));
        assertEquals("Dresden", shadowOf(granted).getResultIntent().getStringExtra("city"));

        // denied for good: a dialog leads to the app's settings
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity denied = start();
        // The screen asked for the permission when it started. Answering that request code with
        // DENIED shows the dialog whose positive button opens the settings.
        int request = shadowOf(denied).getLastRequestedPermission().requestCode;
        denied.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        LauncherTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherTestSupport.idle();
        Intent settings = shadowOf(denied).getNextStartedActivity();
        // Skips the permission request intents fired before the settings intent.
        while (Objects.equals(settings.getAction(), PackageManager.ACTION_REQUEST_PERMISSIONS)) {
            settings = shadowOf(denied).getNextStartedActivity();
        }
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
        // The screen stays open under the settings.
        assertFalse(denied.isFinishing());
    }

    /** The label of the current location's row, shown above the favourites. */
    private String current() {
        return context.getString(R.string.fav_current);
    }

    private Activity start() {
        Activity activity = Robolectric.buildActivity(FavoriteLocationsActivity.class,
                new Intent(context, FavoriteLocationsActivity.class).putExtra("map_mode", 1)).setup().get();
        LauncherTestSupport.idle();
        return activity;
    }

    /** The screen the caller started, started as the system would. */
    private static Activity startedFrom(Activity caller) {
        // Skips other started intents until one for FavoriteLocationsActivity, and expects such an
        // intent to exist.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        while (!FavoriteLocationsActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(caller).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(FavoriteLocationsActivity.class, intent).setup().get();
        LauncherTestSupport.idle();
        return activity;
    }

    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listLocation);
        List<String> rows = new ArrayList<>();
        // A hidden list gives no rows. Otherwise each child's tvLocation text is read, and those
        // children are only the rows laid out.
        if (list.getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvLocation)).getText().toString());
        }
        return rows;
    }

    private static void longPress(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listLocation);
        list.getChildAt(position).performLongClick();
    }

    /** The menu of the action mode a long press opened. */
    private static android.view.Menu actionMenu(Activity activity) {
        // Idles first so the action mode the long press started is shown before its menu is looked
        // up.
        LauncherTestSupport.idle();
        ActionMenuView menu = find(activity.getWindow().getDecorView(), ActionMenuView.class);
        assertNotNull(menu);
        return menu.getMenu();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first shown view of the type, or null. isShown also
        // checks the ancestors, so views under a hidden parent are never returned.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
