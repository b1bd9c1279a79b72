/*
 * Hosts a pollen list fragment under a tappable title that shows a city. onCreate sets the title
 * from the "Selected_City" extra or the stored city, then copies selected intent extras into the
 * fragment's arguments before calling setContentView. Tapping the title starts the favorite
 * locations screen for a result under REQUEST_ZIP. When that returns RESULT_OK, the title is
 * reloaded from the stored city, and every activity result is then passed on to the fragment.
 */
package de.melvafen.pollenflug.startpage.pollenlist

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.classes.Constants
import de.melvafen.pollenflug.classes.PollenValues
import de.melvafen.pollenflug.databinding.ActivityPollenListFragmentBinding
import de.melvafen.pollenflug.gui.list_activity.PollenListFragment
import de.melvafen.pollenflug.gui.settings_activity.FavoriteLocationsActivity
import de.melvafen.pollenflug.util.WindowHelper

/**
 * Links the favorite-locations launch in the title click handler to the title refresh in
 * onActivityResult.
 */
private const val REQUEST_ZIP = 1001

class PollenListFragmentActivity : AppCompatActivity() {
    private lateinit var containerView: FragmentContainerView

    private lateinit var titleTextView: TextView

        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPollenListFragmentBinding.inflate(layoutInflater)
            WindowHelper.setEdgeToEdgeMode(binding.root.rootView)
        val currentActivity = this

        binding.backButton.setOnClickListener { currentActivity.finish() }

        titleTextView = binding.title
        val overwrittenCity = intent.getStringExtra("Selected_City")
        // The extra wins over the stored city; with no extra the title comes from
        // PollenValues.loadCity.
        titleTextView.text = getTitleString(overwrittenCity ?: PollenValues.loadCity(currentActivity))

        binding.title.setOnClickListener {
            val intent = Intent(currentActivity, FavoriteLocationsActivity::class.java)
            intent.putExtra(Constants.EXTRA_MAP_MODE, Constants.MAP_MODE_FAVORITES)
            currentActivity.startActivityForResult(intent, REQUEST_ZIP)
            currentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
        }

            containerView = binding.fragmentContainerView
            // The fragment is taken from the inflated container and gets its arguments here,
            // before the layout becomes the content view.
            val fragment = containerView.getFragment<PollenListFragment>()

            // Build the argument bundle from intent extras
            val args = Bundle().apply {
                putInt(Constants.EXTRA_LIST_MODE, Constants.MODE_NORMAL)
                putString("Selected_Zip", intent.getStringExtra("Selected_Zip"))
                putString("Selected_City", overwrittenCity)
                putBoolean("bool_showFavLocations", intent.getBooleanExtra("bool_showFavLocations", false))
                putBoolean("Hide_Favorites", intent.getBooleanExtra("Hide_Favorites", false))
                // Unlike the other boolean extras, a missing Allow_Rotation_Explicitly defaults to
                // true.
                putBoolean("Allow_Rotation_Explicitly", intent.getBooleanExtra("Allow_Rotation_Explicitly", true))
                putBoolean("Save_PLZ", intent.getBooleanExtra("Save_PLZ", false))
                putString("tracking_target_name_pollen", intent.getStringExtra("tracking_target_name_pollen"))
            }

            // Assign the arguments to the fragment
            fragment.arguments = args

            setContentView(binding.root)
    }

        @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ZIP && resultCode == RESULT_OK) {
            // The new title is read back from PollenValues rather than from the result intent.
            titleTextView.text = getTitleString(PollenValues.loadCity(this))
        }

        // Forwarded for every request and result code, not only REQUEST_ZIP.
        containerView.getFragment<PollenListFragment>().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * For example, a city of Hamburg gives the title "Hamburg ▼".
     */
    private fun getTitleString(title: String): String = "$title ▼"

}
