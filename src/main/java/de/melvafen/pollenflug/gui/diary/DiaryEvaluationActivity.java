/*
 * Shows the diary evaluation as a tab row over a non-swipeable pager with one ChartPagerFragment
 * per TimeFrame. Three filters (pollen names, one complaint type, medicines) live in fields; each
 * filter dialog writes its field, updates the delete-filter link and its subtitle, then calls
 * notifyDataSetChanged. Because the adapter reports every page as POSITION_NONE, that call
 * rebuilds all pages with arguments taken from the current filters. The export button hands the
 * currently shown fragment to DiaryExportHelper, and a coach mark dialog appears while a stored
 * flag allows it.
 */
package de.melvafen.pollenflug.gui.diary;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.elvivio.app.ApplicationPreferencesStore;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.diary.ComplaintsType;
import de.melvafen.pollenflug.classes.diary.DiaryMedicine;
import de.melvafen.pollenflug.classes.diary.TimeFrame;
import de.melvafen.pollenflug.classes.diary.export.DiaryExportHelper;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.databinding.ActivityDiaryEvaluationBinding;
import de.melvafen.pollenflug.util.WindowHelper;
import de.melvafen.pollenflug.widget.SwitchDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This {@link Activity} presents the diary evaluation. It can be started without further input.
 * It has a {@link ViewPager} to display a {@link ChartPagerFragment} for each {@link TimeFrame}.
 * The {@link ChartPagerFragment}s are recreated whenever a filter has changed.
 */
