/*
 * Screen where the user chooses which pollen types trigger alerts, the location used for them, and
 * whether pollen and marketing push messages are on. Pollen switches are written at once to
 * PollenValues, the backend and the widget. The two channel switches are restored in onResume from
 * the system notification state, the push_notifications preference and the subscribed channels,
 * and are written back in onPause. The location text opens a favorites picker. Its result is
 * saved, and when only a zip code comes back, an asynchronous lookup adds the city through
 * onLocationLoaded.
 */
package de.melvafen.pollenflug.gui.notifications_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import de.elvivio.cloud.push.ElvivioPush;
import de.melvafen.pollenflug.MelvafenBaseFragment;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.appwidget.MelvafenAppWidgetProvider;
import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.push.PushHelper;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.gui.CustomSwitchListAdapter;
import de.melvafen.pollenflug.gui.list_activity.LoadLocationToZipTask;
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity;

import java.util.ArrayList;
import java.util.Locale;

public class NotificationsFragment extends MelvafenBaseFragment implements View.OnClickListener, LoadLocationToZipTask.LocationToZipInterface {

    /**
     * Request code that lets onActivityResult recognise the answer from the location picker.
     */
    private static final int REQUEST_ZIP = 1001;

    /* screen name for firebase */
    public static final String TRACKING_SCREEN_NAME = "more_notification_screen";

    // tracking
    private AppTracking tracking;

    private View mView = null;
    private LinearLayout mLlPollen;

    private NotificationListAdapter mPollenListAdapter;
    private SharedPreferences mPreferences = null;
    private TextView mLocationText = null;

    private SwitchCompat mSwitchNotifyPollen = null;
    private SwitchCompat mSwitchNotifyMarketing = null;

    private final CustomSwitchListAdapter.OnSwitchCheckedListener pollenSwitchListener = new CustomSwitchListAdapter.OnSwitchCheckedListener() {
        @Override
        public boolean beforeChecked(CompoundButton buttonView, boolean isChecked) {
            if (mPollenListAdapter.getCheckedAmount() == 1) {
                if (!isChecked) {
                    // if only one (last remaining) pollen alarm is selected, we disallow unchecking that one
                    Toast.makeText(getContext(), R.string.no_alarm_selected, Toast.LENGTH_SHORT).show();
                    // Puts the check back on the switch and returns false, so the last selected
                    // pollen cannot be turned off.
                    mPollenListAdapter.setSilentlyChecked(buttonView, true);
                    return false;
                }
            }
            return true;
        }

        @Override
        public void afterChecked(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the pollen name; it is lowercased with the default locale exactly as
            // in initSwitch, so both use the same key in selectedPollen.
            String pollenName = ((String) buttonView.getTag()).toLowerCase(Locale.getDefault());

            PollenValues.selectedPollen.put(pollenName, isChecked);
            PollenValues.savePollen(NotificationsFragment.this.getContext());

            // The backend copy is refreshed only while the push_notifications preference is on,
            // and an unsaved preference counts as true.
            if (mPreferences.getBoolean("push_notifications", true)) {
                PushHelper.getInstance().updateDataOnBackend(buttonView.getContext());
            }

            MelvafenAppWidgetProvider.updateWidget(NotificationsFragment.this.getContext());
        }
    };

    private final CompoundButton.OnCheckedChangeListener pushChannelSwitchListener = (buttonView, isChecked) -> {
        // Both channel switches share this listener: turning one on while isPushEnabled is false
        // resets it and opens the app's notification settings instead. Turning a switch off is
        // never intercepted.
        if (!isPushEnabled(buttonView.getContext()) && isChecked) {
            // notifications are not allowed: reset the switch and open the system settings
            buttonView.setChecked(false);
            startActivity(createNotificationSettingsIntent(buttonView.getContext()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep the fragment instance across configuration changes
        setRetainInstance(true);

        this.tracking = new FirebaseAppTracking();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_notifications, null);

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.title_notifications));
        }

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        mLocationText = mView.findViewById(R.id.textLocation);
        mLocationText.setOnClickListener(this);

        mSwitchNotifyMarketing = mView.findViewById(R.id.switch_control_marketing);
        mSwitchNotifyMarketing.setOnCheckedChangeListener(pushChannelSwitchListener);

        mSwitchNotifyPollen = mView.findViewById(R.id.switchNotifications);
        mSwitchNotifyPollen.setOnCheckedChangeListener(pushChannelSwitchListener);

        mLlPollen = mView.findViewById(R.id.llPollen);

        // The adapter fills mLlPollen from R.array.pollen; NotificationListAdapter below sets each
        // switch's state and label.
        mPollenListAdapter = new NotificationListAdapter(getContext(), mLlPollen, R.array.pollen);
        mPollenListAdapter.populate();
        // we handle the listeners of the pollen switches ourselves here:
        mPollenListAdapter.setOnSwitchCheckedListener(pollenSwitchListener);

