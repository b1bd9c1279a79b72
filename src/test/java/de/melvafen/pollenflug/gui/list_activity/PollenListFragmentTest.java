/*
 * Exercises the pollen table screen under Robolectric with a shadowed geocoder: opening it from
 * the launcher, switching locations, storing a zip passed by intent, partial answers and the plant
 * detail page. Setup chooses two plants, stores a home zip and city, and gives the geocoder a
 * single other location. assertTable compares each row's seven day icons with icons derived from
 * data fetched directly through APICalls for the same zip. started walks Robolectric's queue of
 * started intents, and find searches the view tree.
 */
package de.melvafen.pollenflug.gui.list_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.db.LocationDAO;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.entity.Ort;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity;
import de.melvafen.pollenflug.gui.settings_activity.GeocoderShadow;
import de.melvafen.pollenflug.startpage.WebViewActivity;
import de.melvafen.pollenflug.startpage.pollenlist.PollenListFragmentActivity;
import de.melvafen.pollenflug.webclient.APICalls;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class PollenListFragmentTest {

    /**
     * Icon views of the seven day columns; index 0 is today, so day i of the data maps to DAYS[i].
     */
    private static final int[] DAYS = {R.id.ivToday, R.id.ivNextDay, R.id.ivNextNextDay, R.id.ivDay04,
            R.id.ivDay05, R.id.ivDay06, R.id.ivDay07};

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void birchAndGrassesInDresden() {
        // Runs before any screen opens, so each test starts past the first-start flow with birch
        // and grasses chosen.
        LauncherTestSupport.skipFirstStart();
        LauncherTestSupport.choosePollen("birke", "graeser");
        PollenValues.loadPollen(context);
        PollenValues.saveZipAndCity(context, "01067", "Dresden");
        // The shadow's address list is static, so it is cleared of results from earlier tests
        // before the single lookup result is added.
        GeocoderShadow.ADDRESSES.clear();
        GeocoderShadow.ADDRESSES.add(GeocoderShadow.address("79098", "Freiburg im Breisgau", 47.99, 7.85));
    }

    @Test
    public void forecastCardShowsTheTableOfTheStoredZipAndARowItsPlantsPage() throws Exception {
        Activity main = LauncherTestSupport.launch().get();
        LauncherTestSupport.clickText(main, context.getString(R.string.home_complete_forecast));
        // started skips other intents the main screen fired and builds the table from the matching
        // one.
        Activity table = started(main, PollenListFragmentActivity.class);

        // The title is the stored city followed by " ▼"; clicking it opens the locations screen.
        assertEquals("Dresden ▼", this.<TextView>view(table, R.id.title).getText().toString());
        // Today's column is headed by the short German weekday name, as SimpleDateFormat with "EE"
        // produces it.
        assertEquals(new SimpleDateFormat("EE", Locale.GERMAN).format(new Date()),
                this.<TextView>view(table, R.id.tvToday).getText().toString());
        assertTable(table, "01067", "birke", "graeser");

        RecyclerView rows = view(table, R.id.pollenList);
        // Row 0 is birch, the first chosen plant, so its page is the one expected.
        rows.getChildAt(0).performClick();
        Activity page = started(table, WebViewActivity.class);
        // The WebView is looked up by type across the whole window rather than by id.
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/html/plants/birke.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void titleOpensTheLocationsAndTheChosenOneGetsItsTable() throws Exception {
        Ort freiburg = new Ort();
        freiburg.setPlz(79098);
        freiburg.setName("Freiburg im Breisgau");
        freiburg.setFavorite(true);
        LocationDAO.saveFavorite(context, freiburg);
        Activity table = Robolectric.buildActivity(PollenListFragmentActivity.class).setup().get();
        LauncherTestSupport.idle();

        view(table, R.id.title).performClick();
        // Peeked rather than taken, so the same request intent can be answered later with
        // receiveResult while started consumes it.
        Intent pick = shadowOf(table).peekNextStartedActivity();
        Activity locations = started(table, FavoriteLocationsActivity.class);
        ListView list = view(locations, R.id.listLocation);
        // Row 1 is clicked as the saved favourite; the title asserted afterwards confirms that
        // choice.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Hands the locations screen's result code and data to the table as the answer to its
        // request, as the system would deliver them.
        shadowOf(table).receiveResult(pick, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
        LauncherTestSupport.idle();

        assertEquals("Freiburg im Breisgau ▼", this.<TextView>view(table, R.id.title).getText().toString());
        assertTable(table, "79098", "birke", "graeser");
    }

    @Test
    public void aZipWithoutCityHasItsCityLookedUpAndStoredOnlyWhenSavingIsAsked() throws Exception {
        Intent intent = new Intent(context, PollenListFragmentActivity.class).putExtra("Selected_Zip", "79098");
        // Only the selected zip is passed, so the table shows it without changing the stored
        // location; the two checks below expect the home zip and city unchanged.
        Robolectric.buildActivity(PollenListFragmentActivity.class, intent).setup();
        LauncherTestSupport.idle();
        assertEquals("01067", PollenValues.loadZIP(context));
        assertEquals("Dresden", PollenValues.loadCity(context));

        // The same intent object now also carries Save_PLZ true, so the zip is stored and its city
        // is looked up through the geocoder.
        Activity table = Robolectric.buildActivity(PollenListFragmentActivity.class, intent.putExtra("Save_PLZ", true)).setup().get();
        LauncherTestSupport.idle();

        assertEquals("79098", PollenValues.loadZIP(context));
        assertEquals("Freiburg im Breisgau", PollenValues.loadCity(context));
        assertTable(table, "79098", "birke", "graeser");
    }

    @Test
    public void anAnswerOfTwoDaysFillsTheirColumns() {
        PollenListFragmentActivity table = Robolectric.buildActivity(PollenListFragmentActivity.class).setup().get();
        LauncherTestSupport.idle();
        // The fragment is taken from the container so that buildList can be called on it directly.
        PollenListFragment fragment = (PollenListFragment) table.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);

        // The callback cuts the task's days to the first two before handing them to buildList. The
        // table already built with seven days is therefore refilled with fewer.
        new LoadImpactTask((days, alert) -> fragment.buildList(days.subList(0, 2), alert), 2, null, "01067").scheduleForExecution();
        LauncherTestSupport.idle();

        RecyclerView rows = view(table, R.id.pollenList);
        // Still two rows, one per chosen plant; the number of days changes columns, not rows.
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, view(table, R.id.llContent).getVisibility());
        // the rows shown before with seven days keep no icon of them
        for (int row = 0; row < 2; row++) {
            // Columns from index 2 on have no data and must show the no-data icon.
            for (int day = 2; day < DAYS.length; day++) {
                ImageView icon = rows.getChildAt(row).findViewById(DAYS[day]);
                assertEquals(R.drawable.ic_nodata, shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void pollenDetailShowsThePlantsPageOfItsExtra() {
        Activity detail = Robolectric.buildActivity(PollenDetailActivity.class,
                PollenDetailActivity.createIntent(context, "graeser")).setup().get();

        // The title is the human-readable plant name, not the key passed in the extra.
        assertEquals("Gräser", detail.getTitle().toString());
        assertEquals("file:///android_asset/html/plants/graeser.html",
                shadowOf((WebView) view(detail, R.id.web)).getLastLoadedUrl());
    }

    /** A row per selected pollen with the icons of its 7 days' loads for the zip from the stand-in. */
    private void assertTable(Activity table, String zip, String... pollen) throws Exception {
        // The expected loads come from the same API call for the zip, fetched directly here.
        List<Pollenbelastungen> days = APICalls.getPollenbelastungen(zip).getPollenbelastungen();
        RecyclerView rows = view(table, R.id.pollenList);
        assertEquals(View.VISIBLE, view(table, R.id.llContent).getVisibility());
        assertEquals(pollen.length, rows.getChildCount());
        for (int row = 0; row < pollen.length; row++) {
            View item = rows.getChildAt(row);
            assertEquals(PollenNameUtil.toHumanReadableName(pollen[row]),
                    ((TextView) item.findViewById(R.id.tvName)).getText().toString());
            for (int day = 0; day < DAYS.length; day++) {
                // If the day lists no matching plant, -2 remains and is mapped by SeverityUtil
                // like any other load. When a name occurs twice, the later load overwrites the
                // earlier one.
                int load = -2;
                for (Pollen p : days.get(day).getPollen()) {
                    // Names are compared in canonical form, so the data's spelling may differ from
                    // the chosen key.
                    if (PollenNameUtil.toCanonicalName(p.getName()).equals(pollen[row])) load = p.getBelastung();
                }
                ImageView icon = item.findViewById(DAYS[day]);
                // The message names the plant and the day index, which locates a failing icon.
                assertEquals(pollen[row] + " " + day, SeverityUtil.getIconId(load),
                        shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        // Unchecked cast: a wrong target type fails with a ClassCastException where the result is
        // assigned.
        return (T) activity.findViewById(id);
    }

    /** The screen the caller started last of that class, started as the system would. */
    private static Activity started(Activity caller, Class<? extends Activity> type) {
        // Intents are taken from the queue one by one, and those of other classes are discarded.
        // If the queue empties first, the null intent ends the loop with a NullPointerException.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        while (!type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(caller).getNextStartedActivity();
        }
        // Built from the found intent so the screen receives its extras, then the looper is idled
        // for its loads.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        LauncherTestSupport.idle();
        return activity;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, the given view itself
        // included, or null when none matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
