/*
 * Keeps one fragment per bottom-navigation tab and switches between them by hiding and showing, so
 * each tab keeps its state while another is visible. Subclasses supply the navigation view, the
 * container and a creator for each menu item id. Each fragment is added to the container under a
 * tag equal to its tab id as a string, and that tag is how existing fragments are found again.
 * Selecting an item calls the listener, which calls showFragment and then the optional destination
 * callback. The selected tab id goes into the saved bundle and is applied again on restore.
 */
package de.melvafen.pollenflug.startpage.home

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView

abstract class BottomNavigationActivity : AppCompatActivity() {
    protected abstract val bottomNavigationView: BottomNavigationView
    protected abstract val contentContainer: ViewGroup
    protected abstract val fragmentCreators: Map<Int, () -> Fragment>
    /**
     * Defaults to the id of the first menu item.
     */
    protected open val initialTabId: Int by lazy { bottomNavigationView.menu.getItem(0).itemId }
    /**
     * Filled on first access by calling each creator once; resetFragment later replaces single
     * entries.
     */
    private val screens: MutableMap<Int, Fragment> by lazy {
        fragmentCreators.mapValues { (_, creator) -> creator() }.toMutableMap()
    }
    /**
     * Null when no tab has been shown yet or a reset has forced the next showFragment to run.
     */
    var currentTab: Int? = null
        private set
    protected open var bottomNavigationDestinationChangedListener: ((tab: Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragments restored by the system are removed first, because screens holds new instances;
        // otherwise the tag lookup in showFragment would find and show stale copies.
        removeAllFragments()
        setupBottomNavigation()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is missing, so the value is only applied if it matches a
        // known tab.
        val restoredTab = savedInstanceState.getInt(SELECTED_TAB_KEY)
        if (screens.containsKey(restoredTab)) {
            bottomNavigationView.selectedItemId = restoredTab
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_TAB_KEY, bottomNavigationView.selectedItemId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Re-selecting a tab rebuilds its fragment from scratch rather than showing the kept instance.
     */
    fun selectTab(tabId: Int) {
        bottomNavigationView.selectedItemId = tabId
        resetFragment(tabId)
    }

    private fun showFragment(tabId: Int) {
        // Repeated selection of the visible tab does nothing.
        if (currentTab == tabId) {
            return
        }
        // Example: moving from tab A to tab B hides A's tagged fragment, and B's fragment is
        // either shown or, if no fragment has B's tag yet, added with that tag.
        screens.forEach { (id, screen) ->
            val screenFragment = supportFragmentManager.findFragmentByTag(id.toString())
            when {
                tabId == id && screenFragment != null -> {
                    currentTab = id
                    supportFragmentManager.beginTransaction().show(screenFragment).commitAllowingStateLoss()
                }
                tabId == id -> {
                    currentTab = id
                    supportFragmentManager.beginTransaction().add(contentContainer.id, screen, id.toString()).commitAllowingStateLoss()
                }
                else -> screenFragment?.let {
                    supportFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
                }
            }
        }
    }

    private fun setupBottomNavigation() {
        bottomNavigationView.setOnItemSelectedListener { item ->
            return@setOnItemSelectedListener if (screens.containsKey(item.itemId)) {
                showFragment(item.itemId)
                bottomNavigationDestinationChangedListener?.invoke(item.itemId)
                true
            } else {
                false
            }
        }
        val initalTabId = initialTabId
        // The else branch changes the selection and relies on the listener to show the fragment;
        // when the initial tab is already selected, the fragment is shown directly.
        if (bottomNavigationView.selectedItemId == initalTabId) {
            showFragment(initalTabId)
        } else {
            // shows fragment as well
            bottomNavigationView.selectedItemId = initalTabId
        }
    }

    private fun resetFragment(tabId: Int) {
        // Cleared first so the final showFragment call does not stop at the same-tab check.
        currentTab = null
        val screen = screens[tabId] ?: return
        val fragmentCreator = fragmentCreators[tabId] ?: return
        val newScreen = fragmentCreator()
        // Flushes earlier commits so the old screen is attached before it is removed.
        supportFragmentManager.executePendingTransactions()
        // Removal is committed at once, so the tag is free and showFragment adds the new instance
        // instead of showing the old one.
        supportFragmentManager.beginTransaction().remove(screen).commitNowAllowingStateLoss()
        screens[tabId] = newScreen
        showFragment(tabId)
    }

    private fun removeAllFragments() {
        supportFragmentManager.fragments.filterNotNull().forEach {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
    }

    companion object {
        private const val SELECTED_TAB_KEY = "bottom_navigation_activity_selected_tab"
    }
}
