/*
 * Shows the privacy page together with a switch for the analytics setting. start puts an optional
 * title into the Intent, and onCreate reads it back through the ActivityExtra delegate. On first
 * creation onCreate adds a SinglePageWebViewFragment for a fixed page. The switch is then bound to
 * PrivacySettings in both directions.
 */
package de.melvafen.pollenflug.startpage.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.elvivio.app.ActivityExtra
import de.elvivio.app.addActivityExtra
import de.melvafen.pollenflug.classes.PrivacySettings
import de.melvafen.pollenflug.databinding.ActivityPrivacyBinding
import de.melvafen.pollenflug.gui.about_activity.SinglePageWebViewFragment
import de.melvafen.pollenflug.util.WindowHelper

class PrivacyActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, title: String? = "") {
            context.startActivity(createIntent(context, title))
        }

        private fun createIntent(context: Context, title: String? = ""): Intent {
            return Intent(context, PrivacyActivity::class.java).apply {
                addActivityExtra(PrivacyActivity::title, title)
            }
        }
    }

    /**
     * Is an empty string when start is called without a title, because of the default in start and
     * createIntent.
     */
    private val title: String? by ActivityExtra()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityPrivacyBinding.inflate(layoutInflater)
        WindowHelper.setEdgeToEdgeMode(binding.root.rootView)

        binding.title.text = title
        binding.backButton.setOnClickListener { finish() }

        // The web fragment is added only on first creation. After recreation the fragment manager
        // restores the existing instance.
        if (savedInstanceState == null) {
            val singlePageWebViewFragment: SinglePageWebViewFragment = SinglePageWebViewFragment
                .createInstance("https://www.pharma-app.example/praeparate/xml-app-2015/datenschutz.php")

            supportFragmentManager
                .beginTransaction()
                .add(binding.fragmentContainerView.id, singlePageWebViewFragment)
                .commitAllowingStateLoss()
        }

        // The switch is set from the stored value before the listener is attached, so this initial
        // isChecked does not write back. Each later toggle creates a new PrivacySettings and
        // passes the new state to setEnabled.
        binding.analyticsSwitch.isChecked = PrivacySettings().privacyGoogleAnalytics.isEnabled
        binding.analyticsSwitch.setOnCheckedChangeListener { _, checked ->
            PrivacySettings().privacyGoogleAnalytics.setEnabled(checked)
        }

        setContentView(binding.root)
    }
}
