package de.melvafen.pollenflug

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.melvafen.pollenflug.app.MelvafenApp
import de.melvafen.pollenflug.appwidget.MelvafenAppWidgetProvider
import de.melvafen.pollenflug.classes.Constants
import de.melvafen.pollenflug.classes.PrivacySettings
import de.melvafen.pollenflug.classes.push.PushHelper
import de.melvafen.pollenflug.classes.util.SplashScreenUtil
import de.melvafen.pollenflug.databinding.ActivityMainBinding
import de.melvafen.pollenflug.deeplink.DeeplinkHelper
import de.melvafen.pollenflug.deeplink.DeeplinkTarget
import de.melvafen.pollenflug.entity.Product
import de.melvafen.pollenflug.gui.diary.DiaryFragment
import de.melvafen.pollenflug.gui.map_activity.PollenMapFragment
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity
import de.melvafen.pollenflug.gui.splash_activity.task.LoadDataTask
import de.melvafen.pollenflug.onboarding.OnBoardingActivity
import de.melvafen.pollenflug.startpage.WebViewActivity
import de.melvafen.pollenflug.startpage.home.BottomNavigationActivity
import de.melvafen.pollenflug.startpage.home.HomeFragment
import de.melvafen.pollenflug.startpage.medicine.MedicineFragment
import de.melvafen.pollenflug.startpage.more.MoreActivity
import de.melvafen.pollenflug.startpage.pollenlist.PollenListFragmentActivity
import de.melvafen.pollenflug.updateinfo.MelvafenUpdateManager
import de.melvafen.pollenflug.util.SafeRunnable
import de.melvafen.pollenflug.util.TaskObserver
import de.melvafen.pollenflug.util.registerOnBackPressHandler

class MainActivity: BottomNavigationActivity() {

    companion object {
        // Intent extras
        const val EXTRA_DEEPLINK_STRING = "string_deeplink"
        private const val EXTRA_SHOW_FAV_LOCATIONS = "bool_showFavLocations"

        //region Public Intent API
        // Create intent
        @JvmStatic
        fun createIntent(context: Context, showFavLocations: Boolean): Intent {
            // The flag is read in onCreate as showFavLocations and opens the favourite locations
            // screen only when this is not a first start.
            val intent = createIntent(context)
            intent.putExtra(EXTRA_SHOW_FAV_LOCATIONS, showFavLocations)
            return intent
        }
        @JvmStatic
        fun createIntent(context: Context): Intent{
            return Intent(context, MainActivity::class.java)
        }
        //endregion
    }


    /**
     * Assigned in handleIntent and again in the location permission callback; whichever assignment
     * ran last decides the deeplink target passed on after loading.
     */
    private lateinit var taskFinishRunnable: Runnable
    private val taskObserver: TaskObserver by lazy {
        TaskObserver()
    }

    //region BottomNavigationActivity base class parameters
    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    override val bottomNavigationView: BottomNavigationView by lazy { binding.bottomNavigation }

    override val contentContainer: ViewGroup by lazy { binding.contentContainer }

    override val fragmentCreators: Map<Int, () -> Fragment> = mapOf(
            R.id.nav_bar_home to { HomeFragment.createInstance() },
            R.id.nav_bar_map to PollenMapFragment::createInstance,
            R.id.nav_bar_diary to DiaryFragment::createInstance,
            R.id.nav_bar_medicine to { MedicineFragment.createInstance() }
        )

    override var bottomNavigationDestinationChangedListener: ((Int) -> Unit)? = { itemId ->
        // re-draw the home fragment
        if(itemId == R.id.nav_bar_home){
            (supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment?)?.forceRedraw()
        }
    }
    //endregion

