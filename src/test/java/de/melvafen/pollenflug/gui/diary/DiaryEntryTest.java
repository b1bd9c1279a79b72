/*
 * Exercises the diary tab of MainActivity and DiaryEntryActivity against pollen data served by
 * PollenDataRule. A test opens the diary from the launcher and picks a day, then replays the
 * started intent to build the entry screen and waits for its pollen. It then checks the listed
 * pollen, fills in the form, saves, and reads the entry back from MelvafenApp. Other cases cover a
 * past month with a change of location, an entry of another place, and offline behaviour after the
 * data server stops. openDiaryTab and nextStarted are public static so that DiaryExportTest can
 * reuse them.
 */
package de.melvafen.pollenflug.gui.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.elvivio.json.JsonUtils;
import de.melvafen.pollenflug.LauncherTestSupport;
import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.diary.DiaryMedicine;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity;
import de.melvafen.pollenflug.webclient.APICalls;
import de.melvafen.pollenflug.webclient.PollenDataRule;

/** The diary tab's list and the entry screen: from the launcher, a day opens its entry, save lists it. */
@RunWith(RobolectricTestRunner.class)
public class DiaryEntryTest {

    /**
     * Serves the pollen data the screens load; stopping it takes the app offline.
     */
    @Rule
    public final PollenDataRule data = new PollenDataRule();

    /** Starts the app from its launcher intent, after its first start, and opens the diary tab. */
    public static MainActivity openDiaryTab() {
        LauncherTestSupport.skipFirstStart();
        // Stores Berlin, 10178, as the current place; new entries take it as their location, and
        // pollen are loaded for its zip.
        PollenValues.saveZipAndCity(MelvafenApp.getInstance(), "10178", "Berlin");
        MainActivity main = LauncherTestSupport.<MainActivity>launch().get();
        main.findViewById(R.id.nav_bar_diary).performClick();
        LauncherTestSupport.idle();
        return main;
    }

