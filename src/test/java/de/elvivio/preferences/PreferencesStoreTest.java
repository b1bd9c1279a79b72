/*
 * Checks PreferencesStore through the KeyValueStore interface: typed data is loaded by class,
 * single values are loaded with a default, and writes are visible to another instance opened on
 * the same file name but not to one opened on a different name. Storing null removes a key, and an
 * unsupported value type throws.
 */
package de.elvivio.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesStoreTest {

    @Test
    public void storedDataAndValuesAreReadBackFromTheNamedFile() {
        final Context context = RuntimeEnvironment.getApplication();
        final KeyValueStore store = new PreferencesStore(context, "PreferencesStoreTest");
        store.storeData("channels", new String[]{"marketing", "pollen"});
        store.storeValue("zip", "01067");

        // This second instance opened on the same name reads the first one's writes, and the
        // String[] comes back by the class passed to loadData.
        final KeyValueStore reopened = new PreferencesStore(context, "PreferencesStoreTest");
        assertArrayEquals(new String[]{"marketing", "pollen"}, reopened.loadData("channels", String[].class));
        assertEquals("01067", reopened.loadValue("zip", ""));
        // A store on another name has no "zip" key, so the default "" is returned.
        assertEquals("", new PreferencesStore(context, "other").loadValue("zip", ""));

        // null removes a key; only the five primitive kinds are values
        store.storeData("channels", null);
        store.storeValue("zip", null);
        // The reopened instance was created before these removals, yet it sees them, so each read
        // goes to the stored file rather than to a snapshot taken when the instance was built.
        assertNull(reopened.loadData("channels", String[].class));
        assertEquals("none", reopened.loadValue("zip", "none"));
        assertThrows(IllegalArgumentException.class, () -> store.storeValue("d", 1.5));
    }
}
