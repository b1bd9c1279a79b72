/*
 * Hosts a single fragment in the content container, building it from a fragment class passed in
 * the intent either as a Class or as a class name. The whole intent extras Bundle becomes the
 * fragment's arguments. After recreation, the fragment manager's restored fragment is reused
 * instead of creating a new one. The createIntent helpers build matching intents.
 */
package de.elvivio.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import de.elvivio.android.application.R

open class FragmentContainerActivity : AppCompatActivity() {

    var containedFragment: Fragment? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // Only a non-null saved state with a fragment already in the container returns early;
        // saved state without one still creates a new fragment.
        savedInstanceState?.let { supportFragmentManager.findFragmentById(R.id.content_container) }?.let {
            containedFragment = it
            return
        }

        try {
            val fragmentClass = when {
                // The Class extra wins when both extras are present.
                intent.hasExtra(EXTRA_FRAGMENT_CLASS)     -> intent.getSerializableExtra(EXTRA_FRAGMENT_CLASS) as Class<out Fragment>
                else                                      ->
                    intent.getStringExtra(EXTRA_FRAGMENT_CLASSNAME)?.let {
                        Class.forName(it) as Class<out Fragment>
                    }
            } ?: throw IllegalArgumentException("Required value was null.")

            // newInstance needs an accessible no-argument constructor; any failure here is only
            // printed, leaving containedFragment null and the container empty.
            fragmentClass.newInstance().apply {
                containedFragment = this
                arguments = intent.extras
                // This runs only when no fragment was restored from a saved instance state.
                supportFragmentManager.beginTransaction().replace(R.id.content_container, this).commit()
            }
        }
        catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    companion object {
        @Deprecated("Reflection should be avoided, so this method will be removed in the future")
        const val EXTRA_FRAGMENT_CLASSNAME = "string_fragmentClassName"
        const val EXTRA_FRAGMENT_CLASS = "ser_fragmentClass"

        @Deprecated("Reflection should be avoided, so this method will be removed in the future")
        @JvmStatic
        fun createIntent(context: Context, fragmentClassName: String, extras: Bundle?) =
            Intent(context, FragmentContainerActivity::class.java).apply {
                // A passed extras Bundle is itself modified by adding the class name.
                putExtras((extras ?: Bundle()).apply { putString(EXTRA_FRAGMENT_CLASSNAME, fragmentClassName) })
            }

        @JvmStatic
        fun createIntent(context: Context, activityClass: Class<out FragmentContainerActivity> = FragmentContainerActivity::class.java, fragmentClass: Class<out Fragment>, extras: Bundle?) =
                Intent(context, activityClass).apply {
                    putExtras((extras ?: Bundle()).apply { putSerializable(EXTRA_FRAGMENT_CLASS, fragmentClass) })
                }

        @JvmStatic
        fun createIntent(context: Context, fragmentClass: Class<out Fragment>, bundle: Bundle?) =
            createIntent(context, FragmentContainerActivity::class.java, fragmentClass, bundle)
    }
}