public class DiaryEvaluationActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TRACKING_SCREEN_NAME = "diary_report_screen";
    public static final String TRACKING_TARGET_NAME_FILTER_POLLEN = "diary_report_filter_pollen_screen";
    public static final String TRACKING_TARGET_NAME_FILTER_HEALTH_PROBLEMS = "diary_report_filter_health_problems_screen";
    public static final String TRACKING_TARGET_NAME_FILTER_MEDICATION = "diary_report_filter_medication_screen";

    private ActivityDiaryEvaluationBinding binding;
    /**
     * Preference key of the flag that controls the coach mark; it defaults to true, so the mark
     * shows until showCoachMark stores false.
     */
    private static final String PREFS_BOOL_SHOW_COACH_MARK = "bool_showEvaluationCoachMark";
    private AppTracking tracking;
    private ChartPagerPagerAdapter adapter;
    /**
     * Selected pollen in human-readable form, as shown in the dialog; getItem converts them back
     * to canonical names.
     */
    private List<String> mSelectedPollen = new ArrayList<>();
    private ComplaintsType mSelectedComplaint;
    private List<DiaryMedicine> mSelectedMedicines;

    /**
     * Holds the radio choice while the complaint dialog is open, so Cancel leaves
     * mSelectedComplaint unchanged.
     */
    private ComplaintsType mTempSelectedComplaint = ComplaintsType.GENERAL;
    /**
     * Option list read once in onCreate; the "all" and default checks compare selection sizes
     * against it.
     */
    private ArrayList<String> mPollenFilterOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setEdgeToEdgeMode(findViewById(android.R.id.content));
        binding = ActivityDiaryEvaluationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.title.setText(R.string.diary_analysis_title);

        binding.exportButton.setOnClickListener(v ->
                DiaryExportHelper.getInstance().showExportChooserDialog(DiaryEvaluationActivity.this, getCurrentChartPagerFragment())
        );

        binding.backButton.setOnClickListener(v -> finish());

        // setup view pager
        adapter = new ChartPagerPagerAdapter();
        binding.viewPager.setAdapter(adapter);
        // Swiping is turned off, so pages change only through the tabs.
        binding.viewPager.setSwipeEnabled(false);

        // setup tab layout
        binding.tabLayoutTimeFrame.setupWithViewPager(binding.viewPager);
        // Normal and selected tab text colors; the selected one is fully opaque.
        binding.tabLayoutTimeFrame.setTabTextColors(0x88FFFFFF, 0xFFFFFFFF);

        binding.containerFilterPollen.setOnClickListener(this);
        binding.containerFilterComplaints.setOnClickListener(this);
        binding.containerFilterMedication.setOnClickListener(this);
        binding.tvDeleteFilter.setOnClickListener(this);

        // Must run before resetFilters, which copies these options and compares sizes against
        // them.
        mPollenFilterOptions = getPollenFilterOptions();

        resetFilters();
        showCoachMark();
        tracking = new FirebaseAppTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracking.trackScreen(TRACKING_SCREEN_NAME);
    }

    private synchronized void showCoachMark() {

        // The flag is stored as false before the dialog shows, so the coach mark appears at most
        // once per stored preference.
        boolean shouldShowCoachMark = ApplicationPreferencesStore.getInstance().loadData(PREFS_BOOL_SHOW_COACH_MARK, true);
        if (shouldShowCoachMark) {
            ApplicationPreferencesStore.getInstance().storeData(PREFS_BOOL_SHOW_COACH_MARK, false);

            final AppCompatDialog coachMark = new AppCompatDialog(this, R.style.AppTheme_CoachMark);
            coachMark.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            //noinspection ConstantConditions
            coachMark.getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
            coachMark.setCanceledOnTouchOutside(true);
            coachMark.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_coachmark_diary_evaluation, null, false));
            // Tapping the content view dismisses the dialog; touching outside it also cancels it.
            coachMark.findViewById(R.id.coach_mark_master_view).setOnClickListener(v -> coachMark.dismiss());
            coachMark.show();
        }
    }

    /**
     * Filters count as default when every pollen option is selected, the complaint is GENERAL and
     * every medicine is selected. Only sizes are compared: with 4 options and 4 selected pollen
     * the pollen filter counts as default.
     */
    private void setDeleteFilterVisibility() {
        boolean areFiltersDefault = mSelectedPollen.size() == mPollenFilterOptions.size()
                && mSelectedComplaint == ComplaintsType.GENERAL
                && mSelectedMedicines.size() == DiaryMedicine.values().length;

        final int visibility = areFiltersDefault ? View.GONE : View.VISIBLE;
        binding.tvDeleteFilter.setVisibility(visibility);
    }

    private ChartPagerFragment getCurrentChartPagerFragment() {
        // FragmentStatePagerAdapter.instantiateItem returns the fragment already held for this
        // position when there is one, so this yields the page being shown.
        return (ChartPagerFragment) binding.viewPager.getAdapter().instantiateItem(binding.viewPager, binding.viewPager.getCurrentItem());
    }

    /**
     * Checks if the external storage is available and mounted.
     *
     * @return True if writing to the storage is possible.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private void resetFilters() {
        // A copy, so the selection list and the option list are separate objects.
        mSelectedPollen = new ArrayList<>(mPollenFilterOptions);
        mSelectedComplaint = ComplaintsType.GENERAL;
        // Arrays.asList gives a fixed-size list; dialogs replace this field instead of changing
        // the list.
        mSelectedMedicines = Arrays.asList(DiaryMedicine.values());

        setPollenSubtitle();
        setComplaintsSubtitle();
        setMedicationSubtitle();
        setDeleteFilterVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.containerFilterPollen: {
                showPollenSelectionDialog();
                break;
            }
            case R.id.containerFilterComplaints: {
                showComplaintsSelectionDialog();
                break;
            }
            case R.id.containerFilterMedication: {
                showMedicationSelectionDialog();
                break;
            }
            case R.id.tvDeleteFilter: {
                resetFilters();
                // resetFilters does not refresh the pages itself, so the reset is pushed to the
                // pager here.
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void showPollenSelectionDialog() {
        // Options are read again for each dialog, so the dialog reflects the current pollen
        // settings while the size checks use the list from onCreate.
        ArrayList<String> options = getPollenFilterOptions();
        new SwitchDialog.Builder<String>(this)
                .setTitle(R.string.diary_analysis_label_pollution)
                .setDataSet(options)
                .setSelected(mSelectedPollen)
                .setForceSelection(true)
                .setOnPositiveClickListener(selected -> {
                    mSelectedPollen = selected;
                    setDeleteFilterVisibility();
                    adapter.notifyDataSetChanged();
                    setPollenSubtitle();
                })
                .show();
        tracking.trackScreen(TRACKING_TARGET_NAME_FILTER_POLLEN);
    }

    /**
     * Reloads the pollen settings, keeps only names mapped to true, converts them to readable
     * names and sorts them alphabetically.
     */
    private ArrayList<String> getPollenFilterOptions() {
        PollenValues.loadPollen(this);
        ArrayList<String> values = new ArrayList<>();
        for (String pollenName : PollenValues.selectedPollen.keySet()) {
            if (PollenValues.selectedPollen.get(pollenName))
                values.add(PollenNameUtil.toHumanReadableName(pollenName));
        }
        Collections.sort(values);
        return values;
    }

    private void setPollenSubtitle() {
        // No selection shows the "none" text, a selection as large as the options shows "all",
        // anything else lists the names, for example "A, B".
        if (mSelectedPollen.isEmpty()) {
            binding.tvFilterPollenSubtitle.setText(getString(R.string.diary_analysis_label_pollution_none));
        } else if (mSelectedPollen.size() == mPollenFilterOptions.size()) {
            binding.tvFilterPollenSubtitle.setText(getString(R.string.diary_analysis_label_pollution_all));
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mSelectedPollen.size(); i++) {
                sb.append(mSelectedPollen.get(i));
                if (i < mSelectedPollen.size() - 1) {
                    sb.append(", ");
                }
            }
            binding.tvFilterPollenSubtitle.setText(sb.toString());
        }
    }

    private void showComplaintsSelectionDialog() {
        String[] complaints = new String[ComplaintsType.values().length];
        for (int i = 0; i < ComplaintsType.values().length; i++) {
            complaints[i] = ComplaintsType.values()[i].toString();
        }
        // The dialog starts from the current complaint; the radio index is the ordinal because the
        // labels are built in values() order.
        mTempSelectedComplaint = mSelectedComplaint;
        new AlertDialog.Builder(this, R.style.Melvafen_Dialog_Alert)
                .setTitle(R.string.diary_analysis_label_medicalcondition)
                .setSingleChoiceItems(complaints, mSelectedComplaint.ordinal(),
                        (dialog, which) -> mTempSelectedComplaint = ComplaintsType.values()[which])
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Only OK copies the temporary choice over the real filter and refreshes the
                    // pages.
                    mSelectedComplaint = mTempSelectedComplaint;
                    setDeleteFilterVisibility();
                    adapter.notifyDataSetChanged();
                    setComplaintsSubtitle();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        tracking.trackScreen(TRACKING_TARGET_NAME_FILTER_HEALTH_PROBLEMS);
    }

    private void setComplaintsSubtitle() {
        binding.tvFilterComplaintsSubtitle.setText(mSelectedComplaint.toString());
    }

    private void showMedicationSelectionDialog() {
        List<DiaryMedicine> all = Arrays.asList(DiaryMedicine.values());

        new SwitchDialog.Builder<DiaryMedicine>(this)
                .setTitle(R.string.diary_analysis_label_medication)
                .setDataSet(all)
                .setSelected(mSelectedMedicines)
                .setOnPositiveClickListener(selected -> {
                    // The dialog's selection list becomes the filter as it is, so later size
                    // checks use that list.
                    mSelectedMedicines = selected;
                    setDeleteFilterVisibility();
                    adapter.notifyDataSetChanged();
                    setMedicationSubtitle();
                })
                .show();
        tracking.trackScreen(TRACKING_TARGET_NAME_FILTER_MEDICATION);
    }


    private void setMedicationSubtitle() {
        // Same three cases as the pollen subtitle, with "all" meaning every DiaryMedicine value is
        // selected.
        if (mSelectedMedicines.isEmpty()) {
            binding.tvFilterMedicationSubtitle.setText(getString(R.string.diary_analysis_label_medication_none));
        } else if (mSelectedMedicines.size() == DiaryMedicine.values().length) {
            binding.tvFilterMedicationSubtitle.setText(getString(R.string.diary_analysis_label_medication_all));
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mSelectedMedicines.size(); i++) {
                sb.append(mSelectedMedicines.get(i).toString());
                if (i < mSelectedMedicines.size() - 1) {
                    sb.append(", ");
                }
            }
            binding.tvFilterMedicationSubtitle.setText(sb.toString());
        }
    }

    private class ChartPagerPagerAdapter extends FragmentStatePagerAdapter {

        public ChartPagerPagerAdapter() {
            // Uses the activity's fragment manager, so the pages are child views of this
            // activity's pager.
            super(DiaryEvaluationActivity.this.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ChartPagerFragment();
            Bundle args = new Bundle();
            args.putInt("int_timeFrame", position);
            args.putStringArrayList("stringArrayList_selectedPollen", convertHumanReadablePollenToCanonical(mSelectedPollen));
            args.putInt("int_selectedComplaint", mSelectedComplaint.ordinal());
            args.putIntegerArrayList("integerArrayList_selectedMedicines", convertDiaryMedicinesToOrdinals(mSelectedMedicines));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page and one tab per TimeFrame value.
            return TimeFrame.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each TimeFrame's string resource, in values() order.
            return getString(TimeFrame.values()[position].getTitleResId());
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone, so notifyDataSetChanged rebuilds all pages
            // through getItem with the new filters.
            return POSITION_NONE;
        }
    }

    /**
     * Inverse step of getPollenFilterOptions: turns readable names back into canonical names,
     * keeping their order.
     */
    private ArrayList<String> convertHumanReadablePollenToCanonical(List<String> input) {
        ArrayList<String> canonicalPollenNames = new ArrayList<>();
        for (String s : input) {
            canonicalPollenNames.add(PollenNameUtil.toCanonicalName(s));
        }
        return canonicalPollenNames;
    }

    /**
     * Ordinals keep the order of the input list; the receiver must map them back through
     * DiaryMedicine.values().
     */
    private ArrayList<Integer> convertDiaryMedicinesToOrdinals(List<DiaryMedicine> input) {
        ArrayList<Integer> ordinals = new ArrayList<>();
        for (DiaryMedicine medicine : input) {
            ordinals.add(medicine.ordinal());
        }
        return ordinals;
    }
}
