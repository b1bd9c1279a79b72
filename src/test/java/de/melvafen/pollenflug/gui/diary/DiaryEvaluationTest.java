/*
 * Drives the diary evaluation screen under Robolectric with native graphics. It checks that one
 * diary entry, stored before each test, appears in the week and month charts, and that the filters
 * reshape those charts. Helpers find a time frame's ViewPager among the activity's fragments and
 * take the chart of its current page. A chart slot is reduced to three rounded value lists (bar,
 * point, line), which the tests compare as a whole. The main looper is idled before views are
 * read, because fragments, pages and dialogs only settle after posted work runs.
 */
package de.melvafen.pollenflug.gui.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.diary.ComplaintsType;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.diary.DiaryMedicine;
import de.melvafen.pollenflug.classes.diary.TimeFrame;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;

/** The diary evaluation: pages of charts since 2015 with the entries' values, filters, coach mark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryEvaluationTest {

    /**
     * Fixed once per test instance, so the stored entry and every day, week and month expectation
     * refer to the same date.
     */
    private final LocalDate today = LocalDate.now();

    /** Today: feeling 1, eyes 3, nose spray, ragweed 3 and birch 2 in flight. */
    @Before
    public void storeTodaysEntry() {
        // The two plants carry different loads. The expected line value of 3 therefore shows that
        // the highest load is plotted, and hiding ragweed in the filter test leaves birch's 2.
        Pollenbelastungen pollen = new Pollenbelastungen();
        pollen.setPollen(new ArrayList<>(Arrays.asList(new Pollen().setName("ambrosia").setBelastung(3),
                new Pollen().setName("birke").setBelastung(2))));
        // Stored through the application instance, so the week and month charts both read it.
        // Feeling 1 becomes the bar value and the nose spray becomes the point.
        MelvafenApp.getInstance().storeDiaryEntry(new DiaryEntry.Builder().setDate(today).setLocation("Berlin")
                .setFeeling(1).setComplaintsEyes(3).setMedicines(Arrays.asList(DiaryMedicine.NOSE_SPRAYS))
                .setPollenCount(pollen).create());
    }

    /** The pager of the time frame's tab. */
    private static ViewPager pager(DiaryEvaluationActivity evaluation, TimeFrame timeFrame) {
        // The tabs' fragments are added by posted transactions, so the looper is drained before
        // the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : evaluation.getSupportFragmentManager().getFragments()) {
            // A tab's fragment is recognised by the time frame ordinal in its arguments. The
            // activity must write the same ordinal that TimeFrame gives here.
            if (fragment instanceof ChartPagerFragment && fragment.requireArguments().getInt(ChartPagerFragment.ARG_TIME_FRAME) == timeFrame.ordinal()) {
                return fragment.requireView().findViewById(R.id.viewPagerChart);
            }
        }
        // Reached when no attached fragment carries that ordinal; the test then fails with the
        // time frame's name.
        throw new AssertionError("no pager of " + timeFrame);
    }

    /** The chart of the current page of the time frame's tab. */
    private static CombinedChart currentChart(DiaryEvaluationActivity evaluation, TimeFrame timeFrame) {
        ViewPager pager = pager(evaluation, timeFrame);
        // Asking the adapter for the item at the current position yields that page's fragment. The
        // looper is then idled so its view and chart exist before they are read.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        return page.requireView().findViewById(R.id.chart);
    }

    /**
     * Collects the values of all entries at one x index, rounded to two decimals so float noise
     * does not break equality. For example, 1.2999 gives round(129.99) = 130, then 1.3. An empty
     * result means the data set holds nothing at that slot.
     */
    private static List<Float> values(List<? extends Entry> entries, int xIndex) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.getXIndex() == xIndex) values.add(Math.round(entry.getVal() * 100) / 100f);
        }
        return values;
    }

    /** Bar (complaint), point (medicine) and line (highest pollen) of the slot, as the chart holds them. */
    private static List<List<Float>> slot(CombinedChart chart, int xIndex) {
        // The order bar, scatter, line matches the lists built by the three-argument overload, so
        // both sides compare with equals.
        CombinedData data = chart.getData();
        return Arrays.asList(values(data.getBarData().getDataSet().getValues(), xIndex),
                values(data.getScatterData().getDataSet().getValues(), xIndex),
                values(data.getLineData().getDataSet().getValues(), xIndex));
    }

    /**
     * Builds the expected side in the same bar, point, line order; an empty list stands for no
     * entry at that slot.
     */
    private static List<List<Float>> slot(List<Float> bar, List<Float> point, List<Float> line) {
        return Arrays.asList(bar, point, line);
    }

    @Test
    public void evaluationShowsTheEntrysValues() {
        // Starts from the main screen's diary tab so that both entry points to the evaluation can
        // be checked.
        MainActivity main = DiaryEntryTest.openDiaryTab();
        // the diary's menu and its button open the evaluation
        shadowOf(main).clickMenuItem(R.id.item_evaluation);
        // The menu's start is taken from the queue here, so the next started intent is the
        // button's.
        DiaryEntryTest.nextStarted(main, DiaryEvaluationActivity.class);
        main.findViewById(R.id.evaluateButton).performClick();
        Intent open = DiaryEntryTest.nextStarted(main, DiaryEvaluationActivity.class);
        // The evaluation is built from the button's intent, as the system would start it.
        DiaryEvaluationActivity evaluation = Robolectric.buildActivity(DiaryEvaluationActivity.class, open).setup().get();

        // the coach mark, shown on the first visit
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clicking the coach mark's master view closes it, which the next line checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.coach_mark_master_view).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // The first two tabs are the week and month time frames, in that order, matching the pager
        // lookups below.
        TabLayout tabs = evaluation.findViewById(R.id.tabLayoutTimeFrame);
        assertEquals(evaluation.getString(R.string.diary_analysis_button_week), tabs.getTabAt(0).getText().toString());
        assertEquals(evaluation.getString(R.string.diary_analysis_button_month), tabs.getTabAt(1).getText().toString());

        // this week's page, the last of the weeks since 2015: Monday to Sunday, today at its weekday
        CombinedChart week = currentChart(evaluation, TimeFrame.WEEK);
        // The chart's parent is the page view holding the title. The title uses Joda's week of the
        // week-based year, so late December days can show week 1.
        View page = (View) week.getParent();
        assertEquals(String.format("KW %d", today.getWeekOfWeekyear()), ((TextView) page.findViewById(R.id.tvChartTitle)).getText().toString());
        // Seven x values, one per weekday from Monday to Sunday.
        assertEquals(7, week.getData().getXVals().size());
        // Joda numbers Monday 1 to Sunday 7, so a Wednesday (3) is slot 2.
        int x = today.getDayOfWeek() - 1;
        // Feeling 1 is the bar, the nose spray is the point at 1.3, and the highest pollen load,
        // 3, is the line.
        assertEquals(slot(Arrays.asList(1f), Arrays.asList(1.3f), Arrays.asList(3f)), slot(week, x));
        // A single bar in the whole week shows that days without an entry add no bar entry.
        assertEquals(1, week.getData().getBarData().getDataSet().getValues().size());

        // drawn: the bar in the complaint colour, the point's hole in the medicine colour, the pollen area above
        Bitmap bitmap = Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes drawing real, so the chart is rendered into an ARGB bitmap
        // and its pixel colours can be sampled.
        week.draw(new Canvas(bitmap));
        // The sampling assumes the slots split the width evenly and the height spans 4.5 units
        // without margins. For a 700 by 450 pixel chart at x 2, the centre is at 250 and one unit
        // is 100 pixels.
        float slotWidth = week.getWidth() / 7f;
        int centre = Math.round(slotWidth * (x + 0.5f));
        float perUnit = week.getHeight() / 4.5f;
        // Half a unit up lies inside the bar of height 1; in the example that is y = 450 - 50 =
        // 400.
        assertEquals(ContextCompat.getColor(evaluation, R.color.hpa_diagram_complaints), bitmap.getPixel(centre, Math.round(week.getHeight() - 0.5f * perUnit)));
        // At 1.3 units the point is centred, where its hole shows the medication colour.
        assertEquals(ContextCompat.getColor(evaluation, R.color.hpa_diagram_medication), bitmap.getPixel(centre, Math.round(week.getHeight() - 1.3f * perUnit)));
        // At 2.5 units, above the bar and point but below the line's 3, the filled pollen area
        // shows.
        assertEquals(ContextCompat.getColor(evaluation, R.color.hpa_diagram_pollen), bitmap.getPixel(centre, Math.round(week.getHeight() - 2.5f * perUnit)));
        // At 3.5 units, above every value, the pixel's alpha (its top byte) must be 0, so nothing
        // is drawn there.
        assertEquals(0, bitmap.getPixel(centre, Math.round(week.getHeight() - 3.5f * perUnit)) >>> 24);

        // the month tab: a page a month since January 2015, this month's the current one, one slot a day
        tabs.getTabAt(1).select();
        // Selecting the month tab creates its pager fragment. Its page count is one per month from
        // January of the base year up to now; ten full years later in March, that is 10 * 12 + 3 =
        // 123.
        ViewPager months = pager(evaluation, TimeFrame.MONTH);
        assertEquals((today.getYear() - 2015) * 12 + today.getMonthOfYear(), months.getAdapter().getCount());
        // The pager opens at the last page, which is this month.
        assertEquals(months.getAdapter().getCount() - 1, months.getCurrentItem());
        CombinedChart month = currentChart(evaluation, TimeFrame.MONTH);
        // One x value per day of the current month, for example 30 in a 30-day month, so today's
        // slot is its day of month minus 1.
        assertEquals(today.dayOfMonth().getMaximumValue(), month.getData().getXVals().size());
        assertEquals(slot(Arrays.asList(1f), Arrays.asList(1.3f), Arrays.asList(3f)), slot(month, today.getDayOfMonth() - 1));

        // the coach mark is shown once
        ShadowDialog.reset();
        // Dialog records are cleared first, so a second evaluation that shows nothing leaves the
        // latest dialog null. The earlier visit in this test is what keeps the coach mark from
        // showing again.
        Robolectric.buildActivity(DiaryEvaluationActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Switches the item of a switch dialog and confirms it. */
    private static void toggleAndConfirm(int position) {
        // Drains posted work so the dialog exists and its RecyclerView has laid out the switch
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Rows are found by child position, which equals the adapter position only while every row
        // up to it is laid out and nothing is scrolled.
        RecyclerView items = dialog.findViewById(R.id.recyclerView);
        ((SwitchCompat) items.getChildAt(position).findViewById(R.id.switch_control)).performClick();
        // The positive button applies the choice, and the final idle lets the charts rebuild
        // before the caller reads them.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filtersChangeTheChartsAndResetRestoresThem() {
        // Built without an intent; the entry from the setup is still today's.
        DiaryEvaluationActivity evaluation = Robolectric.buildActivity(DiaryEvaluationActivity.class).setup().get();
        // The coach mark of this first visit is dismissed so that the filter dialogs become the
        // latest ones.
        ShadowDialog.getLatestDialog().dismiss();
        View reset = evaluation.findViewById(R.id.tvDeleteFilter);
        // The reset control stays hidden while no filter differs from the defaults.
        assertEquals(View.GONE, reset.getVisibility());
        int x = today.getDayOfWeek() - 1;

        // complaints: the eyes' instead of the feeling
        evaluation.findViewById(R.id.containerFilterComplaints).performClick();
        AlertDialog complaints = (AlertDialog) ShadowDialog.getLatestDialog();
        // The complaints list is clicked at the ordinal of EYES, so the dialog's items must follow
        // ComplaintsType order.
        shadowOf(complaints.getListView()).performItemClick(ComplaintsType.EYES.ordinal());
        complaints.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // medication: without the nose spray
        evaluation.findViewById(R.id.containerFilterMedication).performClick();
        // Switch positions are medicine ordinals, so the dialog must list DiaryMedicine in enum
        // order.
        toggleAndConfirm(DiaryMedicine.NOSE_SPRAYS.ordinal());
        // pollen: without ragweed, the first in the alphabet
        evaluation.findViewById(R.id.containerFilterPollen).performClick();
        // Position 0 relies on the pollen list being sorted by name.
        toggleAndConfirm(0);

        // Any active filter shows the reset control, and the complaints subtitle shows the chosen
        // type's text.
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertEquals(ComplaintsType.EYES.toString(), ((TextView) evaluation.findViewById(R.id.tvFilterComplaintsSubtitle)).getText().toString());
        // With the filters, the bar becomes eyes 3, the point vanishes because the only medicine
        // is hidden, and the line falls to birch's 2.
        assertEquals(slot(Arrays.asList(3f), Arrays.asList(), Arrays.asList(2f)), slot(currentChart(evaluation, TimeFrame.WEEK), x));

        // Reset hides itself again, sets the pollen subtitle back to the all-pollen label, and
        // restores the unfiltered slot seen in the first test.
        reset.performClick();
        assertEquals(View.GONE, reset.getVisibility());
        assertEquals(evaluation.getString(R.string.diary_analysis_label_pollution_all), ((TextView) evaluation.findViewById(R.id.tvFilterPollenSubtitle)).getText().toString());
        assertEquals(slot(Arrays.asList(1f), Arrays.asList(1.3f), Arrays.asList(3f)), slot(currentChart(evaluation, TimeFrame.WEEK), x));
    }
}
