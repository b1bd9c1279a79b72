package de.elvivio.onboarding

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import de.elvivio.adapter.SimplePagerAdapter

/**
 * Provides pages for the onboarding view pager out of a list of layout resources handed in during
 * creation.
 *
 *
 * You can add a page creation listener (see [PageCreationListener]) to retrieve a reference
 * for each view after the page is created
 */
class OnboardingPagerAdapter
/**
 * Creates a new instance and setting all parameters to their default values
 *
 * @param context The context used to inflate and create the pages
 * @param layouts The layouts which represent the pages with their content. These will get
 * used inside the pager to display all pages in the same order and amounts.
 * @param pageListener A page creation listener which is called after each page is created.
 */
(context: Context, layouts: IntArray,
 private val pageListener: PageCreationListener?) : SimplePagerAdapter<Int?>(context, layouts.toList()) {

    // Keeps each inflated page by position for the adapter's lifetime, so getPage returns the same
    // view instead of inflating it again.
    private val views = SparseArray<View>()

    override fun createPage(inflater: LayoutInflater, position: Int): View {
        // The item is a layout id from an IntArray, so it is never null. With no parent given, the
        // XML root's layout params are not applied here.
        val createdView = inflater.inflate(getItem(position)!!, null, false)
        views.put(position, createdView)
        // Notifiy listener that the page view gets provided to the adapter
        pageListener?.onPageCreated(position, createdView)
        return createdView
    }

    override fun getPage(position: Int): View {
        // Get the page from our cached views and return it if not null so no new page will be created
        return views[position] ?: super.getPage(position)
    }

    /**
     * Gets called when the pager creates a page at the position (so each time the page gets shown)
     * and tells you the position and view in case you want to retrieve and store a reference for any
     * specific reason.
     */
    interface PageCreationListener {
        /**
         * Gets called when the pager creates a new page at the position in case you want to retrieve
         * a reference to a specific page or it's view.
         *
         *
         * The provided view is already inflated an ready to use.
         *
         * @param position The position of the newly created page
         * @param pageView the inflated view representing the root view of the page
         */
        fun onPageCreated(position: Int, pageView: View)
    }
}