        // location for notifications
        String city = PollenValues.loadCity(requireContext());
        // Shows the saved city; a zip-only result from the picker later replaces this text with
        // the zip until the city lookup answers.
        mLocationText.setText(getString(R.string.notifications_location) + " " + city);

        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textLocation: {
                Intent zipIntent = new Intent(getContext(), FavoriteLocationsActivity.class);
                zipIntent.putExtra(Constants.EXTRA_MAP_MODE, Constants.MAP_MODE_FAVORITES);
                zipIntent.putExtra("tracking_target_name_locations", "more_notification_location_screen");
                // The picker opens in favorites mode with its own tracking name, and its answer
                // arrives in onActivityResult under REQUEST_ZIP.
                startActivityForResult(zipIntent, REQUEST_ZIP);
                requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ZIP && resultCode == Activity.RESULT_OK) {
            // A missing zip extra gives 0, which is then shown and stored as the string "0".
            int zip = data.getIntExtra("zip_code", 0);
            String city = data.getStringExtra("city");
            final String zipString = String.valueOf(zip);

            // Example: a result with zip 10115 and no city shows the zip, saves it alone and
            // starts a lookup whose city later arrives through onLocationLoaded.
            if (TextUtils.isEmpty(city)) {
                mLocationText.setText(getString(R.string.notifications_location) + " " + zipString);
                PollenValues.saveZip(getContext(), zipString);

                // We have a zip code but no city... look up the city:
                LoadLocationToZipTask task = new LoadLocationToZipTask(NotificationsFragment.this);
                task.scheduleForExecution(zipString);
            } else {
                mLocationText.setText(getString(R.string.notifications_location) + " " + city);
                PollenValues.saveZipAndCity(getContext(), zipString, city);
            }

            // The widget is updated right away, before any pending city lookup has returned.
            MelvafenAppWidgetProvider.updateWidget(getContext());
        }
    }

    @Override
    public void onLocationLoaded(String s) {
        // Adds the looked-up city to the zip saved in onActivityResult and shows the city in place
        // of the zip.
        PollenValues.saveCity(getContext(), s);
        mLocationText.setText(getString(R.string.notifications_location) + " " + s);
    }

    @Override
    public void onNetworkError() {
        // ignore
    }

    @Override
    public void onResume() {
        super.onResume();

        // restore backend status from preference
        mSwitchNotifyPollen.setChecked(shouldEnablePollenPush(requireContext()));
        // Both switches are set from the current state on each resume, so changes made in system
        // settings show up. They only become true when isPushEnabled holds, so
        // pushChannelSwitchListener never opens the settings from here.
        mSwitchNotifyMarketing.setChecked(shouldEnableMarketingPush(requireContext()));

        this.tracking.trackScreen(TRACKING_SCREEN_NAME);
    }

    /**
     * Push counts as enabled only if app notifications are on and, from API 33, PushHelper also
     * reports the permission; the non-short-circuit & evaluates both checks.
     */
    private boolean isPushEnabled(Context context) {
        boolean isPushChannelEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (Build.VERSION.SDK_INT >= 33) {
            return isPushChannelEnabled & PushHelper.Companion.hasPermission(context);
        } else {
            return isPushChannelEnabled;
        }
    }

    private boolean shouldEnableMarketingPush(Context context) {
        try {
            // The marketing switch mirrors whether "marketing" is among the subscribed channels;
            // any exception from the push library counts as off.
            return isPushEnabled(context) &&
                    ElvivioPush.getSubscribedChannels().contains("marketing");
        } catch (Exception e) {
            // ignore push errors
            return false;
        }
    }

    private boolean shouldEnablePollenPush(Context context) {
        // Pollen push is on only when the system allows push and the saved preference, true by
        // default, agrees.
        boolean enablePushInPrefs = mPreferences.getBoolean("push_notifications", true);
        return isPushEnabled(context) && enablePushInPrefs;
    }

    @Override
    public void onPause() {
        // Reads the switches from the view rather than from preferences, so whatever the user left
        // on screen becomes the saved state.
        Context context = mView.getContext();

        // handle marketing channel state
        ArrayList<String> subscriptionList = new ArrayList<>();
        SwitchCompat switchMarketing = mView.findViewById(R.id.switch_control_marketing);
        if (switchMarketing.isChecked()) {
            subscriptionList.add("marketing");
        }

        // handle pollen channel state
        SwitchCompat switchNotifications = mView.findViewById(R.id.switchNotifications);
        boolean isPollenEnabled = switchNotifications.isChecked();
        // Example: marketing on and pollen off give the channel list [marketing], a backend clear
        // and the preference false.
        if (isPollenEnabled) {
            PushHelper.getInstance().updateDataOnBackend(context);
            subscriptionList.add("pollen");
        } else {
            PushHelper.getInstance().clearDataOnBackend(context);
        }

        // synchronize internal state
        mPreferences.edit().putBoolean("push_notifications", isPollenEnabled).commit();
        // The channel list built above is handed to the push library as a whole;
        // shouldEnableMarketingPush reads the subscriptions back on the next resume.
        ElvivioPush.setSubscribedChannels(context, subscriptionList);

        super.onPause();
    }

    /**
     * Handler to redirect user to push notification settings.
     */
    private Intent createNotificationSettingsIntent(Context context) {
        // Used by pushChannelSwitchListener when a channel switch is turned on while push is
        // disabled.
        return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS) // Takes the user directly to the notification page.
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()) // Targets the current package.
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Switch list for the pollen types that takes each switch's initial state from
     * PollenValues.selectedPollen and shows a readable name instead of the raw entry.
     */
    class NotificationListAdapter extends CustomSwitchListAdapter {

        public NotificationListAdapter(Context context, ViewGroup viewGroup, int arrayResId) {
            super(context, viewGroup, arrayResId);
        }

        @Override
        protected void initSwitch(CompoundButton switcher, String tag) {
            super.initSwitch(switcher, tag);

            String pollenName = tag.toLowerCase(Locale.getDefault());
            Boolean isChecked = PollenValues.selectedPollen.get(pollenName);
            // Pollen types without an entry in selectedPollen start unchecked.
            switcher.setChecked(isChecked != null && isChecked);
        }

        @Override
        protected void customizeView(View view, int position) {
            // getNameAtPosition may return null, and then the label keeps whatever text the layout
            // gives it.
            String pollen = getNameAtPosition(position);
            if (pollen != null) {
                TextView textview = view.findViewById(R.id.tvName);
                String humanReadableName = PollenNameUtil.toHumanReadableName(pollen);
                textview.setText(humanReadableName);
            }
        }
    }
}
