package de.elvivio.app

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * <p>Abstract Activity-class for displaying fragments managed by a BottomNavigationView.</p>
 * <p>By extending this class and creating an activity-layout with a BottomNavigationView
 * and a FragmentContainerView, the abstract methods need to be implemented to
 * specifically set up the views.</p>
 * <p>getFragmentCreators returns a map with a @IdRes as key and the function creating
 * the corresponding fragment as value.</p>
 */
abstract class BottomNavigationActivity : AppCompatActivity() {
    /**
     * All tab fragments are created together on first access, one per menu id. The map is mutable
     * so resetFragment can swap in a new instance.
     */
    private val screens by lazy { getFragmentCreators().mapValues { funcCreator -> funcCreator.value() }.toMutableMap() }
    /**
     * The menu must have at least one item, or getItem(0) throws.
     */
    protected open val initialTabId by lazy {
        getBottomNavigationView().menu.getItem(0).itemId
    }

    /**
     * a map of the menu ids to the corresponding createFragment-methods
     */
    protected abstract fun getFragmentCreators(): Map<Int, () -> Fragment>

    /**
     * method for getting the BottomNavigationView from the Activity Layout
     */
    protected abstract fun getBottomNavigationView(): BottomNavigationView

    /**
     * method for getting the FragmentContainerView from the Activity Layout
     */
    protected abstract fun getContentContainer(): ViewGroup


    private var currentFragment: Fragment? = null

    companion object {
        private const val SELECTED_TAB_KEY = "bottom_navigation_activity_selected_tab"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remove fragments restored by the fragment manager so the tabs are rebuilt from scratch.
        removeAllFragments()
        // Records whichever fragment was attached most recently.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment -> currentFragment = fragment }
        setupBottomNavigation()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt gives 0 when the key is absent. The containsKey check ignores that value and any
        // id without a fragment.
        val selectedTab = savedInstanceState.getInt(SELECTED_TAB_KEY)
        // This runs after onCreate, so it replaces the initial tab chosen in
        // setupBottomNavigation.
        if (screens.containsKey(selectedTab)) {
            getBottomNavigationView().selectedItemId = selectedTab
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_TAB_KEY, getBottomNavigationView().selectedItemId)
        super.onSaveInstanceState(outState)
    }

    /**
     * method to be used to programmatically navigate to a different tab
     */
    fun selectTab(id: Int) {
        getBottomNavigationView().selectedItemId = id
    }

    /**
     * method for showing one specific fragment with a given id
     */
    private fun showFragment(fragmentId: Int) {
        val fragmentManager = supportFragmentManager
        // Each fragment's tag is its menu id as a string, which is how an already added fragment
        // is found again. Every other tab's fragment is hidden, each change in its own
        // transaction.
        screens.forEach { (screenFragmentId, newFragment) ->
            val existingFragment = fragmentManager.findFragmentByTag(screenFragmentId.toString())
            when {
                fragmentId == screenFragmentId && existingFragment != null -> // Existing fragment that needs to be shown:
                    fragmentManager.beginTransaction().show(existingFragment).commit()
                fragmentId == screenFragmentId -> // Adding the new fragment:
                    fragmentManager.beginTransaction().add(getContentContainer().id, newFragment, screenFragmentId.toString()).commit()
                existingFragment != null -> // Hide all other visible fragments:
                    fragmentManager.beginTransaction().hide(existingFragment).commit()
            }
        }
    }

    /**
     * method for setting the BottomNavigationView in the Activity layout up with the
     * previously set function creators
     */
    private fun setupBottomNavigation() {
        with(getBottomNavigationView()) {
            setOnItemSelectedListener {
                // Returning false for ids without a fragment leaves the current selection
                // unchanged.
                if (screens.containsKey(it.itemId)) {
                    showFragment(it.itemId)
                    true
                } else false
            }
            setOnItemReselectedListener {
                // Reselecting a tab replaces its fragment with a fresh instance.
                if (screens.containsKey(it.itemId)) resetFragment(it.itemId)
            }

            val initialTabId = initialTabId
            // Selecting the already selected item would not show its fragment, so show it directly.
            if (selectedItemId == initialTabId) {
                showFragment(initialTabId)
            } else {
                // The listener above must already be set, because this assignment is what triggers
                // showFragment.
                selectedItemId = initialTabId
            }
        }
    }

    /**
     * Method to be used when the user re-selects a tab.
     */
    private fun resetFragment(id: Int) {
        // If no creator exists for the id, the old fragment stays as it is.
        screens[id]?.let { oldFragment ->
            getFragmentCreators()[id]?.invoke()?.let { newFragment ->
                supportFragmentManager.beginTransaction().remove(oldFragment).commitNow()
                screens[id] = newFragment
                showFragment(id)
            }
        }
    }

    /**
     * method to remove all the fragments
     */
    private fun removeAllFragments() {
        val fragmentManager = supportFragmentManager
        fragmentManager.fragments.filterNotNull().forEach { fragment ->
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
    }
}
