/*
 * Checks the home-screen widget against a small local pollen data server whose file the test
 * writes itself. setUp writes a CSV in which region 1 has the same loads in all 24 half months, so
 * the result does not depend on the date. It then starts a PollenDataServer on a free port and
 * sets the DATA_URL system property to it. TestMelvafenApp only fills this property when it is
 * unset, and tearDown clears it again. The test then renders the widget and its list factory and
 * clicks the city text.
 */
package de.melvafen.pollenflug.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.TestMelvafenApp;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.stubs.PollenDataServer;

@RunWith(RobolectricTestRunner.class)
public class MelvafenAppWidgetProviderTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The server is created new for each test and stopped in tearDown.
     */
    private PollenDataServer data;

    /** The data stand-in with the same loads on every day of the year in zip region 1. */
    @Before
    public void setUp() throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add("region;day;Ambrosia;Ampfer;Beifuß;Birke;Buche;Eiche;Erle;Esche;Gräser;Hasel;Pappel;Roggen;Ulme;Wegerich;Weide");
        for (int day = 1; day <= 24; day++) {
            // The columns follow the header, so Birke is 2, Erle 3, Esche 1, Hasel 1 and Weide 2,
            // and every other column is 0.
            lines.add("1;" + day + ";0;0;0;2;0;0;3;1;0;1;0;0;0;0;2");
        }
        File file = folder.newFile("pollen-data.csv");
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        data = new PollenDataServer(file.toPath());
        // Port 0 lets the system choose a free port, which getBaseUrl then reports.
        data.listen(0);
        System.setProperty(TestMelvafenApp.DATA_URL, data.getBaseUrl() + "/pollenflug/xml-interface-neu");
    }

    @After
    public void tearDown() {
        data.stop();
        System.clearProperty(TestMelvafenApp.DATA_URL);
    }

    /**
     * Walks the view tree depth first and collects the text of each view with the given id. It
     * does not look inside a view that matched.
     */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    @Test
    public void widgetShowsTheChosenPollenOfTodayAndTomorrowByLoad() {
        PollenValues.saveZipAndCity(context, "10178", "Berlin");
        // Birke is turned off. Otherwise its load of 2 would come before Weide by name and move
        // Esche and Hasel down.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birke", false).commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(manager).createWidget(MelvafenAppWidgetProvider.class, R.layout.appwidget);

        MelvafenAppWidgetProvider.updateWidget(context);
        // The widget update is handed to the main looper, so it is idled before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("10178 Berlin", ((TextView) widget.findViewById(R.id.text_city)).getText().toString());

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(RemoteListService.class)
                .onGetViewFactory(new Intent(context, RemoteListService.class));
        // The factory only loads its data in onDataSetChanged, so the count is read after that
        // call.
        factory.onDataSetChanged();
        // There are two rows, today and tomorrow.
        assertEquals(2, factory.getCount());
        for (int day = 0; day < 2; day++) {
            // Each RemoteViews is applied into a throwaway parent so that its texts can be read as
            // real views.
            View item = factory.getViewAt(day).apply(context, new FrameLayout(context));
            assertEquals(context.getString(day == 0 ? R.string.widget_today : R.string.widget_tomorrow),
                    texts(item, R.id.text_header).get(0));
            // load 3, 2, then 1 by name, in rows of three
            assertEquals(Arrays.asList("Erle", "Weide", "Esche", "Hasel", "", ""), texts(item, R.id.text_pollen));
        }

        // Clicking the city opens MainActivity with the extra that asks it to show the favourite
        // locations.
        widget.findViewById(R.id.text_city).performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("bool_showFavLocations", false));
    }
}
