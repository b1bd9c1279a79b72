package de.melvafen.pollenflug.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.SortedMap;

import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.diary.DiaryMedicine;

@RunWith(RobolectricTestRunner.class)
public class MelvafenAppTest {

    @Test
    public void storedDiaryEntryIsLoadedBackForItsDay() {
        LocalDate day = LocalDate.now().minusDays(1);
        MelvafenApp.getInstance().storeDiaryEntry(new DiaryEntry.Builder()
                .setDate(day).setLocation("10178 Berlin").setFeeling(3).setComplaintsNose(2)
                .setMedicines(Arrays.asList(DiaryMedicine.NOSE_SPRAYS)).setNotes("Niesen")
                .create());

        SortedMap<LocalDate, DiaryEntry> entries =
                MelvafenApp.getInstance().loadDiaryEntries(day.minusDays(1), day);

        assertEquals(2, entries.size());
        assertNull(entries.get(day.minusDays(1)));
        DiaryEntry loaded = entries.get(day);
        assertEquals(day, loaded.getDate());
        assertEquals("10178 Berlin", loaded.getLocation());
        assertEquals(3, loaded.getFeeling());
        assertEquals(2, loaded.getComplaintsNose());
        assertEquals(Arrays.asList(DiaryMedicine.NOSE_SPRAYS), loaded.getMedicines());
        assertEquals("Niesen", loaded.getNotes());
    }
}
