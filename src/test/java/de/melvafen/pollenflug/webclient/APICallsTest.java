/*
 * Robolectric tests of APICalls against the local pollen data server. PollenDataRule starts that
 * server for each test and points the data URL at it. The tests check three things. A rejected
 * history request gives null, and a four-digit ZIP still gets seven load entries. City data are
 * answered from stored data after the server stops, until their time stamp is fifteen minutes old.
 */
package de.melvafen.pollenflug.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import de.melvafen.pollenflug.entity.CityData;

@RunWith(RobolectricTestRunner.class)
public class APICallsTest {

    @Rule
    public final PollenDataRule data = new PollenDataRule();

    @Test
    public void aNon2xxAnswerGivesNull() throws Exception {
        // the service takes dates as YYYY-MM-DD and answers 400 to any other form
        assertNull(APICalls.getHistory("10178", "20.04.2024"));
    }

    @Test
    public void aFourDigitZipIsSentWithItsLeadingZero() throws Exception {
        // "1067" must reach the server as "01067"; only then does the answer hold the seven
        // entries counted here.
        assertEquals(7, APICalls.getPollenbelastungen("1067").getPollenbelastungen().size());
    }

    @Test
    public void cityDataIsReadFromTheFileForFifteenMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> zips = new ArrayList<>(Arrays.asList("10178", "80331"));
        assertEquals(2, APICalls.getCityData(context, zips).getPollendaten().size());

        // With the server stopped, the next call can only be answered from what the first call
        // stored.
        data.stop();
        CityData cached = APICalls.getCityData(context, zips);
        assertNotNull(cached);
        // The second entry is 80331, so stored entries keep the order of the ZIP list.
        assertEquals(80331, cached.getPollendaten().get(1).getPlz());

        // The key is the ZIPs joined by a comma, and its long is the fetch time. Setting it
        // exactly 15 minutes back makes the stored data too old, and with no server the call gives
        // null. commit writes synchronously, so the next call sees it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("10178,80331", System.currentTimeMillis() - 15 * 60 * 1000).commit();
        assertNull(APICalls.getCityData(context, zips));
    }
}
