/*
 * Shows a seven-day pollen table for one zip code. onCreateView reads the fragment arguments,
 * fixes the query date, resolves zip and city through setZipCode, and prepares the adapter and the
 * weekday header. onResume then starts a LoadImpactTask, whose result comes back to buildList.
 * Each show method makes one of four views (progress, no-selection, no-data, content) visible and
 * hides the other three. A zip without a city is resolved by LoadLocationToZipTask, whose answer
 * reaches onLocationLoaded and sets the activity title, and a zip picked in the favorites screen
 * returns through onActivityResult, which stores it and reloads the data and the app widget.
 */
package de.melvafen.pollenflug.gui.list_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.melvafen.pollenflug.DialogCreator;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.appwidget.MelvafenAppWidgetProvider;
import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.MyLog;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;
import de.melvafen.pollenflug.classes.util.Util;
import de.melvafen.pollenflug.classes.util.UtilTime;
import de.melvafen.pollenflug.entity.Ort;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.gui.list_activity.adapter.PollenListAdapter;
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity;
import de.melvafen.pollenflug.util.TaskObserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class PollenListFragment extends Fragment implements LoadImpactTask.LoadImpactCallback, LoadLocationToZipTask.LocationToZipInterface {

    /**
     * Request code that ties the favorites screen result to onActivityResult.
     */
    private static final int REQUEST_ZIP = 1001;
    public static final String TRACKING_SCREEN_NAME = "location_screen";
    public static final String HIDE_FAVORITES = "Hide_Favorites";
    /**
     * Argument keys read in onCreateView; a missing boolean key reads as false when arguments
     * exist, while SAVE_PLZ counts as true when there are no arguments at all.
     */
    public static final String EXTRA_SHOW_FAV_LOCATIONS = "bool_showFavLocations";
    public static final String ALLOW_ROTATION_EXPLICITLY= "Allow_Rotation_Explicitly";
    public static final String SAVE_PLZ= "Save_PLZ";
    public static final String SELECTED_CITY = "Selected_City";
    public static final String SELECTED_PLZ = "Selected_Zip";

    /**
     * Registers both the impact task and the zip-to-city task started by this fragment.
     */
    private final TaskObserver taskObserver = new TaskObserver();
    /**
     * Text for the DIALOG_SHOW_MESSAGE case of showDialog; it is set just before that dialog is
     * opened.
     */
    private String mDialogMessage;
    /**
     * Static, so the date survives across fragment instances and is recomputed only when the day
     * changes (see the check in onCreateView).
     */
    private static String mDate = "";
    private View mProgress;
    private View mNoSelectedData;
    private View mNoAvailableData;
    private View mContent;
    private View mView;
    private RecyclerView mPollenList;
    /**
     * List mode taken from the arguments and passed unchanged to every LoadImpactTask.
     */
    private int mMode;
    private LocationManager mLocationManager;
    private Ort mCurrentLocation;
    /**
     * Whether the shown zip may be stored, and with it the city looked up for it.
     */
    private boolean mSavePlz;
    private static final int REQUESTED_DAYS = 7;
    private AppTracking tracking;
    /**
     * These fields are responsible for storing the time and date for the current visualization to allow recreation of the fragment
     **/
    private static LocalDate mApiDate = new LocalDate();
    /**
     * Query moment in milliseconds, stored already moved back by TIMESTAMP_MAX; -1 means it has
     * not been computed yet in this process.
     */
    private static long timestamp = -1;
    /**
     * Two days in milliseconds: 2 * 24 * 60 * 60 * 1000 = 172,800,000, which fits in an int before
     * it is widened to long.
     */
    private static final long TIMESTAMP_MAX = 2 * 24 * 60 * 60 * 1000;

    public PollenListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mCurrentLocation and mSavePlz, across configuration
        // changes; onCreateView still runs again and rebuilds every view reference.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        tracking = new FirebaseAppTracking();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_list, null);
        // An absent argument or a mode of -1 falls back to MODE_NORMAL.
        mMode = getArguments() != null && getArguments().getInt(Constants.EXTRA_LIST_MODE, -1) != -1
                ? getArguments().getInt(Constants.EXTRA_LIST_MODE) : Constants.MODE_NORMAL;
        if (getArguments() != null && getArguments().getBoolean(EXTRA_SHOW_FAV_LOCATIONS)) {
            // Opens the favorites screen at once; its choice comes back through onActivityResult.
            showFavoriteLocations();
        }
        // A fresh location each time the view is built; setZipCode below fills it before onResume
        // loads anything.
        mCurrentLocation = new Ort();
        mProgress = mView.findViewById(R.id.progress);
        mNoSelectedData = mView.findViewById(R.id.noSelectedData);
        mNoAvailableData = mView.findViewById(R.id.noAvailableData);
        mContent = mView.findViewById(R.id.llContent);
        mPollenList = (RecyclerView) mView.findViewById(R.id.pollenList);


        // Runs on first use and whenever the stored date no longer matches the current day.
        if (mDate.length() == 0 || timestamp == -1
                || !mDate.equals(UtilTime.getFormattedDate(System.currentTimeMillis() - TIMESTAMP_MAX, "dd.MM.yyyy"))) {
            // mDate always holds the day two days before the moment it was set, so the check
            // compares it with now minus TIMESTAMP_MAX and recomputes once that shifted day moves
            // on.
            timestamp = System.currentTimeMillis();
            MyLog.d("timestamp: " + timestamp);
            timestamp = timestamp - TIMESTAMP_MAX;
            MyLog.d("timestamp: " + timestamp);
            mDate = UtilTime.getFormattedDate(timestamp, "dd.MM.yyyy");
            // The display string and the LocalDate sent to LoadImpactTask both come from the same
            // shifted timestamp.
            mApiDate = new LocalDate(timestamp);
        }
        if (getArguments() != null && getArguments().getBoolean(ALLOW_ROTATION_EXPLICITLY,false)) {
            // Sensor rotation is enabled only through this explicit argument; otherwise the
            // activity keeps its orientation setting.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        String selectedZip = getArguments() != null? getArguments().getString(SELECTED_PLZ) : null;
        String selectedCity = getArguments() != null? getArguments().getString(SELECTED_CITY) : null;
        boolean savePlz = getArguments() != null? getArguments().getBoolean(SAVE_PLZ) : true;
        // Must run before onResume, which reads the plz set here to choose what to load.
        setZipCode(selectedZip, selectedCity, savePlz);

        // The adapter must exist before buildList casts and resets it.
        populatePollenRecyclerView();
        writeWeekdays();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no pollen selected, nothing is loaded or tracked and the no-selection view is
        // shown.
        if (!PollenValues.isAnyPollenSelected()) {
            showNoSelectedData();
        } else {
            PollenValues.loadPollen(getContext());
            // mCurrentLocation is created in onCreateView, so the stored zip is only a fallback
            // for when that has not run.
            String zip = mCurrentLocation != null ? String.valueOf(mCurrentLocation.getPlz()) : PollenValues.loadZIP(getContext());

            // When offline, the no-data view is shown and no task is started.
            if (!Util.isConnected(requireContext())) {
                showNoContent();
            } else {
                loadImpactData(zip);
            }

            tracking.trackScreen(TRACKING_SCREEN_NAME);
        }
    }

    private void loadImpactData(String zip) {
        // Progress stays visible until buildList shows either the content or the no-data view.
        showProgress();

        // The task reports back to buildList on this fragment.
        LoadImpactTask task = new LoadImpactTask(this, mMode, mApiDate, zip);
        taskObserver.observeTask(task);
        task.scheduleForExecution();
    }

    private void showContent() {
        mProgress.setVisibility(View.GONE);
        mNoSelectedData.setVisibility(View.GONE);
        mNoAvailableData.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
    }


    private void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mNoSelectedData.setVisibility(View.GONE);
        mNoAvailableData.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
    }

    private void showNoContent() {
        mProgress.setVisibility(View.GONE);
        mNoSelectedData.setVisibility(View.GONE);
        mNoAvailableData.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
    }

    private void showNoSelectedData() {
        mProgress.setVisibility(View.GONE);
        mNoSelectedData.setVisibility(View.VISIBLE);
        mNoAvailableData.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkError() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ZIP && resultCode == Activity.RESULT_OK) {
            // The zip arrives as an int and is turned back into its decimal string; a missing
            // zip_code extra yields 0.
            int zipInt = data.getIntExtra("zip_code", 0);
            String zipString = String.valueOf(zipInt);
            String city = data.getStringExtra("city");
            // Stores the zip, and the city when it is non-empty, then reloads the data and
            // refreshes the widget.
            setZipCode(zipString, city, true);
            loadImpactData(zipString);
            MelvafenAppWidgetProvider.updateWidget(getContext());
        }
    }

    private void showFavoriteLocations() {
        Intent intent = new Intent(getContext(), FavoriteLocationsActivity.class);
        intent.putExtra(Constants.EXTRA_MAP_MODE, Constants.MAP_MODE_FAVORITES);
        startActivityForResult(intent, REQUEST_ZIP);
        requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
    }

    private void writeWeekdays() {
        ViewGroup viewGroup = (ViewGroup) mView.findViewById(R.id.llHeader);
        // German short weekday names are used whatever the device locale is.
        Locale locale = Locale.GERMAN;

        // Labels start at today: i = 0 is today and i = 6 is six days ahead; the loop stops at the
        // first position without a TextView.
        for (int i = 0; i < REQUESTED_DAYS; i++) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.add(GregorianCalendar.DATE, i);

            TextView textView = (TextView) viewGroup.findViewById(getDayTextViewIdForPosition(i));
            if (textView == null) break;

            String dayOfWeek = calendar.getDisplayName(GregorianCalendar.DAY_OF_WEEK, Calendar.SHORT, locale);
            textView.setText(dayOfWeek);
        }

        TextView label = (TextView) viewGroup.findViewById(R.id.tvPollenLabel);
        Calendar calendar = GregorianCalendar.getInstance();
        // The header date is the last shown day, today plus REQUESTED_DAYS - 1 = 6 days, written
        // as day and month.
        calendar.add(GregorianCalendar.DATE, REQUESTED_DAYS - 1);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.", locale);
        String dateString = sdf.format(calendar.getTime());
        label.setText(getString(R.string.list_pollen_header, dateString));
    }

    @Override
    public void buildList(List<Pollenbelastungen> pollenbelastungenPerDay, String errorMessage) {
        // A non-empty error message takes priority: an alert plus the no-data view, whatever the
        // list holds.
        if (!TextUtils.isEmpty(errorMessage)) {
            DialogCreator.showAlert(getActivity(), errorMessage);
            showNoContent();
        } else if (pollenbelastungenPerDay == null
                || pollenbelastungenPerDay.isEmpty()
                || pollenbelastungenPerDay.get(0) == null
                || pollenbelastungenPerDay.get(0).getPollen() == null) {
            // An empty list, or a first day without a pollen list, counts as no data; later days
            // are not checked here.
            showNoContent();
        } else {
            ((PollenListAdapter) mPollenList.getAdapter()).reset(pollenbelastungenPerDay);
            // Content becomes visible only after the adapter holds the new rows.
            showContent();
        }
    }

    private void showDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        switch (id) {
            case Constants.DIALOG_NO_POSITION:
                // Location counts as available only when both the GPS and the network providers
                // are on; otherwise a hint line is appended.
                boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                StringBuilder message = new StringBuilder(getString(R.string.dialog_message_no_position));
                if (!gpsEnabled) {
                    message.append("\n").append(getString(R.string.dialog_message_no_gps));
                }

                View view = View.inflate(getContext(), R.layout.dialog_text, null);
                TextView tvMessage = (TextView) view.findViewById(R.id.tvText);
                tvMessage.setText(message);

                builder.setTitle(R.string.dialog_title_no_position).setView(view).setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.dialog_ok, null).show();
                break;
            case Constants.DIALOG_SHOW_MESSAGE:
                View view2 = View.inflate(getContext(), R.layout.dialog_text, null);
                TextView tvMessage2 = (TextView) view2.findViewById(R.id.tvText);
                tvMessage2.setText(mDialogMessage);

                builder.setTitle("Info").setPositiveButton(R.string.dialog_ok, null).setIcon(android.R.drawable.ic_dialog_info).setView(view2).show();
                break;
        }
    }

    /**
     * here, we distinguish between high and low prio: high prio is a new value provided via Intent that
     * leads to a new PLZ. If we already set one, we take this one (if city is not null, too). Else we
     * try to fetch the values saved in the SharedPrefs. This is the low prio case.
     * @param zip the zip code string
     * @param city the city name
     * @param savePlz decides if the new value shall be saved (again) or not
     */
    private void setZipCode(String zip, String city, Boolean savePlz) {
        // An empty zip falls back to the stored zip and city. A new zip is stored only when
        // savePlz is set.
        if (TextUtils.isEmpty(zip)) {
            zip = PollenValues.loadZIP(getContext());
            city = PollenValues.loadCity(requireContext());
            // The stored zip may be stored again, with the city looked up for it.
            savePlz = true;
        } else if (savePlz && !TextUtils.isEmpty(city)) {
            PollenValues.saveZipAndCity(getContext(), zip, city);
        }
        mSavePlz = savePlz;
        // The zip must be numeric text here, because Integer.parseInt throws NumberFormatException
        // otherwise.
        mCurrentLocation.setPlz(Integer.parseInt(zip));
        if (TextUtils.isEmpty(city)){
            // Without a city, the zip is stored on its own when allowed and the city is looked up
            // online; offline, the title is left unchanged.
            if (Util.isConnected(requireContext())) {
                if (savePlz) {
                    PollenValues.saveZip(getContext(), zip);
                }
                LoadLocationToZipTask task = new LoadLocationToZipTask(this);
                taskObserver.observeTask(task);
                task.scheduleForExecution(zip);
            }
        } else {
            mCurrentLocation.setName(city);
            // The title is the zip, a space, then the city name.
            setTitle(mCurrentLocation.getPlz() + " " + mCurrentLocation.getName());
        }
    }

    private void setTitle(String text) {
        requireActivity().setTitle(text);
    }

    @Override
    public void onLocationLoaded(String s) {
        // An empty lookup result only informs the user; the location keeps its zip without a name.
        if (TextUtils.isEmpty(s)) {
            mDialogMessage = "Postleitzahl konnte nicht gefunden werden oder es besteht keine Netzwerkverbindung!";
            showDialog(Constants.DIALOG_SHOW_MESSAGE);
        } else {
            mCurrentLocation.setName(s);
            // The city is saved only when the last setZipCode call allowed saving.
            if (mSavePlz) {
                PollenValues.saveCity(getContext(), s);
            }
            setTitle(mCurrentLocation.getPlz() + " " + mCurrentLocation.getName());
        }
    }

    private void populatePollenRecyclerView() {
        // One column per requested day, seven here.
        mPollenList.setAdapter(new PollenListAdapter(getContext(), REQUESTED_DAYS));
        mPollenList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Maps a header position to its weekday TextView; any position outside 0 to 6 gives 0.
     */
    private static int getDayTextViewIdForPosition(int day) {

        switch (day) {
            case 0:
                return R.id.tvToday;
            case 1:
                return R.id.tvTomorrow;
            case 2:
                return R.id.tvTomorrow2;
            case 3:
                return R.id.tvDay04;
            case 4:
                return R.id.tvDay05;
            case 5:
                return R.id.tvDay06;
            case 6:
                return R.id.tvDay07;
            default:
                return 0;
        }

    }

}