    // region permissions
    private val pushPermissionRequester = registerForActivityResult(ActivityResultContracts.RequestPermission()){ isGranted ->
        PushHelper.instance.initElvivioPush(this, isGranted)
    }
    /**
     * On grant, this replaces the runnable set in handleIntent with one passing null, so a
     * deeplink that arrived with the first start is not navigated to. On denial, the runnable from
     * handleIntent is kept.
     */
    private val locationPermissionRequester = registerForActivityResult(ActivityResultContracts.RequestPermission()){ isGranted ->
        if(isGranted) {
            // Start App with the current Location and after that load the rest of the startpage.
            taskFinishRunnable = object : SafeRunnable() {
                override fun safeRun() {
                    onLocationObtained(null)
                }
            }

            try {
                // Try to get the last known location of the first provider that has one
                var bestLocation: Location? = null
                val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
                val providers = locationManager.getAllProviders()
                // Providers are checked in the order getAllProviders returns them; the first
                // non-null fix wins, not the newest or most accurate one.
                for (provider in providers) {
                    val location = locationManager.getLastKnownLocation(provider)
                    if (location != null) {
                        bestLocation = location
                        break
                    }
                }

                // Data is loaded with the location if one was found, else without a location
                if (bestLocation != null) {
                    taskObserver.observeTask(LoadDataTask(this@MainActivity, taskFinishRunnable)
                        .execute(bestLocation))
                } else {
                    taskObserver.observeTask(LoadDataTask(this@MainActivity, taskFinishRunnable)
                        .execute())
                }
            } catch (e: Exception) {
            }
        }
        else {
            taskObserver.observeTask(LoadDataTask(this@MainActivity, taskFinishRunnable)
                .execute())
        }

        // request the push permission once this request was answered
        requestPushPermission()
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handle the splash screen transition.
        with(SplashScreenUtil) { installSplashScreen(500L) }

        // Enable the edge-to-edge layout
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        // start onboarding activity
        val onBoardingIntent = Intent(this, OnBoardingActivity::class.java)
        // Started on every onCreate, including recreation with a saved state, before this
        // activity's own content is set.
        startActivity(onBoardingIntent)

        setContentView(binding.root)

        // Handle back press: close app if we are on the home tab, else switch to home
        registerOnBackPressHandler {
            // Only if the back stack is empty handle the back press ourselves.
            // Else this is handled by the subsequent fragment.
            if (supportFragmentManager.backStackEntryCount > 0) {
                // Returning false lets the fragment back stack pop the entry; returning true
                // consumes the press.
                false
            }
            else {
                // The dialog is only shown from the home tab with an empty back stack; from any
                // other tab the first back press switches to home.
                if (currentTab == R.id.nav_bar_home) {
                    // We are already on the home tab. Let the user confirm the app shutdown.
                    AlertDialog.Builder(this, R.style.Melvafen_Dialog_Alert)
                        .setTitle(getString(R.string.exit_title)).setIcon(null)
                        .setMessage(getString(R.string.exit_message))
                        .setPositiveButton(getString(R.string.exit_yes)) { dialog, i ->
                            dialog.cancel()
                            finish()
                        }
                        .setNegativeButton(getString(R.string.exit_no)) { dialog, i -> dialog.cancel() }
                        .show()
                } else {
                    // We are on another tab. Jump to home.
                    selectTab(R.id.nav_bar_home)
                }
                true
            }
        }

        // The extra only has an effect when this is not a first start; on a first start the
        // favourite locations screen is not opened.
        val showFavLocations = intent.getBooleanExtra(EXTRA_SHOW_FAV_LOCATIONS, false)

        // Get preferences and get the current state of the first start, then clear
        // the preferences if this is the first start
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        var firstStart = true
        // Defaults to a first start when the key is missing or holds a non-boolean value.
        try {
            firstStart = prefs.getBoolean("first_start", true)
        }
        catch (e: ClassCastException){
            // The stored value is not a boolean; treat this as a first start.
        }
        val edit = prefs.edit()
        if (firstStart) {
            // This wipes every key in the default preferences, not just the flag. commit() writes
            // synchronously, so the flag is stored before anything else reads it.
            edit.clear()
            edit.putBoolean("first_start", false) // make it that this wil never happen again
            edit.commit()
        } else {
            if (showFavLocations) {
                //Show fav locations activity after onboarding
                startFavLocationsActivity()
            }
        }
        val deeplinkTarget = getDeeplinkTarget(intent)
        handleIntent(deeplinkTarget, firstStart)

        // Display the privacy consent dialog
        PrivacySettings().showInitialPrivacyConsent(this)
    }

    /**
     * Every path calls initElvivioPush exactly once, either here or in the pushPermissionRequester
     * callback.
     */
    private fun requestPushPermission() {
        // On Android 13+ the push permission is not granted by default.
        // In this case we have to request it first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PushHelper.hasPermission(this)){
            pushPermissionRequester.launch(Manifest.permission.POST_NOTIFICATIONS)

            // Break out here, as we don't want to call initElvivioPush()
            // twice, which it is done in the request callback.
            return
        }

        // Else init directly with "true" as permission
        PushHelper.instance.initElvivioPush(this, true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Request the deeplinkTarget of the new intent and handle it
        val deeplinkTarget = getDeeplinkTarget(intent)
        // A new intent never counts as a first start, so it always loads data without a location
        // and never asks for the location permission again.
        handleIntent(deeplinkTarget, false)
    }

    private fun getDeeplinkTarget(intent: Intent): DeeplinkTarget?{
        var deepLink = intent.getStringExtra(EXTRA_DEEPLINK_STRING) // either the extra passed via the intent, or null
        // TextUtils.isEmpty treats both null and "" as missing. The data URI may be null too, and
        // getDeepLinkTarget receives it as is.
        if(TextUtils.isEmpty(deepLink)) deepLink = intent.dataString // if invalid/null, try the data uri
        return DeeplinkHelper.getDeepLinkTarget(deepLink)
    }