    /** The intent of the next started activity of the given class (others, e.g. onboarding, skipped). */
    public static Intent nextStarted(Activity activity, Class<?> cls) {
        Intent intent;
        // Pops recorded starts until one names the class, so earlier starts are discarded. Starts
        // without a component are skipped, and if none matches the test fails.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Starts the entry screen with the intent and waits until its pollen have loaded. */
    private static DiaryEntryActivity startEntry(Intent intent) {
        // Robolectric does not start the activity from the recorded intent, so it is built from
        // that intent here.
        DiaryEntryActivity entry = Robolectric.buildActivity(DiaryEntryActivity.class, intent).setup().get();
        waitForPollen(entry);
        return entry;
    }

    private static void waitForPollen(Activity entry) {
        LauncherTestSupport.idle();
        // The loading spinner ends up INVISIBLE, not GONE, once the pollen are in; this check
        // fails if loading has not finished.
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.progress_loading).getVisibility());
    }

    private static Intent entryIntent(LocalDate day) {
        // Only date and location go into the JSON extra, so any pollen shown come from the
        // screen's own loading or from a stored entry.
        return new Intent(MelvafenApp.getInstance(), DiaryEntryActivity.class).putExtra(DiaryEntryActivity.EXTRA_ENTRY,
                JsonUtils.createFrom(new DiaryEntry.Builder().setDate(day).setLocation("Berlin").create()));
    }

    /** The names of the pollen the entry screen lists. */
    private static List<String> listedPollen(Activity entry) {
        RecyclerView list = entry.findViewById(R.id.list_pollen);
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than the visible rows, so rows off screen are counted
        // too.
        for (Pollen pollen : ((PollenAdapter) list.getAdapter()).getDataSet()) {
            names.add(pollen.getName());
        }
        return names;
    }

    private static void setProgress(Activity activity, int seekBarContainer, int progress) {
        ((SeekBar) activity.findViewById(seekBarContainer).findViewById(R.id.seekBar)).setProgress(progress);
    }

    @Test
    public void savedEntryIsListedInItsMonth() throws Exception {
        MainActivity main = openDiaryTab();
        ViewGroup days = main.findViewById(R.id.entries);
        // The current month lists its days up to today, so the count equals today's day of the
        // month, and row 0 is today.
        assertEquals(LocalDate.now().getDayOfMonth(), days.getChildCount());

        // today, the newest day, opens its entry
        days.getChildAt(0).performClick();
        Intent open = nextStarted(main, DiaryEntryActivity.class);
        DiaryEntryActivity entry = startEntry(open);

        // today's pollen: the first day of the stand-in's 7-day forecast, those in flight, strongest first
        Pollenbelastungen today = APICalls.getPollenbelastungen("10178").getPollenbelastungen().get(0);
        List<Pollen> flying = new ArrayList<>();
        for (Pollen pollen : today.getPollen()) {
            // Names are rewritten in place, so the later check against the saved entry also uses
            // the canonical names.
            pollen.setName(PollenNameUtil.toCanonicalName(pollen.getName()));
            if (pollen.getBelastung() > 0) flying.add(pollen);
        }
        flying.sort((a, b) -> b.getBelastung() != a.getBelastung() ? b.getBelastung() - a.getBelastung()
                : a.getName().compareTo(b.getName()));
        List<String> expected = new ArrayList<>();
        for (Pollen pollen : flying) expected.add(pollen.getName());
        if (expected.isEmpty()) expected.add(entry.getString(R.string.diary_no_pollen));
        assertEquals(expected, listedPollen(entry));

        // Each rating bar sits in its own container under a shared inner id, so setProgress finds
        // it through the container.
        setProgress(entry, R.id.seekBarFeeling, 3);
        setProgress(entry, R.id.seekBarEyes, 1);
        setProgress(entry, R.id.seekBarNose, 4);
        setProgress(entry, R.id.seekBarLung, 2);
        ((EditText) entry.findViewById(R.id.etNotes)).setText("Niesen am Morgen");

        // medicines: the nose spray switched on in the dialog
        entry.findViewById(R.id.containerMedicine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The switch rows follow DiaryMedicine's order, so a medicine's ordinal picks its row.
        RecyclerView switches = dialog.findViewById(R.id.recyclerView);
        ((SwitchCompat) switches.getChildAt(DiaryMedicine.NOSE_SPRAYS.ordinal()).findViewById(R.id.switch_control)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With one medicine chosen, the subtitle shows that medicine's toString.
        assertEquals(DiaryMedicine.NOSE_SPRAYS.toString(), ((TextView) entry.findViewById(R.id.tvMedicineSubtitle)).getText().toString());

        // The log is cleared just before saving, so the tracking check only sees events from the
        // save.
        ShadowLog.clear();
        entry.findViewById(R.id.saveButton).performClick();
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());

        // loadDiaryEntries returns a map keyed by date; a one-day range holds at most today's
        // entry.
        DiaryEntry saved = MelvafenApp.getInstance().loadDiaryEntries(LocalDate.now(), LocalDate.now()).get(LocalDate.now());
        assertEquals("Berlin", saved.getLocation());
        assertEquals(3, saved.getFeeling());
        assertEquals(1, saved.getComplaintsEyes());
        assertEquals(4, saved.getComplaintsNose());
        assertEquals(2, saved.getComplaintsLung());
        assertEquals(Arrays.asList(DiaryMedicine.NOSE_SPRAYS), saved.getMedicines());
        assertEquals("Niesen am Morgen", saved.getNotes());
        // Every pollen of today's data, zero loads included, is stored with its load as a string.
        for (Pollen pollen : today.getPollen()) {
            assertEquals(String.valueOf(pollen.getBelastung()), saved.getPollenbelastungFor(pollen.getName()));
        }
        // the tracking event with one "1"/"0" per medicine
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("diary_entry_created")
                && log.msg.contains("nosespray, value=1") && log.msg.contains("eyedrops, value=0")));

        // back in the list, today shows the entry's smiley
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        // Feeding the result back makes the list refresh; idling lets the refresh finish before
        // the smiley is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView smiley = days.getChildAt(0).findViewById(R.id.smileyView);
        assertEquals(View.VISIBLE, smiley.getVisibility());
        // Feeling 3 maps to the third smiley drawable.
        assertEquals(R.drawable.ic_diary_smiley3, shadowOf(smiley.getDrawable()).getCreatedFromResId());
        // Earlier days of the month have no entry and keep their smiley hidden; on the 1st there
        // is no such row.
        if (days.getChildCount() > 1) {
            assertEquals(View.GONE, days.getChildAt(1).findViewById(R.id.smileyView).getVisibility());
        }
    }

    /** A past day without an entry: a new entry of that day, its pollen from the history endpoint; then a new location. */
    @Test
    public void dayWithoutEntryShowsItsHistoryAndFollowsTheLocation() throws Exception {
        MainActivity main = openDiaryTab();
        // Takes 20 April of this year when the current month is May or later, and of last year
        // otherwise, so the day is in the past in every case.
        LocalDate day = new LocalDate(LocalDate.now().getMonthOfYear() > 4 ? LocalDate.now().getYear() : LocalDate.now().getYear() - 1, 4, 20);
        // One item per month from January 2015: for example, ten full years plus three months give
        // 10 × 12 + 3 = 123 items.
        Spinner months = main.findViewById(R.id.spinnerYear);
        // January 2015 up to this month, this month chosen
        assertEquals((LocalDate.now().getYear() - 2015) * 12 + LocalDate.now().getMonthOfYear(), months.getCount());
        assertEquals(months.getCount() - 1, months.getSelectedItemPosition());
        // Months count from 0 at January, so (year − FIRST_YEAR) × 12 + 3 selects April of that
        // year.
        months.setSelection((day.getYear() - DiaryFragment.FIRST_YEAR) * 12 + 3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup days = main.findViewById(R.id.entries);
        // April has 30 days and lies wholly in the past, so all of them are listed.
        assertEquals(30, days.getChildCount());

        // Rows run newest first, so the 20th of 30 days sits at index 30 − 20 = 10.
        days.getChildAt(30 - 20).performClick();
        Intent open = nextStarted(main, DiaryEntryActivity.class);
        DiaryEntry opened = JsonUtils.readFromContent(open.getStringExtra(DiaryEntryActivity.EXTRA_ENTRY), DiaryEntry.class);
        assertEquals(day, opened.getDate());
        assertEquals("Berlin", opened.getLocation());

        DiaryEntryActivity entry = startEntry(open);
        // The title shows the date as day.month.year.
        assertEquals("20.04." + day.getYear(), ((TextView) entry.findViewById(R.id.title)).getText().toString());
        // the stand-in's loads of zip region 1 in the second half of April
        assertEquals(Arrays.asList("esche", "weide", "birke", "pappel", "ulme", "erle", "hasel"), listedPollen(entry));

        entry.findViewById(R.id.textLocation).performClick();
        Intent pick = nextStarted(entry, FavoriteLocationsActivity.class);
        assertEquals(1, pick.getIntExtra("map_mode", 0));
        // The picker's result is fed back by hand with zip and city extras. The screen then
        // reloads its pollen, stores 80331 as the current zip and shows the city.
        shadowOf(entry).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("zip_code", 80331).putExtra("city", "München"));
        waitForPollen(entry);
        assertEquals("80331", PollenValues.loadZIP(entry));
        assertTrue(((TextView) entry.findViewById(R.id.textLocation)).getText().toString().contains("München"));
        assertEquals(Arrays.asList("birke", "buche", "eiche", "esche", "weide", "erle", "pappel", "ulme"), listedPollen(entry));
    }

    /** An entry of another place than the stored one is saved with its own place and pollen. */
    @Test
    public void anEntryOfAnotherPlaceKeepsItsPlaceAndPollen() {
        LocalDate day = LocalDate.now().minusDays(3);
        Pollenbelastungen stored = new Pollenbelastungen();
        stored.setPollen(new ArrayList<>(Arrays.asList(new Pollen().setName("hasel").setBelastung(2))));
        Intent intent = new Intent(MelvafenApp.getInstance(), DiaryEntryActivity.class).putExtra(DiaryEntryActivity.EXTRA_ENTRY,
                JsonUtils.createFrom(new DiaryEntry.Builder().setDate(day).setLocation("München").setPollenCount(stored).create()));

        // Saved straight after loading, with no edits; the asserts show that the entry keeps
        // München and hasel 2 from the passed extra.
        startEntry(intent).findViewById(R.id.saveButton).performClick();

        DiaryEntry saved = MelvafenApp.getInstance().loadDiaryEntries(day, day).get(day);
        assertEquals("München", saved.getLocation());
        assertEquals("2", saved.getPollenbelastungFor("hasel"));
    }

    /** Offline, a day shows the pollen of its stored entry, a day without one shows that there is no data. */
    @Test
    public void offlineShowsTheStoredEntrysPollen() throws Exception {
        LocalDate day = LocalDate.now().minusDays(3);
        Pollenbelastungen stored = new Pollenbelastungen();
        stored.setPollen(new ArrayList<>(Arrays.asList(new Pollen().setName("hasel").setBelastung(2),
                new Pollen().setName("erle").setBelastung(0))));
        MelvafenApp.getInstance().storeDiaryEntry(new DiaryEntry.Builder().setDate(day).setLocation("Berlin")
                .setPollenCount(stored).create());
        // Stopping the data server makes the pollen requests fail, so the screen must fall back to
        // the stored entry.
        data.stop();

        // The stored erle at 0 is not listed because only loads above zero are shown. The previous
        // day has no stored entry, so its only item is the no-data text.
        assertEquals(Arrays.asList("hasel"), listedPollen(startEntry(entryIntent(day))));
        assertEquals(Arrays.asList(MelvafenApp.getInstance().getString(R.string.diary_no_data)),
                listedPollen(startEntry(entryIntent(day.minusDays(1)))));
    }
}
