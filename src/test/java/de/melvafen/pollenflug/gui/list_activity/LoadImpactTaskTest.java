/*
 * Runs the impact-loading task against pollen data provided by a JUnit rule and checks what its
 * callback receives. Each test calls load, which blocks on the task's future and then drains the
 * main looper. By then the callback has filled the two fields that the assertions read.
 */
package de.melvafen.pollenflug.gui.list_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.webclient.PollenDataRule;

@RunWith(RobolectricTestRunner.class)
public class LoadImpactTaskTest {

    /**
     * The fifteen names each day is expected to list, in exactly this order.
     */
    private static final List<String> POLLEN = Arrays.asList("ambrosia", "ampfer", "beifuss", "birke", "buche",
            "eiche", "erle", "esche", "graeser", "hasel", "pappel", "roggen", "ulme", "wegerich", "weide");

    @Rule
    public final PollenDataRule data = new PollenDataRule();

    private List<Pollenbelastungen> loaded;
    private String alertText;

    private void load(int mode, LocalDate date, String zip) throws Exception {
        LoadImpactTask task = new LoadImpactTask((list, alert) -> {
            loaded = list;
            alertText = alert;
        }, mode, date, zip);
        // Waits at most ten seconds; a timeout or a failure of the task throws and fails the test.
        task.scheduleForExecution().get(10, TimeUnit.SECONDS);
        // Idling runs the callback work posted to the main thread after the background part has
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sevenDayForecastOfAZip() throws Exception {
        // Mode 2 with today's date is expected to yield seven days.
        load(2, LocalDate.now(), "10178");

        assertEquals(7, loaded.size());
        for (Pollenbelastungen day : loaded) {
            List<String> names = new ArrayList<>();
            for (Pollen pollen : day.getPollen()) {
                names.add(pollen.getName());
                // Every load must lie between -1 and 3 inclusive.
                assertTrue(pollen.getBelastung() >= -1 && pollen.getBelastung() <= 3);
            }
            assertEquals(POLLEN, names);
        }
        // The alert is expected to be an empty string for this zip.
        assertEquals("", alertText);
    }

    @Test
    public void historyOfADay() throws Exception {
        // Mode 0 with a past date is expected to yield that single day.
        load(0, new LocalDate(2024, 4, 20), "10178");

        assertEquals(1, loaded.size());
        List<Pollen> pollen = loaded.get(0).getPollen();
        assertEquals(POLLEN.size(), pollen.size());
        // the stand-in's loads of zip region 1 for the second half of April
        assertEquals(2, pollen.get(POLLEN.indexOf("birke")).getBelastung());
        assertEquals(3, pollen.get(POLLEN.indexOf("esche")).getBelastung());
        assertEquals(0, pollen.get(POLLEN.indexOf("graeser")).getBelastung());
    }
}
