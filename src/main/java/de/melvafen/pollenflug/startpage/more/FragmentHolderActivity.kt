/*
 * Hosts any Fragment named by its class under a title bar with a back button. Callers use start,
 * which puts the title and class name into the Intent through addActivityExtra. onCreate reads
 * both back through the ActivityExtra delegates and creates the fragment by reflection on first
 * launch only.
 */
package de.melvafen.pollenflug.startpage.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import de.elvivio.app.ActivityExtra
import de.elvivio.app.addActivityExtra
import de.melvafen.pollenflug.databinding.ActivityFragmentHolderBinding
import de.melvafen.pollenflug.util.WindowHelper

class FragmentHolderActivity : AppCompatActivity() {

    private val title: String? by ActivityExtra()

    /**
     * Must be a class name that Class.forName can resolve to a Fragment subclass. The fragment
     * manager instantiates it reflectively, so the class needs a no-argument constructor.
     */
    private val className: String by ActivityExtra()

    companion object {
        fun start(context: Context, title: String? = "", className: String) {
            context.startActivity(createIntent(context, title, className))
        }

        private fun createIntent(context: Context, title: String? = "", className: String): Intent {
            return Intent(context, FragmentHolderActivity::class.java).apply {
                addActivityExtra(FragmentHolderActivity::className, className)
                addActivityExtra(FragmentHolderActivity::title, title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityFragmentHolderBinding.inflate(layoutInflater)
        WindowHelper.setEdgeToEdgeMode(binding.root.rootView)

        binding.title.text = title
        binding.backButton.setOnClickListener { finish() }

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the earlier instance itself, and adding it again would stack a second
        // copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(binding.fragmentContainerView.id, Class.forName(className) as Class<out Fragment>, Bundle())
                .commitAllowingStateLoss()
        }

        setContentView(binding.root)
    }
}
