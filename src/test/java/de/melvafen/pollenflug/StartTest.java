package de.melvafen.pollenflug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

import de.melvafen.pollenflug.startpage.home.HomeFragment;
import de.melvafen.pollenflug.startpage.home.HomeFragmentViewModel;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsHomeTabWithTheForecastOfTheStoredLocation() throws Exception {
        LauncherTestSupport.skipFirstStart();
        Application app = RuntimeEnvironment.getApplication();
        // Munich, birch pollen only
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("zip_code", "80331").putString("city_name", "München");
        for (String pollen : app.getResources().getStringArray(R.array.pollen)) {
            prefs.putBoolean(pollen.toLowerCase(), pollen.equals("Birke"));
        }
        prefs.commit();

        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();

        List<String> texts = LauncherTestSupport.screenTexts(main);
        assertTrue(texts.toString(), texts.contains("München"));
        assertTrue(texts.contains(app.getString(R.string.home_your_forecast)));
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_bar_home));
        assertTrue(home instanceof HomeFragment && home.isVisible());
        int[] shown = new ViewModelProvider(home).get(HomeFragmentViewModel.class).getMaxImpactPerDayArrayState().getValue();
        assertArrayEquals(birchLoadsOfMunichFromTheStandInsData(), shown);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The stand-in's data file: region 8, the half month of each of the 7 days, column Birke. */
    private static int[] birchLoadsOfMunichFromTheStandInsData() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/pollen-data.csv"), StandardCharsets.UTF_8);
        int column = -1;
        int[] loads = new int[7];
        for (String line : lines) {
            String[] cells = line.split(";");
            if (line.startsWith("region")) column = java.util.Arrays.asList(cells).indexOf("Birke");
            if (!cells[0].equals("8")) continue;
            for (int i = 0; i < 7; i++) {
                LocalDate day = LocalDate.now().plusDays(i);
                int halfMonth = day.getMonthValue() * 2 - (day.getDayOfMonth() <= 15 ? 1 : 0);
                if (cells[1].equals(String.valueOf(halfMonth))) loads[i] = Integer.parseInt(cells[column]);
            }
        }
        return loads;
    }
}