    // Handle incoming intents
    private fun handleIntent(deeplinkTarget: DeeplinkTarget?, isFirstStart: Boolean){
        // Assign the runnable before launching the permission request: the denied branch of
        // locationPermissionRequester passes taskFinishRunnable, and reading an unassigned
        // lateinit would throw.
        taskFinishRunnable = object : SafeRunnable() {
            override fun safeRun() {
                onLocationObtained(deeplinkTarget)
            }
        }

        // On the first start request the location permission, else load the data directly
        if (isFirstStart)
        {
            // Push setup is deferred until the location dialog is answered, because the callback
            // calls requestPushPermission; this keeps the two permission prompts from overlapping.
            locationPermissionRequester.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        else{
            // initialize the Elvivio push SDK
            PushHelper.instance.initElvivioPush(this, false)

            // Load the startpage data without a location.
            taskObserver.observeTask(LoadDataTask(this@MainActivity, taskFinishRunnable).execute())
        }
    }

    /**
     * The index is a position in Product.ProductList, and an index out of range throws. The
     * deeplink mapping fixes positions 0 to 5, so reordering the list changes which product each
     * deeplink opens.
     */
    private fun openMedicineProduct(index: Int){
        val product = Product.ProductList[index]
        WebViewActivity.start(this, getString(product.nameResId), product.url)
    }



    // Navigate to the deeplink target once the data was loaded
    private fun onLocationObtained(deeplinkTarget: DeeplinkTarget?){
        // With no target the loaded start page stays on whichever tab is current.
        if (null != deeplinkTarget) {
            when (deeplinkTarget) {
                DeeplinkTarget.OVERVIEW -> {
                    selectTab(R.id.nav_bar_home)
                }
                DeeplinkTarget.MEDICINE_MOMETA -> {
                    openMedicineProduct(0) // TODO is there a better way than hard-coded product indices?
                }
                DeeplinkTarget.MEDICINE_LORANO_PRO -> {
                    openMedicineProduct(1)
                }
                DeeplinkTarget.MEDICINE_LORANO_SPRAY -> {
                    openMedicineProduct(2)
                }
                DeeplinkTarget.MEDICINE_LORANO_AKUT -> {
                    openMedicineProduct(3)
                }
                DeeplinkTarget.MEDICINE_CETIRIZIN -> {
                    openMedicineProduct(4)
                }
                DeeplinkTarget.MEDICINE_LEVOCETIRIZIN -> {
                    openMedicineProduct(5)
                }
                DeeplinkTarget.TREND -> {
                    WebViewActivity.start(this, getString(R.string.option_trend), "https://allergy-info.example/pollenflug/xml-interface/pollen_trend-2013.php")
                }
                DeeplinkTarget.TIPS -> {
                    WebViewActivity.start(this, getString(R.string.option_tips), "file:///android_asset/html/tipps/tipps.html")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Counted on every onStart, so returning from the background also counts as a launch, not
        // just a process start.
        MelvafenApp.getInstance().countAppLaunch()
    }
    override fun onResume() {
        super.onResume()

        // re-draw the home fragment
        (supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment?)?.forceRedraw()

        // trigger updater
        val updateManager = MelvafenUpdateManager(this)
        // A new update manager runs a check on every resume.
        updateManager.checkForUpdates()
    }
    
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // React on successful results (resultCode == RESULT_OK) of the started activities
        if(resultCode == Activity.RESULT_OK) {
            when(requestCode){
                DiaryFragment.REQUEST_CODE_CREATE_ENTRY -> {
                    // Go directly to the diary tab
                    selectTab(R.id.nav_bar_diary)
                }
                // This result comes from startFavLocationsActivity; the widget is refreshed
                // because the saved locations may have changed.
                REQUEST_FAVORITES -> {
                    // Update the widget based on the new location data
                    MelvafenAppWidgetProvider.updateWidget(this)
                }
            }
        }
    }

    fun startFavLocationsActivity() {
        val i = Intent(this, FavoriteLocationsActivity::class.java)
        i.putExtra(Constants.EXTRA_MAP_MODE, Constants.MAP_MODE_FAVORITES)
        startActivityForResult(i, REQUEST_FAVORITES)
        // Called right after starting the activity so the slide-in animation replaces the default
        // transition.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
    }

    fun startPollenListActivity() {
        val intent = Intent(this, PollenListFragmentActivity::class.java)
        startActivity(intent)
    }

    fun startMoreActivity() {
        val intent = Intent(this, MoreActivity::class.java)
        startActivity(intent)
    }
}

// Constants
private const val REQUEST_FAVORITES = 1001
