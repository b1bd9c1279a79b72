/*
 * Lets the user pick a location (zip code and name) from the stored favorites, from a geocoder
 * search, or from the device's current position, and returns the pick to the caller as the
 * activity result. One DynamicLocationsAdapter backs the list. LoadLocationsTask and
 * SearchLocationsTask are given this activity as their callback, and the callback methods switch
 * between the progress, empty, error and list views. mDisplayedListType records whether favorites
 * or search results are on screen, which steers back presses, saving and the action-mode menu. The
 * current-location row is the single mCurrentLocation object, filled in place once a permission
 * grant leads to a cached or fresh fix that LocationTask reverse geocodes.
 */
package de.melvafen.pollenflug.gui.settings_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.DialogCreator;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.push.PushHelper;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;
import de.melvafen.pollenflug.classes.util.Util;
import de.melvafen.pollenflug.databinding.ActivityMyLocationsBinding;
import de.melvafen.pollenflug.entity.Ort;
import de.melvafen.pollenflug.util.ConditionalBackPressCallback;
import de.melvafen.pollenflug.util.TaskObserver;
import de.melvafen.pollenflug.util.WindowHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FavoriteLocationsActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ActionMode.Callback, FavoriteLocationsCallback {


    /**
     * FAVORITES shows stored entries with the current-location row and delete buttons;
     * SEARCH_RESULT shows query hits, and picking one of them also stores it as a favorite.
     */
    private enum DisplayedListType {FAVORITES, SEARCH_RESULT}


    /**
     * The same instance is handed to the adapter in initList and later mutated by
     * setCurrentLocationFromAddress, so the adapter sees updates without a new object; while its
     * name is still null, onItemClick treats it as an unknown position.
     */
    private final Ort mCurrentLocation = new Ort();

    /**
     * Non-null only between onItemLongClick and onDestroyActionMode; item clicks and the back
     * handler check it to decide whether a gesture only ends the action mode.
     */
    private ActionMode mActionMode;
    private DisplayedListType mDisplayedListType;

    /**
     * Assigned in findLocation; finish and onDestroy use it together with mLocationListener to
     * stop pending updates.
     */
    private LocationManager mLocationManager;
    /**
     * Created only when no provider had a cached fix, and only once, because findLocation checks
     * it for null before registering another single-update request.
     */
    private LocationListener mLocationListener;
    /**
     * Created in onCreate with a German locale and shared by the search task and every
     * LocationTask.
     */
    private Geocoder mGeoCoder;

    // new binding for the activity
    private ActivityMyLocationsBinding binding;

    // fields used by analytics (Firebase)
    private String mutableTrackingScreenName = "location_selection_screen";
    /**
     * Assigned in onCreate and used in onStart, so onCreate must have run first.
     */
    private AppTracking tracking;

    // requests the location permission; finds the current location once it is granted
    private final ActivityResultLauncher<String> locationPermissionRequester = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        // onStart launches this request every time, so a grant refreshes the current location on
        // each start.
        if (isGranted) {
            findLocation();
        } else {
            // After a denial, a false rationale flag means the system will not prompt again, so
            // the dialog sends the user to the app settings instead.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!showRationale) {
                showNoLocationPermissionDialog(this);
            }
        }
    });


    /**
     * Observer for asynchronously launched tasks
     */
    private final TaskObserver taskObserver = new TaskObserver();


    /**
     * The order matters: the adapter must be set in initList before loadFavoriteLocations, because
     * the callbacks cast the list's adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the new layout
        binding = ActivityMyLocationsBinding.inflate(getLayoutInflater());

        // Enable edge-to-edge mode
        WindowHelper.setEdgeToEdgeMode(binding.getRoot().getRootView());

        // Set the title and back button listener
        binding.title.setText(getString(R.string.title_favorite_locations));
        // Goes through the overridden finish, which also stops location updates.
        binding.backButton.setOnClickListener(v -> finish());

        // Handle back button behavior
        OnBackPressedDispatcher backPressedDispatcher = getOnBackPressedDispatcher();
        // Intercepts back only while search results are shown without an action mode.
        backPressedDispatcher.addCallback(new ConditionalBackPressCallback(backPressedDispatcher) {
            @Override
            public boolean onBackPressed() {
                // In that state a back press reloads the favorites and reports true; in every
                // other state it reports false.
                if (mActionMode == null && DisplayedListType.SEARCH_RESULT.equals(mDisplayedListType)) {
                    loadFavoriteLocations();
                    return true;
                }
                return false;
            }
        });

        // Set up search field
        binding.searchView.setHint(getString(R.string.fav_search_hint));
        binding.searchView.setTextColor(Color.BLACK);

        // Only the IME search action is handled here; any other editor action returns false and
        // keeps its default behaviour.
        binding.searchView.setOnEditorActionListener((v, actionKey, event) -> {
            if (actionKey == EditorInfo.IME_ACTION_SEARCH) {
                String searchString = v.getText().toString();
                // An empty query returns to the stored favorites instead of searching.
                if (searchString.isEmpty()) {
                    mDisplayedListType = DisplayedListType.FAVORITES;
                    loadFavoriteLocations();
                    return true;
                }
                // Offline, a dialog and the no-data view are shown, and the displayed list type is
                // left unchanged.
                if (!Util.isConnected(getContext())) {
                    DialogCreator.showNoNetwork(getContext());
                    showNoAvailableData();
                    return true;
                }

                // Set before the task starts, so taps on its results are saved as favorites in
                // saveAndFinish.
                mDisplayedListType = DisplayedListType.SEARCH_RESULT;

                showProgress();
                // Reads mGeoCoder at search time; it is assigned later in onCreate, before any
                // search can be typed.
                SearchLocationsTask task = new SearchLocationsTask(this, this, mGeoCoder);

                // Observe the task and execute
                taskObserver.observeTask(task);
                // The query string is the task's only parameter.
                task.scheduleForExecution(searchString);

                return true;
            }
            return false;
        });

        // Set the content view
        setContentView(binding.getRoot());

        // The progress view stays up until LoadLocationsTask reports back through
        // showStoredLocations.
        showProgress();

        // Initialize geocoder and list
        mGeoCoder = new Geocoder(this, Locale.GERMAN);
        initList();
        loadFavoriteLocations();

        // Analytics
        tracking = new FirebaseAppTracking();
        // Reading the extras assumes the caller started this activity with an extras bundle.
        Bundle items = getIntent().getExtras();
        String trackingTargetName = items.getString("tracking_target_name_locations");
        // Without the "tracking_target_name_locations" extra, the default screen name is kept.
        if (trackingTargetName != null) {
            mutableTrackingScreenName = trackingTargetName;
        }
    }


    @Override
    protected void onStart() {
        // Runs on every start, not only the first, so the permission result handler runs each time
        // the screen becomes visible.
        super.onStart();

        // ask for location permission to determine the current location
        locationPermissionRequester.launch(Manifest.permission.ACCESS_FINE_LOCATION);

        // Setup analytics
        tracking.trackScreen(mutableTrackingScreenName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the locationmap menu; no onOptionsItemSelected is defined here, so its items
        // use the default handling.
        getMenuInflater().inflate(R.menu.locationmap, menu);
        return true;
    }


    //--------------------------------------------------------------
    // LIST SHOWN UPON ACTIVITY START
    //--------------------------------------------------------------

    /**
     * Inflates and initializes the list
     */
    private void initList() {
        // load the list
        DynamicLocationsAdapter adapter = new DynamicLocationsAdapter(this, mCurrentLocation);

        // set the adapter
        binding.listLocation.setAdapter(adapter);
        // Plain taps pick a location through onItemClick.
        binding.listLocation.setOnItemClickListener(this);

        // onCreateActionMode turns long clicks off and onDestroyActionMode turns them back on, so
        // two action modes cannot overlap.
        binding.listLocation.setLongClickable(true);
        binding.listLocation.setOnItemLongClickListener(this);
    }


    /**
     * Shared by start-up, the back handler and an empty search.
     */
    private void loadFavoriteLocations() {

        // Set before the task runs, so the back handler and saveAndFinish already treat the list
        // as favorites.
        mDisplayedListType = DisplayedListType.FAVORITES;
        showProgress();
        LoadLocationsTask task = new LoadLocationsTask(this);

        // observe the task and execute
        taskObserver.observeTask(task);
        task.scheduleForExecution();
    }


    //--------------------------------------------------------------
    // VIEW SWITCHING
    //--------------------------------------------------------------

    /**
     * Shows the spinning progress
     */
    private void showProgress() {
        // Each of the four view switchers makes exactly one of progress, the no-data text, the
        // no-data view and the list visible.
        binding.progress.getRoot().setVisibility(View.VISIBLE);
        binding.tvNoDataFound.setVisibility(View.GONE);
        binding.noAvailableData.getRoot().setVisibility(View.GONE);
        binding.listLocation.setVisibility(View.GONE);
    }

    /**
     * Shows that no data were found
     */
    private void showNoDataFound() {
        binding.progress.getRoot().setVisibility(View.GONE);
        binding.tvNoDataFound.setVisibility(View.VISIBLE);
        binding.noAvailableData.getRoot().setVisibility(View.GONE);
        binding.listLocation.setVisibility(View.GONE);
    }

    /**
     * Shows that no data are available
     */
    private void showNoAvailableData() {
        binding.progress.getRoot().setVisibility(View.GONE);
        binding.tvNoDataFound.setVisibility(View.GONE);
        binding.noAvailableData.getRoot().setVisibility(View.VISIBLE);
        binding.listLocation.setVisibility(View.GONE);
    }


    /**
     * Shows the list
     */
    private void showList() {
        binding.progress.getRoot().setVisibility(View.GONE);
        binding.tvNoDataFound.setVisibility(View.GONE);
        binding.noAvailableData.getRoot().setVisibility(View.GONE);
        binding.listLocation.setVisibility(View.VISIBLE);
    }


    /**
     * The throwable is not inspected; every error shows the same no-data view.
     */
    @Override
    public void showError(Throwable t) {
        showNoAvailableData();
    }


    @Override
    public void showBlank() {
        // An empty result shows the no-data text, which differs from the error view.
        showNoDataFound();
    }


    @Override
    public void showStoredLocations(List<Ort> locations) {
        // Stored favorites get the current-location row and delete buttons.
        updateList(locations, mCurrentLocation, true);
    }


    @Override
    public void showQueriedLocations(List<Ort> locations) {
        // Query results get neither the current-location row nor delete buttons.
        updateList(locations, null, false);
    }


    /**
     * Replaces the adapter's contents completely on every call.
     */
    private void updateList(List<Ort> locations, Ort currentLocation, boolean deletable) {

        showList();

        DynamicLocationsAdapter adapter = (DynamicLocationsAdapter) binding.listLocation.getAdapter();

        // clear also drops the current-location row, so it must be added back below when wanted.
        adapter.clear();

        // add current location, if known
        if (currentLocation != null) {
            // The argument only decides whether the row appears; the row always uses the shared
            // mCurrentLocation field.
            adapter.setCurrentLocation(mCurrentLocation);
        }

        adapter.enableItemRemove(deletable);
        adapter.setItems(locations);
        // setItems does not notify the list, so this explicit refresh is needed.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void removeLocation(Ort location) {
        // Changes only the displayed list. AddToFavoritesTask calls this after a successful save,
        // unless its callback-on-success flag was turned off.
        DynamicLocationsAdapter adapter = (DynamicLocationsAdapter) binding.listLocation.getAdapter();
        // List.remove(Object) drops the first entry equal to location.
        adapter.remove(location);
        adapter.notifyDataSetChanged();
    }


    //--------------------------------------------------------------
    // BUTTON BEHAVIOR
    //--------------------------------------------------------------

    @Override
    public void finish() {

        // unhook from locations notifications
        if (mLocationManager != null && mLocationListener != null) {
            // Stops a pending single update, so a late fix cannot act on a finishing activity.
            mLocationManager.removeUpdates(mLocationListener);
        }

        super.finish();
    }


    @Override
    protected void onDestroy() {
        // unhook from locations notifications when destroyed without finish, e.g. on rotation
        if (mLocationManager != null && mLocationListener != null) {
            // Both finish and onDestroy may run; calling removeUpdates twice is harmless.
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }


    /**
     * Depending on whether an action mode is active this method behaves differently:
     *
     * <ol>
     *     <li>No action mode: the touched entry is checked. If it has no name yet,
     *     the location permission is requested. Otherwise the pick is saved.</li>
     *     <li>Active action mode: the action mode gets terminated</li>
     * </ol>
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter comes from the click's parent, which is the same list as
        // binding.listLocation.
        DynamicLocationsAdapter adapter = (DynamicLocationsAdapter) parent.getAdapter();

        // whenever user touches screen an active action mode must be aborted
        if (mActionMode != null) {
            // A tap during an action mode only ends the mode and does not pick the entry.
            adapter.clearSelectedPosition();
            mActionMode.finish();
            return;
        }

        // save the pick
        Ort location = adapter.getItem(position);
        // A null name marks the current-location row before an address has been resolved; asking
        // for permission again can start a new lookup.
        if (location.getName() == null) {
            // if there is no data on user's location, he is asked for
            locationPermissionRequester.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }

        // A resolved current location or any other row is returned to the caller right away.
        saveAndFinish(location);
    }


    /**
     * Helper method saving the chosen location and finishing activity.
     * @param location the location
     */
    private void saveAndFinish(Ort location) {

        // Search picks are also stored as favorites. The callback is off so the list is not
        // changed while the activity finishes; the task still shows its toast.
        if (DisplayedListType.SEARCH_RESULT.equals(mDisplayedListType)) {
            new AddToFavoritesTask(this, location).setCallbackOnSuccess(false).execute();
        }

        // The zip code is stored as its decimal string, for example 12345 becomes "12345".
        PollenValues.saveZipAndCity(this, String.valueOf(location.getPlz()), location.getName());

        // update with current zipcode and city
        PushHelper.getInstance().updateDataOnBackend(getContext());
        // The caller receives the zip code as an int under "zip_code" and the name under "city".
        Intent returnIntent = new Intent();
        returnIntent.putExtra("zip_code", location.getPlz());
        returnIntent.putExtra("city", location.getName());
        setResult(Activity.RESULT_OK, returnIntent);

        // Goes through the overridden finish, which also stops location updates.
        finish();
    }


    /**
     * Stores the position in the <code>DynamicLocationsAdapter</code> and starts a new <code>ActionMode</code>.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ((DynamicLocationsAdapter) parent.getAdapter()).setSelectedPosition(position);
        // The position is stored first because onCreateActionMode reads getSelectedItem to choose
        // the menu and the title.
        mActionMode = startSupportActionMode(this);
        return true;
    }


    /**
     * Called when options menu item has been selected within the action mode.
     * Handles persisting the selected location as favorite, or removing it from the list of favorites.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // The selection is read before mode.finish, because onDestroyActionMode clears it.
        DynamicLocationsAdapter adapter = (DynamicLocationsAdapter) binding.listLocation.getAdapter();
        Ort location = adapter.getSelectedItem();

        // will be the object passed to the next statement
        AsyncTask<Void, Void, Boolean> task = null;

        if (location != null) {
            int itemId = item.getItemId();
            // The selected entry is removed from the favorites, or it is saved as a favorite.
            if (itemId == R.id.item_remove) {
                task = new RemoveFromFavoritesTask(this, location);
            } else if (itemId == R.id.item_save) {
                task = new AddToFavoritesTask(this, location);
            }
            // Both tasks are registered with taskObserver before they run.
            taskObserver.observeTask(task);
            task.execute();
        } else {
            // Without a selection, only a debug message is logged and the mode still closes.
            Log.d(FavoriteLocationsActivity.class.getName(), "No selection in list!");
        }

        // Ending the mode clears the highlight and turns long clicks back on through
        // onDestroyActionMode.
        mode.finish();
        return true;
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        DynamicLocationsAdapter adapter = (DynamicLocationsAdapter) binding.listLocation.getAdapter();

        // Search results offer the location_search menu, and favorites the favorites menu. The
        // current-location row gets no menu items, only the title.
        if (DisplayedListType.SEARCH_RESULT.equals(mDisplayedListType)) {
            mode.getMenuInflater().inflate(R.menu.location_search, menu);
        } else if (!adapter.isCurrentLocationSelected()) {
            mode.getMenuInflater().inflate(R.menu.favorites, menu);
        }

        // set context title displaying the location
        Ort location = adapter.getSelectedItem();
        if (location != null) {
            // The title shows the selected location's name.
            mode.setTitle(location.getName());
        }

        // Stops a second long press from starting another action mode while this one is open.
        binding.listLocation.setLongClickable(false);

        return true;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is built once in onCreateActionMode and never changed afterwards.
        return true;
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Cleared first, so item clicks and back presses go back to their normal behaviour.
        mActionMode = null;

        // uncheck location, if checked
        ((DynamicLocationsAdapter) binding.listLocation.getAdapter()).clearSelectedPosition();
        // Pairs with the setLongClickable(false) call in onCreateActionMode.
        binding.listLocation.setLongClickable(true);
    }


    //--------------------------------------------------------------
    // GPS LOCATION SERVICES
    //--------------------------------------------------------------

    /**
     * Gets the GPS location.
     */
    private void findLocation() {
        // Reached only from the permission-granted branch. A cached fix is used first, and a live
        // request is made only if no provider has one.
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!loadLocationFromCache(mLocationManager) && mLocationListener == null) {
            mLocationListener = listenForLocationChange(mLocationManager);
        }
    }

    private boolean loadLocationFromCache(LocationManager locationManager) {
        List<String> allProviders = locationManager.getAllProviders();

        // Providers are tried in the order getAllProviders returns them. The first last-known
        // location that is not null wins, whatever its age.
        for (String provider : allProviders) {
            // Suppressed because this code is reached only after ACCESS_FINE_LOCATION was granted.
            @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);

            // A cached fix starts reverse geocoding right away, and the true result stops
            // findLocation from registering a listener.
            if (location != null) {
                triggerSearchLocation(location);
                return true;
            }
        }

        return false;
    }

    private LocationListener listenForLocationChange(LocationManager locationManager) {
        LocationListener locationListener = new LocationListener() {
            // The first fix is geocoded like a cached one.
            public void onLocationChanged(Location location) {
                triggerSearchLocation(location);
                // waiting for the first location fix is sufficient
                locationManager.removeUpdates(mLocationListener);
            }
            // Provider status changes are ignored; only the single fix matters.
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            public void onProviderEnabled(String provider) {
            }
            public void onProviderDisabled(String provider) {
            }
        };

        // waiting for a position update may take a short amount of time
        locationManager.requestSingleUpdate(new Criteria(), locationListener, null);

        return locationListener;
    }

    private void triggerSearchLocation(Location location) {
        // Each fix gets its own task, tracked by taskObserver like the other tasks.
        LocationTask searchLocationTask = new LocationTask(mGeoCoder);
        taskObserver.observeTask(searchLocationTask);
        searchLocationTask.execute(location);
    }


    //------------------------------------------------------------
    // GOOGLE ADDRESS RELATED CODE
    //-----------------------------------------------------------

    /**
     * A task to search an address for geographic coordinates.
     */
    private class LocationTask extends ParallelTask<Location, Long, Address> {

        /**
         * The geocoder is shared with the search task, so its locale stays German.
         */
        private final Geocoder geocoder;

        LocationTask(Geocoder geocoder) {
            this.geocoder = geocoder;
        }

        @Override
        protected Address doInBackground(Location... params) {
            try {

                double lat, lng;
                {
                    // Only the first location passed to execute is used.
                    Location location = params[0];
                    if (isCancelled()) {
                        return null;
                    }

                    // coordinates are shifted slightly before reverse geocoding
                    lat = location.getLatitude() + 0.001;
                    lng = location.getLongitude() + 0.001;
                }
                // At most one address is requested, and that one is used.
                List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);

                if (addressList != null && !addressList.isEmpty()) {
                    return addressList.get(0);
                }
            } catch (IOException e) {
                // A geocoder I/O failure is only logged; the null result leaves the
                // current-location row unchanged.
                Log.e(FavoriteLocationsActivity.class.getName(), "Exception on search location", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {

            // A cancelled task or a missing address leaves mCurrentLocation as it was.
            if (isCancelled() || address == null) {
                return;
            }

            setCurrentLocationFromAddress(address);
        }
    }


    /**
     * Extracts city and zip code from a given address object and sets them as current location.
     * @param address an <code>Address</code> object
     */
    private void setCurrentLocationFromAddress(Address address) {
        // The address's postal code is preferred; the second address line fills in what is
        // missing.
        String postalCode = address.getPostalCode();
        String cityText = null;
        if (address.getMaxAddressLineIndex() >= 2) {
            String[] split = address.getAddressLine(1).split(" ");
            if (postalCode == null) {
                String s = split[0];
                if (s != null) {
                    postalCode = s;
                }
            }
            // Only the second token becomes the city, so for a multi-word city only its first word
            // is kept.
            if (split.length > 1) {
                String s = split[1];
                if (s != null) {
                    cityText = s;
                }
            }
        }

        // Only addresses with the country code "de" are accepted, in any letter case.
        if (!"de".equalsIgnoreCase(address.getCountryCode())) {
            return;
        }
        // locality can be null
        if (TextUtils.isEmpty(address.getLocality()) && TextUtils.isEmpty(cityText)) {
            return;
        }
        if (TextUtils.isEmpty(postalCode)) {
            return;
        }


        // get zip-code
        String zipText = postalCode.replace("-", "").replace(" ", "");
        int zipCode;
        try {
            // A zip that is still not numeric is ignored silently, and no current location is set.
            zipCode = Integer.parseInt(zipText);
        } catch (NumberFormatException e) {
            return;
        }

        // The shared instance is changed in place, so the adapter already holding it shows the new
        // values.
        mCurrentLocation.setPlz(zipCode);
        mCurrentLocation.setFavorite(false);
        // The locality is preferred over the name taken from the address line.
        mCurrentLocation.setName(address.getLocality() != null ? address.getLocality() : cityText);

        ((DynamicLocationsAdapter) binding.listLocation.getAdapter()).setCurrentLocation(mCurrentLocation);
        // After the row is refreshed, PushHelper is asked to update the backend data.
        PushHelper.getInstance().updateDataOnBackend(getContext());
    }


    //--------------------------------------------------------------
    // DIALOG RELATED STUFF
    //--------------------------------------------------------------

    public static void showNoLocationPermissionDialog(Context context) {
        // Built from the given context, so any Activity can show it.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.permission_location_title));
        dialog.setMessage(context.getString(R.string.permission_location_message));
        // The settings button opens this app's details screen, where the permission can be granted
        // by hand.
        dialog.setPositiveButton(context.getString(R.string.permission_button_settings), (dialogInterface, i) -> {
            startAppSettingsConfigActivity(context);
            dialogInterface.dismiss();
        });
        // Cancel only closes the dialog, and the permission stays denied.
        dialog.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());
        dialog.create().show();
    }


    public static void startAppSettingsConfigActivity(Context context) {
        // create app-specific settings intent
        Intent intent = createSettingsIntent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI selects this app's page on that screen.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }


    public static Intent createSettingsIntent(String action) {
        // The default category plus a new-task flag let the intent start from any context.
        // No-history and exclude-from-recents keep the settings page off the back stack and out of
        // the recents list.
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }


    //--------------------------------------------------------------
    // MISCELLANEOUS
    //--------------------------------------------------------------

    @Override
    public Context getContext() {
        // The activity itself serves as the context for the tasks and the adapter.
        return this;
    }

}
