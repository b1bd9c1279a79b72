/*
 * Checks that the event engine counts fired events and keeps them in the named SharedPreferences
 * file, so a later init on that name sees them. It also checks that a stored JSON string under an
 * event's key is read as that event's state, and that disabling an event persists a count of zero
 * while the event still counts as having occurred.
 */
package de.elvivio.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventEngineTest {

    @Test
    public void firedEventsAreCountedAndKeptAcrossEngines() {
        final Context context = RuntimeEnvironment.getApplication();
        // The static getState and fire calls that follow come after this init on the test's file
        // name.
        EventEngine.init(context, "EventEngineTest");
        assertTrue(EventEngine.getState("intro").neverOccurred());

        EventEngine.fire("intro");
        // The second argument adds 2 to the one fire above, so the count asserted below is 1 + 2 =
        // 3.
        EventEngine.fire("intro", 2);

        // A second init on the same name must still report 3, so counts are persisted and not held
        // only in the first engine.
        final EventState state = EventEngine.init(context, "EventEngineTest").getEventState("intro");
        assertEquals(3, state.count());
        assertTrue(state.occurredInLastDay());
        assertFalse(state.neverOccurred());
    }

    @Test
    public void legacyKeysAreReadAndDisabledEventsCountZero() {
        final Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("EventEngineTest", Context.MODE_PRIVATE).edit()
                .putString("old", "{\"a\":1000,\"b\":2000,\"c\":4}").commit();
        final EventEngine engine = EventEngine.init(context, "EventEngineTest");
        assertEquals(5, engine.fireEvent("old").count());
        assertEquals(1000, engine.getEventState("old").getFirstOccurrence());

        engine.disableEvent("old");
        // A fresh init shows that the disabled state was stored: count 0, yet neverOccurred stays
        // false.
        final EventState disabled = EventEngine.init(context, "EventEngineTest").getEventState("old");
        assertEquals(0, disabled.count());
        assertFalse(disabled.neverOccurred());
    }
}
