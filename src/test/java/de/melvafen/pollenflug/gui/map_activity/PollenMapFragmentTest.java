/*
 * Drives the map screen under Robolectric with birke and graeser chosen. It covers the national
 * map tab, a tap at each city's point that opens its region, the regional map whose markers open a
 * city's table, the pollen and day pickers, and the placeholders shown for no choice and for no
 * network. assertMarkers is the shared check. For every city in a table it compares the marker's
 * bitmap with the severity icon for the load that APICalls returns for that zip, pollen and day,
 * keeps the marker within the map and finds the city's label. The static helpers find those views
 * or drive them by touch and scroll.
 */
package de.melvafen.pollenflug.gui.map_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.PollenFragmentContainerActivity;
import de.melvafen.pollenflug.classes.Cities;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.classes.util.UtilImage;
import de.melvafen.pollenflug.entity.Coord;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.gui.list_activity.SeverityUtil;
import de.melvafen.pollenflug.startpage.pollenlist.PollenListFragmentActivity;
import de.melvafen.pollenflug.webclient.APICalls;

@RunWith(RobolectricTestRunner.class)
public class PollenMapFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. The launch skips the first-start flow, and loadPollen is called after
     * choosePollen so that PollenValues holds the choice just made.
     */
    @Before
    public void selectBirchAndGrasses() {
        LauncherTestSupport.skipFirstStart();
        LauncherTestSupport.choosePollen("birke", "graeser");
        PollenValues.loadPollen(context);
    }

    @Test
    public void mapTabShowsEachCitysMarkerForTheChosenPollenAndDay() throws Exception {
        Activity main = LauncherTestSupport.launch().get();
        // The map item of the navigation bar switches the main screen to the map, and idle lets
        // the fragment load and place its markers.
        main.findViewById(R.id.nav_bar_map).performClick();
        LauncherTestSupport.idle();

        // first pollen of the picker (birch), today
        assertMarkers(main, Cities.coordinates, "birke", 0);
    }

    @Test
    public void tapOnTheMapOpensTheRegionOfItsColourAndACityThereItsTable() throws Exception {
        Activity main = LauncherTestSupport.launch().get();
        main.findViewById(R.id.nav_bar_map).performClick();
        LauncherTestSupport.idle();

        // each city's point lies in the area of the region whose map shows that city
        for (Map.Entry<String, ArrayList<String>> region : Cities.regions.entrySet()) {
            for (String zip : region.getValue()) {
                // Region lists hold five-digit zips such as 01067, while the coordinate table
                // drops leading zeros, so parseInt turns it into 1067 before the lookup. Zips that
                // have no national point are skipped.
                Coord city = Cities.coordinates.get(String.valueOf(Integer.parseInt(zip)));
                if (city == null) continue;
                Intent opened = tap(main, city);
                // The city's name is the failure message, so a wrong region names the city whose
                // tap missed.
                assertEquals(city.getName(), region.getKey(), opened.getStringExtra(PollenMapFragment.SELECTED_REGION));
            }
        }
        // The tap at 90402 must open the map titled with map_bayern, and its intent is then used
        // to start that regional screen.
        Intent region = tap(main, Cities.coordinates.get("90402"));
        assertEquals(context.getString(R.string.map_bayern), region.getStringExtra("string_title"));

        // the regional map of Bavaria: Augsburg's marker opens its 7-day table
        Activity regional = Robolectric.buildActivity(PollenFragmentContainerActivity.class, region).setup().get();
        LauncherTestSupport.idle();
        // The region list keyed 80331 holds this map's cities, so every one of them is checked for
        // birch today.
        assertMarkers(regional, regionOf("80331"), "birke", 0);
        markerOf(regional, "86150").performClick();
        // Clicking a marker starts the table screen with the zip and city name as extras.
        Intent table = shadowOf(regional).getNextStartedActivity();
        assertEquals(PollenListFragmentActivity.class.getName(), table.getComponent().getClassName());
        assertEquals("86150", table.getStringExtra("Selected_Zip"));
        assertEquals("Augsburg", table.getStringExtra("Selected_City"));
    }

    @Test
    public void pickersChooseThePollenAndTheDayAndAreTheResult() throws Exception {
        // Starts the regional map of 01067 directly with day 3 and no pollen extra, so the pollen
        // picker starts at its first entry, birke.
        Intent intent = new Intent(context, PollenFragmentContainerActivity.class)
                .putExtra("string_fragmentClassName", PollenMapFragment.class.getName())
                .putExtra(PollenMapFragment.SELECTED_REGION, "01067")
                .putExtra(PollenMapFragment.SELECTED_DATE, 3);
        Activity regional = Robolectric.buildActivity(PollenFragmentContainerActivity.class, intent).setup().get();
        LauncherTestSupport.idle();
        assertMarkers(regional, regionOf("01067"), "birke", 3);

        // Each scroll moves a picker one entry on: pollen from index 0 (birke) to 1 (graeser), and
        // day from 3 to 4. The result intent carries these indexes back.
        scrollOneDown(regional.findViewById(R.id.wvPollenName));
        scrollOneDown(regional.findViewById(R.id.wvPollenDate));
        LauncherTestSupport.idle();

        assertMarkers(regional, regionOf("01067"), "graeser", 4);
        Intent result = shadowOf(regional).getResultIntent();
        assertEquals(1, result.getIntExtra(PollenMapFragment.SELECTED_POLLE, -1));
        assertEquals(4, result.getIntExtra(PollenMapFragment.SELECTED_DATE, -1));
    }

    @Test
    public void offlineAndNothingSelectedShowTheirPlaceholders() {
        Activity main = LauncherTestSupport.launch().get();
        // Clearing every selection leaves nothing to draw, so the map shows noSelectedData in
        // place of llContent.
        PollenValues.selectedPollen.replaceAll((pollen, selected) -> false);
        main.findViewById(R.id.nav_bar_map).performClick();
        LauncherTestSupport.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noSelectedData).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llContent).getVisibility());

        // Birch is chosen again, so that on the new screen only the network state decides what is
        // shown.
        PollenValues.selectedPollen.put("birke", true);
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Every network is marked disconnected before the map screen is built, so the fragment
            // sees no connection from the start.
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Intent intent = new Intent(context, PollenFragmentContainerActivity.class)
                .putExtra("string_fragmentClassName", PollenMapFragment.class.getName());
        Activity map = Robolectric.buildActivity(PollenFragmentContainerActivity.class, intent).setup().get();
        LauncherTestSupport.idle();
        assertEquals(View.VISIBLE, map.findViewById(R.id.noAvailableData).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.noSelectedData).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.llContent).getVisibility());
    }

    /** Each city of the table has its label and, for its load of that pollen and day, its marker. */
    private void assertMarkers(Activity activity, Map<String, Coord> cities, String pollen, int day) throws Exception {
        ViewGroup layer = activity.findViewById(R.id.flMapCities);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llContent).getVisibility());
        // The layer holds two children per city: a label TextView and a frame ViewGroup whose
        // child 0 is the marker. Five cities therefore give ten children.
        assertEquals(2 * cities.size(), layer.getChildCount());
        for (Map.Entry<String, Coord> city : cities.entrySet()) {
            // -2 remains when the day's list has no entry for this pollen, and
            // SeverityUtil.getIconId(-2) then gives the expected icon.
            int load = -2;
            // %05d puts back the leading zeros the table key dropped, so 1067 becomes 01067. Names
            // are canonicalised so that the API's spelling compares equal to birke or graeser.
            for (Pollen p : APICalls.getPollenbelastungen(String.format("%05d", Integer.parseInt(city.getKey())))
                    .getPollenbelastungen().get(day).getPollen()) {
                if (PollenNameUtil.toCanonicalName(p.getName()).equals(pollen)) load = p.getBelastung();
            }
            Bitmap expected = UtilImage.loadBitmapFromResource(context.getResources(), SeverityUtil.getIconId(load), false);
            ImageView marker = markerOf(activity, city.getKey());
            // assertSame requires the marker to hold the very bitmap the loader returns for that
            // icon, not merely an equal one.
            assertSame(city.getKey(), expected, ((BitmapDrawable) marker.getDrawable()).getBitmap());
            View map = activity.findViewById(R.id.regionMapView);
            View frame = (View) marker.getParent();
            // The marker's right and bottom edges, offset by its frame's position, must lie within
            // the map's width and height. When the map is not shown, the bound is not checked.
            assertTrue(city.getKey(), !map.isShown() || frame.getLeft() + marker.getRight() <= map.getWidth()
                    && frame.getTop() + marker.getBottom() <= map.getHeight());
            assertTrue(labels(layer).containsKey(city.getValue().getName()));
        }
    }

    /**
     * Keys each TextView child by its text, and a later label with the same text replaces an
     * earlier one.
     */
    private static Map<String, TextView> labels(ViewGroup layer) {
        Map<String, TextView> labels = new HashMap<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof TextView) {
                labels.put(((TextView) layer.getChildAt(i)).getText().toString(), (TextView) layer.getChildAt(i));
            }
        }
        return labels;
    }

    private static ImageView markerOf(Activity activity, String zip) {
        ViewGroup layer = activity.findViewById(R.id.flMapCities);
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            if (child instanceof ViewGroup) {
                ImageView marker = (ImageView) ((ViewGroup) child).getChildAt(0);
                // The tag's zip and the wanted zip are compared as ints, so 01067 and 1067 match.
                if (Integer.parseInt(((PollenMapFragment.ZipCity) marker.getTag()).zip) == Integer.parseInt(zip)) {
                    return marker;
                }
            }
        }
        // Fails the test when no frame carries a marker for the zip.
        throw new AssertionError("no marker for " + zip);
    }

    private static Map<String, Coord> regionOf(String region) {
        Map<String, Coord> cities = new HashMap<>();
        // Each zip is looked up in the regional table under its key without leading zeros, and a
        // zip missing there maps to null.
        for (String zip : Cities.regions.get(region)) {
            String key = String.valueOf(Integer.parseInt(zip));
            cities.put(key, Cities.coordinates_region.get(key));
        }
        return cities;
    }

    /** Taps the national map at a city's point, as a finger does, and returns the screen it opens. */
    private static Intent tap(Activity main, Coord city) {
        View map = main.findViewById(R.id.vMapNational);
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        // Coordinates are given for a map 320 wide and scaled to the view's width, with 2 added to
        // each. At width 640, for example, a city at (100, 50) is tapped at (204, 104).
        float scale = map.getWidth() / 320f;
        float x = (city.getCoordXMDPI() + 2) * scale, y = (city.getCoordYMDPI() + 2) * scale;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Skips other started activities until the first PollenFragmentContainerActivity, and
        // returns null if none was started.
        while (next != null && !PollenFragmentContainerActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    /** Turns a picker on by one entry, as a finger's scroll does. */
    private static void scrollOneDown(View picker) {
        // The negative dy of a third of the height is the distance the tests treat as one entry
        // forward, for example day 3 to 4.
        picker.scrollBy(0, -picker.getHeight() / 3);
    }
}
