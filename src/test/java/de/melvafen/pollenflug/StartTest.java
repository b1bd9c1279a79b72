/*
 * Launches the pollen app's entry activities under Robolectric and checks what a user sees and
 * where each action leads. LauncherTestSupport prepares the state, starts the activity and drives
 * the screen. Two shared helpers read the queues that Robolectric's activity shadows keep:
 * nextStarted pops started activities and skips intents that have no component, and
 * answerPermission replies to the last permission request. Each test runs in a fresh application,
 * so a test only sees preferences, diary entries and started intents that it set up itself. The
 * expected forecast is computed from the CSV file the test reads, not written into the test.
 */
package de.melvafen.pollenflug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.gui.settings_activity.GeocoderShadow;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.entity.Product;
import de.melvafen.pollenflug.gui.diary.ChartFragment;
import de.melvafen.pollenflug.gui.diary.DiaryEntryActivity;
import de.melvafen.pollenflug.gui.diary.DiaryFragment;
import de.melvafen.pollenflug.gui.map_activity.PollenMapFragment;
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity;
import de.melvafen.pollenflug.onboarding.OnBoardingActivity;
import de.melvafen.pollenflug.startpage.WebViewActivity;
import de.melvafen.pollenflug.startpage.home.HomeFragment;
import de.melvafen.pollenflug.startpage.home.HomeFragmentViewModel;
import de.melvafen.pollenflug.startpage.medicine.MedicineFragment;
import de.melvafen.pollenflug.startpage.more.MoreActivity;
import de.melvafen.pollenflug.startpage.pollenlist.PollenListFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsHomeTabWithTheForecastOfTheStoredLocationAndTheDiaryWeek() throws Exception {
        LauncherTestSupport.skipFirstStart();
        Application app = RuntimeEnvironment.getApplication();
        // Munich, birch pollen only
        LauncherTestSupport.choosePollen("birke");
        // The location is written with commit() so that it is on disk before MainActivity is
        // created and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("zip_code", "80331").putString("city_name", "München").commit();
        // Stores an entry for today so the home screen's diary card has data for the current week.
        MelvafenApp.getInstance().storeDiaryEntry(new DiaryEntry.Builder().setDate(org.joda.time.LocalDate.now())
                .setLocation("München").setFeeling(3).setMedicines(Collections.emptyList()).create());

        // get() returns the activity after the launch and its pending work are done, so the screen
        // can be read right away.
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();

        // The list is used as the assertion message, so a failure shows every text that was on
        // screen.
        List<String> texts = LauncherTestSupport.screenTexts(main);
        assertTrue(texts.toString(), texts.contains("München"));
        assertTrue(texts.contains(app.getString(R.string.home_your_forecast)));
        // Tabs are looked up by a tag that is the decimal string of their bottom-navigation item
        // id.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_bar_home));
        assertTrue(home instanceof HomeFragment && home.isVisible());
        // the diary card shows this week's chart
        Fragment chart = home.getChildFragmentManager().getFragments().get(0);
        // The chart is expected to be the first child fragment of the home fragment.
        assertTrue(chart instanceof ChartFragment);
        // The title is "KW" and the ISO week of today. For example, a day in week 23 gives "KW
        // 23".
        assertEquals("KW " + org.joda.time.LocalDate.now().getWeekOfWeekyear(),
                ((TextView) chart.getView().findViewById(R.id.tvChartTitle)).getText().toString());
        // Reads the view model scoped to the home fragment, which is the same instance the screen
        // uses, and takes its per-day maximum loads.
        int[] shown = new ViewModelProvider(home).get(HomeFragmentViewModel.class).getMaxImpactPerDayArrayState().getValue();
        // The expected array holds the birch column only. It can only equal the per-day maximum
        // because birch is the only pollen chosen.
        assertArrayEquals(birchLoadsOfMunichFromTheStandInsData(), shown);
        // No dialog may have been shown during a normal launch.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The next activity started by the given one (its permission requests left aside). */
    private static String nextStarted(Activity activity) {
        Intent intent;
        // Queued intents without a component are skipped until one names an activity.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        // Returns null once the queue is empty.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static ShadowActivity.PermissionsRequest answerPermission(MainActivity main, String permission, boolean granted) {
        // Takes the most recent request, so this must be called before the activity asks for the
        // next permission.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Fails unless exactly this one permission was asked for, which also checks the order in
        // which permissions are requested.
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // A granted answer is also recorded on the application shadow, so later permission checks
        // by the app see it as held.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // The request code is passed back unchanged so that the activity matches the reply to its
        // own request.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Lets the work that follows the answer finish, such as geocoding or the next request.
        LauncherTestSupport.idle();
        return request;
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void firstStartTakesTheLocationOfTheDeviceThenAsksForNotifications() {
        // The address list is static and shared by all tests, so it is cleared before this test's
        // single address is added.
        GeocoderShadow.ADDRESSES.clear();
        GeocoderShadow.ADDRESSES.add(GeocoderShadow.address("80331", "München", 48.137, 11.575));
        Application app = RuntimeEnvironment.getApplication();
        // A zip code is stored before launch so the test can show that a first start removes it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("zip_code", "10178").commit();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        // The last GPS fix has the same coordinates as the geocoder address, so a location lookup
        // resolves to 80331 München.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();

        // a first start begins with cleared settings
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.contains("zip_code"));
        // With a default of true, a false result proves that the launch wrote the flag.
        assertFalse(prefs.getBoolean("first_start", true));
        // The fine location permission must be the first request. Granting it makes the app store
        // the geocoded place.
        answerPermission(main, Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertEquals("80331", prefs.getString("zip_code", null));
        assertEquals("München", prefs.getString("city_name", null));
        // The notification request comes only after the location request has been answered.
        answerPermission(main, Manifest.permission.POST_NOTIFICATIONS, true);
        // After both answers, the next activity started is the onboarding.
        assertEquals(OnBoardingActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void deniedLocationKeepsTheDefaultPlaceAndStillAsksForNotifications() {
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();

        // The location permission is denied without any last known location or geocoder address
        // being set.
        answerPermission(main, Manifest.permission.ACCESS_FINE_LOCATION, false);

        // After a denial no zip code is stored. The place in use is whatever the app falls back to
        // when the preference is absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("zip_code"));
        // Passes only if the notification permission is still requested after the denial.
        answerPermission(main, Manifest.permission.POST_NOTIFICATIONS, false);
    }

    @Test
    public void tabsSwitchAndBackLeadsHomeThenAsksBeforeClosing() {
        LauncherTestSupport.skipFirstStart();
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);

        // A LinkedHashMap keeps the insertion order, so home is clicked last and the loop ends on
        // the home tab.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_bar_map, PollenMapFragment.class);
        screens.put(R.id.nav_bar_diary, DiaryFragment.class);
        screens.put(R.id.nav_bar_medicine, MedicineFragment.class);
        screens.put(R.id.nav_bar_home, HomeFragment.class);
        // Each click is checked twice: the selected item of the bar and the fragment that is
        // actually visible.
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            main.findViewById(screen.getKey()).performClick();
            LauncherTestSupport.idle();
            assertEquals(screen.getKey().intValue(), tabs.getSelectedItemId());
            assertEquals(screen.getValue(), shownTab(main).getClass());
        }

        // Back is pressed without idling first, so the diary tab is still pending when back is
        // handled.
        main.findViewById(R.id.nav_bar_diary).performClick();
        main.getOnBackPressedDispatcher().onBackPressed();
        LauncherTestSupport.idle();
        // Back from another tab returns to home and does not open the exit dialog.
        assertEquals(HomeFragment.class, shownTab(main).getClass());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back on the home tab opens a confirmation dialog instead of closing the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_message), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog and keeps the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        LauncherTestSupport.idle();
        assertFalse(exit.isShowing() || main.isFinishing());
        // A second back opens a new dialog, and its positive button finishes the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LauncherTestSupport.idle();
        assertTrue(main.isFinishing());
    }

    private static Fragment shownTab(MainActivity main) {
        // Returns the first visible fragment in the manager's order. It returns null when none is
        // visible, and callers then fail on getClass().
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment;
        }
        return null;
    }

    @Test
    public void homeTabOpensTheScreensItsButtonsName() {
        LauncherTestSupport.skipFirstStart();
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();
        nextStarted(main); // the onboarding, which closes itself

        // Each button is checked by the class of the activity it starts, taken from the front of
        // the queue.
        LauncherTestSupport.clickText(main, main.getString(R.string.more_headline));
        assertEquals(MoreActivity.class.getName(), nextStarted(main));
        LauncherTestSupport.clickText(main, main.getString(R.string.home_complete_forecast));
        assertEquals(PollenListFragmentActivity.class.getName(), nextStarted(main));
        // Clicks the first composable whose semantics have a horizontal scroll range, which is the
        // scrollable product row.
        LauncherTestSupport.clickNode(main, node -> node.getConfig().contains(SemanticsProperties.INSTANCE.getHorizontalScrollAxisRange()));
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), product.getComponent().getClassName());
        // The URL of the first product must appear somewhere in the extras of the started web
        // view.
        assertTrue(product.getExtras().toString().contains(Product.ProductList.get(0).getUrl()));

        // the location comes back with a result: the widget shows it
        LauncherTestSupport.clickText(main, "Berlin");
        // The location card is found by the text "Berlin", so this depends on the location that
        // skipFirstStart leaves behind.
        Intent locations = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteLocationsActivity.class.getName(), locations.getComponent().getClassName());
        // The reply is RESULT_OK with an empty intent, so only the result code can cause the
        // widget update that follows.
        shadowOf(main).receiveResult(locations, Activity.RESULT_OK, new Intent());
        // The update broadcast is searched among all broadcasts the application has sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())));

        // a new diary entry comes back with a result: the diary tab shows
        LauncherTestSupport.clickText(main, main.getString(R.string.home_new_entry));
        Intent entry = shadowOf(main).getNextStartedActivity();
        assertEquals(DiaryEntryActivity.class.getName(), entry.getComponent().getClassName());
        // After a successful diary entry result, the activity switches to the diary tab.
        shadowOf(main).receiveResult(entry, Activity.RESULT_OK, new Intent());
        LauncherTestSupport.idle();
        assertEquals(DiaryFragment.class, shownTab(main).getClass());

        main.findViewById(R.id.nav_bar_home).performClick();
        LauncherTestSupport.idle();
        // The home buttons switch tabs inside MainActivity and start no new activity.
        LauncherTestSupport.clickText(main, main.getString(R.string.home_show_all_products));
        assertEquals(MedicineFragment.class, shownTab(main).getClass());
        main.findViewById(R.id.nav_bar_home).performClick();
        LauncherTestSupport.idle();
        LauncherTestSupport.clickText(main, main.getString(R.string.home_to_diary));
        assertEquals(DiaryFragment.class, shownTab(main).getClass());
    }

    @Test
    public void aTabFirstOpenedFromAHomeButtonIsAddedOnce() {
        LauncherTestSupport.skipFirstStart();
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();

        // The medicine tab was never opened before, so this click is what creates its fragment.
        LauncherTestSupport.clickText(main, main.getString(R.string.home_show_all_products));
        LauncherTestSupport.idle();

        // All MedicineFragment instances are collected so that a second copy added alongside the
        // first would be counted.
        List<Fragment> medicine = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MedicineFragment) medicine.add(fragment);
        }
        assertEquals(1, medicine.size());
        assertTrue(medicine.get(0).isVisible());
    }

    @Test
    public void splashShowsOnceADayThenOpensTheMainScreen() {
        // setup() runs create, start and resume, and posts the splash's delayed work without
        // running it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(splash.get().isFinishing());
        // Advancing the main looper by 1500 ms runs that delayed work, which finishes the splash
        // and starts MainActivity.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash.get()));

        // A second splash on the same day finishes during setup and starts MainActivity right
        // away.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void splashTurnedBeforeItsTimeOpensTheMainScreenOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Recreating before the delay runs gives a new splash instance while the delayed work of
        // the first one may still be pending.
        splash.recreate();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        // Every activity started through the application is drained, so a second MainActivity
        // start from either instance would be counted.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) started.add(next);
        assertEquals(1, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
    }

    /** The stand-in's data file: region 8, the half month of each of the 7 days, column Birke. */
    private static int[] birchLoadsOfMunichFromTheStandInsData() throws Exception {
        // The path is relative to the working directory of the test run.
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/pollen-data.csv"), StandardCharsets.UTF_8);
        // The Birke column index is found from the header row. The header must come before the
        // data rows, or the index is still -1 when it is used.
        int column = -1;
        int[] loads = new int[7];
        for (String line : lines) {
            String[] cells = line.split(";");
            if (line.startsWith("region")) column = java.util.Arrays.asList(cells).indexOf("Birke");
            // Only rows whose first cell is "8" are used; this test treats them as the region for
            // the zip code 80331.
            if (!cells[0].equals("8")) continue;
            // Index 0 is today and index 6 is six days later, which matches the seven values the
            // view model holds.
            for (int i = 0; i < 7; i++) {
                LocalDate day = LocalDate.now().plusDays(i);
                // Months are split into halves numbered 1 to 24. For example, 10 March gives 3*2-1
                // = 5 and 20 March gives 3*2 = 6.
                int halfMonth = day.getMonthValue() * 2 - (day.getDayOfMonth() <= 15 ? 1 : 0);
                // When two of the seven days fall in the same half month, both take the same row.
                if (cells[1].equals(String.valueOf(halfMonth))) loads[i] = Integer.parseInt(cells[column]);
            }
        }
        // Days that have no matching row keep a load of 0.
        return loads;
    }
}
