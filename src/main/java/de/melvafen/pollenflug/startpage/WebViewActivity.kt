/*
 * Hosts a single web page: the caller passes a title and URL through the start intent, and this
 * activity shows the title in a header with a back button that closes it. The page itself is drawn
 * by a SinglePageWebViewFragment placed into the layout's fragment container.
 */
package de.melvafen.pollenflug.startpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import de.elvivio.app.ActivityExtra
import de.elvivio.app.addActivityExtra
import de.melvafen.pollenflug.databinding.ActivityFragmentHolderBinding
import de.melvafen.pollenflug.gui.about_activity.SinglePageWebViewFragment
import de.melvafen.pollenflug.util.WindowHelper

class WebViewActivity : AppCompatActivity() {
    /**
     * Optional header text; the companion's default is an empty string.
     */
    private val title: String? by ActivityExtra()
    /**
     * URL handed to the fragment; createIntent always sets it, so callers cannot omit it.
     */
    private val selectedUrl: String by ActivityExtra()

    private lateinit var fragment: Fragment;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentBinding = ActivityFragmentHolderBinding.inflate(layoutInflater)
        WindowHelper.setEdgeToEdgeMode(fragmentBinding.root.rootView)

        fragmentBinding.title.text = title
        fragmentBinding.backButton.setOnClickListener {
            finish()
        }

        // The fragment is only added on first creation, because after recreation the fragment
        // manager restores the existing one into the container.
        if (savedInstanceState == null) {
            fragment = SinglePageWebViewFragment.createInstance(selectedUrl)
            supportFragmentManager.beginTransaction().add(fragmentBinding.fragmentContainerView.id, fragment).commitAllowingStateLoss()
        }

        setContentView(fragmentBinding.root)
    }

    companion object {
        fun start(
            context: Context,
            title: String? = "",
            selectedUrl: String
        ) {
            context.startActivity(createIntent(context, title, selectedUrl))
        }

        /**
         * Writes both extras keyed by the property references declared above, so the delegated
         * properties find them when the activity is created.
         */
        private fun createIntent(
            context: Context,
            title: String? = "",
            selectedUrl: String
        ) = Intent(context, WebViewActivity::class.java).apply {
            addActivityExtra(WebViewActivity::selectedUrl, selectedUrl)
            addActivityExtra(WebViewActivity::title, title)
        }
    }
}
