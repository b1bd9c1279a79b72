/*
 * Runs the country data task for the regional map of zip 01067 and checks what its callback
 * receives: five cities, each with seven days of loads. On the first day the third pollen of every
 * city is beifuss, and every city can be placed on the regional map by the zip it came back with.
 */
package de.melvafen.pollenflug.gui.map_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import de.melvafen.pollenflug.classes.Cities;
import de.melvafen.pollenflug.entity.PollenDaten;
import de.melvafen.pollenflug.webclient.PollenDataRule;

@RunWith(RobolectricTestRunner.class)
public class LoadCountryDataTaskTest {

    @Rule
    public final PollenDataRule data = new PollenDataRule();

    /**
     * Both fields are set by the callback and stay null until it has run.
     */
    private List<PollenDaten> loaded;
    private String alertText;

    @Test
    public void cityDataOfARegionalMap() throws Exception {
        LoadCountryDataTask task = new LoadCountryDataTask(new LoadCountryDataTask.LoadCountryDataCallback() {
            @Override
            public void updateData(List<PollenDaten> data, String emergencyText) {
                loaded = data;
                alertText = emergencyText;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        });
        task.scheduleForExecution("01067").get(10, TimeUnit.SECONDS);
        // The main looper is paused under Robolectric, so anything the task posted to it runs only
        // here, and updateData has been called before the loop reads loaded.
        shadowOf(Looper.getMainLooper()).idle();

        Set<Integer> zips = new HashSet<>();
        for (PollenDaten city : loaded) {
            zips.add(city.getPlz());
            assertEquals(7, city.getPollenbelastungen().size());
            assertEquals("beifuss", city.getPollenbelastungen().get(0).getPollen().get(2).getName());
            // the map places each city by the zip as answered
            assertNotNull(Cities.coordinates_region.get("" + city.getPlz()));
        }
        // The zips come back as ints, so 01067 appears as 1067, and the set ignores order and
        // repeats.
        assertEquals(new HashSet<>(Arrays.asList(1067, 4600, 2625, 9111, 8056)), zips);
        assertEquals("", alertText);
    }
}
