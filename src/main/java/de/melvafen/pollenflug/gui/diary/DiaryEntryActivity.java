/*
 * Lets the user fill in or edit one diary entry for a single day and stores it through
 * MelvafenApp. onCreate reads the entry from the intent's JSON extra and fills the sliders, notes,
 * medicine list and place label. It loads that day's pollen only when the entry's place equals the
 * stored city. Picking a place goes through FavoriteLocationsActivity and onActivityResult, which
 * saves the ZIP (and the city when one is returned) and reloads pollen. A ZIP without a city is
 * resolved by LoadLocationToZipTask, which calls back onLocationLoaded. mLocation, mPollenCount
 * and mMedicines carry state between these steps, and saveDiaryEntry builds the new entry from
 * them and the widgets.
 */
package de.melvafen.pollenflug.gui.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import de.elvivio.json.JsonUtils;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.diary.DiaryMedicine;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;
import de.melvafen.pollenflug.classes.tracking.TrackingEvent;
import de.melvafen.pollenflug.classes.tracking.TrackingParameter;
import de.melvafen.pollenflug.classes.util.UtilTime;
import de.melvafen.pollenflug.databinding.ActivityDiaryEntryBinding;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.gui.list_activity.LoadImpactTask;
import de.melvafen.pollenflug.gui.list_activity.LoadLocationToZipTask;
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity;
import de.melvafen.pollenflug.util.TaskObserver;
import de.melvafen.pollenflug.util.WindowHelper;
import de.melvafen.pollenflug.widget.SwitchDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * <p/>
 * This {@link Activity} is responsible for creating and editing diary entries. You have to pass an {@link DiaryEntry} via
 * intent "extra" to this {@link Activity}.
 * The result is {@link Activity#RESULT_OK} if the {@link DiaryEntry} was stored by the user, or
 * {@link Activity#RESULT_CANCELED} if it was canceled.
 */
public class DiaryEntryActivity extends AppCompatActivity implements View.OnClickListener, LoadLocationToZipTask.LocationToZipInterface {

    public static final String TRACKING_SCREEN_NAME = "diary_entry_screen";

    /**
     * Extra tag for an {@link DiaryEntry} which is passed with its JSON representation in the {@link android.content.Intent}.
     */
    public static final String EXTRA_ENTRY = "DiaryEntry_entry";

    public static final String TRACKING_TARGET_NAME_MEDICINE = "diary_entry_medication_screen";
    /**
     * Request code for the place picker started in onClick; onActivityResult only reacts to this
     * code.
     */
    private static final int REQUEST_ZIP = 1001;
    private ActivityDiaryEntryBinding binding;
    /**
     * Day of the entry, taken from the passed entry; it drives the title, the pollen label, the
     * load mode in loadPollenData and the saved date.
     */
    private LocalDate mDate;
    /**
     * Kept as a field so each pollen load can change the column count.
     */
    private GridLayoutManager mGrid;
    /**
     * Starts empty so the subtitle and the tracking parameters work when the entry has no
     * medicines; replaced by the entry's own list when it has one.
     */
    private List<DiaryMedicine> mMedicines = new LinkedList<>();
    private final TaskObserver taskObserver = new TaskObserver();
    private AppTracking tracking;
    /**
     * Pollen load saved with the entry; starts as the entry's saved value and is overwritten by
     * every finished load.
     */
    private Pollenbelastungen mPollenCount;
    /**
     * The entry's place, saved with it. Only picking a place in this screen changes it.
     */
    private String mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setEdgeToEdgeMode(findViewById(android.R.id.content));
        binding = ActivityDiaryEntryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.backButton.setOnClickListener(v -> finish());
        binding.saveButton.setOnClickListener(v -> saveDiaryEntry());
        binding.textLocation.setOnClickListener(this);
        mGrid = new GridLayoutManager(this, 1);
        binding.listPollen.setLayoutManager(mGrid);

        binding.containerMedicine.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_ENTRY)) {
            DiaryEntry entry = JsonUtils.readFromContent(extras.getString(EXTRA_ENTRY), DiaryEntry.class);
            mDate = entry.getDate();
            binding.title.setText(UtilTime.formatDiaryDate(mDate));

            // Today or yesterday use the day label; any other date uses the date label, both
            // filled with the formatted date.
            if (LocalDate.now().equals(mDate) || LocalDate.now().minusDays(1).equals(mDate)) {
                binding.textLabelPollen.setText(getString(R.string.diary_entry_label_pollen_day, UtilTime.formatDiaryDate(mDate)));
            } else {
                binding.textLabelPollen.setText(getString(R.string.diary_entry_label_pollen_date, UtilTime.formatDiaryDate(mDate)));
            }

            // Pollen data is only loaded when the entry's location is the stored one, whose ZIP
            // is known; otherwise the list stays empty and the entry keeps its saved pollen until
            // the user picks a place.
            mLocation = entry.getLocation();
            mPollenCount = entry.getPollenCount();
            if (entry.getLocation() != null) {
                binding.textLocation.setText(getString(R.string.diary_entry_button_location, entry.getLocation()));
                // The entry's place is compared with the city held by PollenValues, because
                // loadPollenData always queries the stored ZIP.
                if (entry.getLocation().equals(PollenValues.loadCity(this))) {
                    loadPollenData();
                }
            }

            // Slider positions are restored straight from the entry's stored values, so their
            // range must match the seek bars' range.
            binding.seekBarFeeling.seekBar.setProgress(entry.getFeeling());
            binding.seekBarEyes.seekBar.setProgress(entry.getComplaintsEyes());
            binding.seekBarNose.seekBar.setProgress(entry.getComplaintsNose());
            binding.seekBarLung.seekBar.setProgress(entry.getComplaintsLung());
            binding.etNotes.setText(entry.getNotes());

            // A null medicine list leaves the empty list from the field, so setMedicinesSubtitle
            // shows the no-medication text.
            if (entry.getMedicines() != null) {
                mMedicines = entry.getMedicines();
            }
            setMedicinesSubtitle();
        }
        // Created last in onCreate; onResume, the medicine dialog and saving all use it, and they
        // only run after onCreate.
        tracking = new FirebaseAppTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracking.trackScreen(TRACKING_SCREEN_NAME);
    }

    /**
     * Returns the activity itself; LoadLocationToZipTask reaches the context through this
     * interface method.
     */
    @Override
    public Context getContext() {
        return this;
    }


    /**
     * This method will display/hide the pollen loading indication.
     * Important: Make sure this method is only called on the UI thread!
     *
     * @param indicate True, if loading indication should be visible. False, if it should be hidden.
     */
    private void showPollenLoadingIndicator(boolean indicate) {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so the list does
        // not shift when loading ends.
        binding.progressLoading.setVisibility(indicate ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the indicator, then runs a LoadImpactTask whose callback fills the pollen grid and
     * updates mPollenCount; the callback hides the indicator first, on success and failure alike.
     */
    private void loadPollenData() {
        showPollenLoadingIndicator(true);

        LoadImpactTask task = new LoadImpactTask((response, errorMsg) -> {
            showPollenLoadingIndicator(false);
            List<Pollen> pollen;

            // Only the first element of the response is used. mPollenCount is replaced when
            // that element exists; otherwise it is cleared to null.
            if (response != null && !response.isEmpty() && response.get(0) != null) {
                mPollenCount = response.get(0);
                pollen = response.get(0).getPollen();
            } else {
                mPollenCount = null;
                pollen = new ArrayList<>();
            }

            // Only pollen with a load above zero are shown.
            List<Pollen> containedPollen = new ArrayList<>();
            for (Pollen p : pollen) {
                if (p.getBelastung() > 0) {
                    containedPollen.add(p);
                }
            }

            // Guarantees at least one list item: a non-null response without any positive load
            // (for example an empty list) shows NO_POLLEN, a null response shows NO_DATA.
            if (containedPollen.isEmpty()) {
                containedPollen.add(response != null ? Pollen.NO_POLLEN : Pollen.NO_DATA);
            }

            // Highest load first; equal loads fall back to Pollen's own ordering. Example: loads
            // 3, 1, 3 give the two 3s first, ordered by compareTo, then the 1.
            containedPollen.sort((lhs, rhs) -> {
                int result = Integer.compare(rhs.getBelastung(), lhs.getBelastung());
                return result == 0 ? lhs.compareTo(rhs) : result;
            });


            // At most three columns, fewer when there are fewer items: 5 items give 3 columns, 2
            // items give 2; the placeholder keeps the count at least 1.
            mGrid.setSpanCount(Math.min(3, containedPollen.size()));
            binding.listPollen.setAdapter(new PollenAdapter(getContext(), containedPollen));
        }, LocalDate.now().isEqual(mDate) ? Constants.MODE_NORMAL : Constants.MODE_HISTORY, true, mDate, PollenValues.loadZIP(this));

        taskObserver.observeTask(task);
        task.scheduleForExecution();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textLocation: {
                Intent intent = new Intent(getContext(), FavoriteLocationsActivity.class);
                intent.putExtra(Constants.EXTRA_MAP_MODE, Constants.MAP_MODE_FAVORITES);
                intent.putExtra("tracking_target_name_locations", "diary_entry_location_screen");

                // The picked place arrives in onActivityResult under REQUEST_ZIP.
                startActivityForResult(intent, REQUEST_ZIP);
                overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                break;
            }

            case R.id.containerMedicine: {
                showMedicineDialog();
                break;
            }
        }
    }


    private void showMedicineDialog() {
        new SwitchDialog.Builder<DiaryMedicine>(getContext())
                .setTitle(R.string.diary_entry_medication_title)
                .setDataSet(Arrays.asList(DiaryMedicine.values()))
                .setSelected(mMedicines)
                .setOnPositiveClickListener(selected -> {
                    // The list is changed in place, so mMedicines keeps the same list object that
                    // saveDiaryEntry and isActiveValue read.
                    mMedicines.clear();
                    mMedicines.addAll(selected);
                    setMedicinesSubtitle();
                })
                .show();
        tracking.trackScreen(TRACKING_TARGET_NAME_MEDICINE);
    }


    /**
     * Joins the medicine names in list order, for example two medicines A and B give "A, B".
     */
    private void setMedicinesSubtitle() {
        if (mMedicines.isEmpty()) {
            binding.tvMedicineSubtitle.setText(R.string.diary_entry_subtitle_button_no_medication);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mMedicines.size(); i++) {
                sb.append(mMedicines.get(i).toString());
                if (i < mMedicines.size() - 1) {
                    sb.append(", ");
                }
            }
            binding.tvMedicineSubtitle.setText(sb.toString());
        }
    }


    /**
     * The location is the entry's own, or the place picked here.
     * mPollenCount is the entry's saved one until a load replaces it, and null if a load produced
     * no first element.
     */
    private void saveDiaryEntry() {
        DiaryEntry entry = new DiaryEntry.Builder()
                .setDate(mDate)
                .setLocation(mLocation)
                .setFeeling(binding.seekBarFeeling.seekBar.getProgress())
                .setFeeling(binding.seekBarFeeling.seekBar.getProgress())
                .setComplaintsEyes(binding.seekBarEyes.seekBar.getProgress())
                .setComplaintsNose(binding.seekBarNose.seekBar.getProgress())
                .setComplaintsLung(binding.seekBarLung.seekBar.getProgress())
                .setMedicines(mMedicines)
                .setNotes(binding.etNotes.getText().toString())
                .setPollenCount(mPollenCount)
                .create();

        // Builds one tracking parameter for each DiaryMedicine value that has a case below, each
        // "1" or "0" from isActiveValue.
        List<TrackingParameter> params = new ArrayList<>();
        for (DiaryMedicine diaryMedicine : DiaryMedicine.values()) {
            switch (diaryMedicine) {
                case EYE_DROPS:
                    params.add(new TrackingParameter("eyedrops", isActiveValue(diaryMedicine)));
                    break;
                case NOSE_SPRAYS:
                    params.add(new TrackingParameter("nosespray", isActiveValue(diaryMedicine)));
                    break;
                case PILLS:
                    params.add(new TrackingParameter("pills", isActiveValue(diaryMedicine)));
                    break;
                case HOMEOPATHIC:
                    params.add(new TrackingParameter("homeopathic", isActiveValue(diaryMedicine)));
                    break;
                case MISC:
                    params.add(new TrackingParameter("other", isActiveValue(diaryMedicine)));
                    break;
            }
        }
        tracking.trackEvent(new TrackingEvent("diary_entry_created", params));

        // Stored after tracking; RESULT_OK is set before finish so the caller sees that the entry
        // was saved.
        MelvafenApp.getInstance().storeDiaryEntry(entry);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }

    /**
     * Encodes whether the medicine is in the current selection as "1" or "0" for the tracking
     * parameters.
     */
    public String isActiveValue(DiaryMedicine diaryMedicine) {
        return mMedicines.contains(diaryMedicine) ? "1" : "0";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ZIP:
                if (resultCode == RESULT_OK) {
                    // A missing zip extra yields 0, which is then shown and saved as the string
                    // "0".
                    int zip = data.getIntExtra("zip_code", 0);
                    String city = data.getStringExtra("city");
                    String zipString = String.valueOf(zip);

                    // Without a city only the ZIP is shown and saved, and mLocation stays
                    // unchanged until onLocationLoaded delivers a place name.
                    if (TextUtils.isEmpty(city)) {
                        binding.textLocation.setText(getString(R.string.diary_entry_button_location, zipString));
                        PollenValues.saveZip(getContext(), zipString);
                        LoadLocationToZipTask loadLocationToZipTask = new LoadLocationToZipTask(this);
                        taskObserver.observeTask(loadLocationToZipTask);
                        loadLocationToZipTask.scheduleForExecution(zipString);
                    } else {
                        binding.textLocation.setText(getString(R.string.diary_entry_button_location, city));
                        PollenValues.saveZipAndCity(getContext(), zipString, city);
                        mLocation = city;
                    }

                    // Runs for both branches after the ZIP has been saved, since loadPollenData
                    // takes its ZIP from PollenValues.loadZIP.
                    loadPollenData();
                }
                break;
        }
    }

    @Override
    public void onLocationLoaded(String location) {
        // Completes the ZIP-only branch of onActivityResult: the resolved name is saved as the
        // city, becomes the entry's place and replaces the ZIP in the label.
        PollenValues.saveCity(getContext(), location);
        mLocation = location;
        binding.textLocation.setText(getString(R.string.diary_entry_button_location, location));
    }

    /**
     * On failure the label keeps showing the ZIP and mLocation keeps its earlier value.
     */
    @Override
    public void onNetworkError() {
        // do nothing
    }
}
