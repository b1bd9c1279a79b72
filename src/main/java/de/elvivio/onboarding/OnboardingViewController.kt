/*
 * Builds and runs a paged onboarding screen inside a given container. It inflates a base layout,
 * optionally replaces the background, foreground, buttons and page indicator with custom ones, and
 * binds a paging view to an adapter built from page layout ids. initialize must run before any
 * observable property is set, because each setter writes to lateinit views and would otherwise
 * throw. Pager events pass through protected open hooks, which update the button text, skip
 * visibility and background scroll before forwarding to ProgressListener. The continue and skip
 * clicks end in CompletionListener.
 */
package de.elvivio.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.ViewPager
import de.elvivio.android.onboarding.R
import de.elvivio.widget.ScrollDurationViewPager
import de.elvivio.widget.ViewPagerIndicator
import kotlin.properties.Delegates.observable

open class OnboardingViewController(
        protected val context: Context,
        private val onboardingContainer: ViewGroup
) {

    /**
     * Receives the events that the protected hooks forward. onTransitionFinished fires only once
     * the scroll goes idle after a page selection.
     */
    interface ProgressListener {

        /**
         * Called when the pager adapter has created the view of a page
         */
        fun onPageCreated(position: Int, pageView: View)

        /**
         * Called when the page has been scrolled, either manually by the user or programatically.
         * Implements {@link androidx.viewpager.widget.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)}
         * with extended information
         * @param position same as provided by ViewPager.OnPageChangeListener
         * @param positionOffset same as provided by ViewPager.OnPageChangeListener
         * @param positionOffsetPixels same as provided by ViewPager.OnPageChangeListener
         * @param totalProgress progress (between 0 and 1) over all pages, i.e. from left (position 0) to right
         */
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int, totalProgress: Float)

        /**
         * This method is called as soon as the selected page changes, even though the transition
         * animation to show the new page might not be done yet.
         * @param position the position of the page that was just selected
         */
        fun onPageSelected(position: Int)

        /**
         * Called when the transition to the new page is finished
         * @param position same position as provided in {@link #onPageSelected(int)}
         */
        fun onTransitionFinished(position: Int)
    }

    /**
     * Declared as a fun interface so it can be assigned as a lambda. Continue on the last page
     * passes false; skip passes true.
     */
    fun interface CompletionListener {

        /**
         * Called when user has finished or skipped onboarding
         */
        fun onOnboardingCompleted(hasBeenSkippedByUser: Boolean)
    }

    /**
     * Both listeners are optional; events that arrive while a listener is null are simply dropped.
     */
    var completionListener: CompletionListener? = null
    var progressListener: ProgressListener? = null

    /**
     * Read on every scroll event; when false, the background stays centred. Changing it does not
     * move the background until the next scroll.
     */
    var isParallaxEnabled = true
    /**
     * Default texts come from resources at construction. The initial skip text is applied in
     * setupButtons, and the next/end texts by onPageSelected(0) in initialize.
     */
    var buttonSkipText: String by observable(context.getString(R.string.onboarding_button_text_skip)) { _, _, newText ->
        skipButton.text = newText
    }
    var buttonNextText: String by observable(context.getString(R.string.onboarding_button_text_next)) { _, _, _ ->
        updateContinueButtonText()
    }
    var buttonEndText: String by observable(context.getString(R.string.onboarding_button_text_end)) { _, _, _ ->
        updateContinueButtonText()
    }
    /**
     * Defaults to false. The setter goes through updateSkipButtonVisibility, so the skip button
     * stays hidden on the last page even when this is true.
     */
    var showSkipButton by observable(false) { _, _, _ ->
        updateSkipButtonVisibility()
    }
    var showPageIndicator by observable(false) { _, _, _ ->
        updatePageIndicatorVisibility()
    }
    /**
     * The colour is applied only when the indicator implements ViewPagerIndicator, which
     * setupPageIndicator enforces during initialize.
     */
    var pageIndicatorSelectedColor by observable(context.getColor(R.color.default_page_indicator_selected_color)) { _, _, newColor ->
        (pageIndicator as? ViewPagerIndicator)?.setSelectedColor(newColor)
    }
    var pageIndicatorUnselectedColor by observable(context.getColor(R.color.default_page_indicator_unselected_color)) { _, _, newColor ->
        (pageIndicator as? ViewPagerIndicator)?.setUnselectedColor(newColor)
    }
    /**
     * The initial value is applied in setupViewPager together with a DecelerateInterpolator; later
     * changes use the single-argument setScrollDuration.
     */
    var transitionDuration by observable(500) { _, _, newDuration ->
        viewPager.setScrollDuration(newDuration)
    }

    /**
     * Assigned in initialize and only readable from outside; subclasses may replace them.
     */
    lateinit var rootView: View
        protected set
    lateinit var continueButton: Button
        protected set
    lateinit var skipButton: Button
        protected set
    lateinit var pagerAdapter: OnboardingPagerAdapter
        protected set
    lateinit var viewPager: ScrollDurationViewPager
        protected set

    /**
     * backgroundView and foreGroundView hold whatever tryInflateCustomLayout returns for their
     * container.
     */
    private lateinit var pageIndicator: View
    private lateinit var backgroundView: View
    private lateinit var foreGroundView: View
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Looked up without a null check, so the base layout may omit them; background image handling
     * is then skipped.
     */
    private var backgroundScrollView: HorizontalScrollView? = null
    private var backgroundImageView: ImageView? = null
    /**
     * Set on selection and cleared at the next idle state. This keeps an idle state that follows
     * no selection change (for example, a drag released back onto the same page) from reporting a
     * finished transition.
     */
    private var newPageSelected = false

    companion object {

        /** @return A constant factor for use in the background image x value calculation.
         * Multiply this factor with the current x scroll progress multiplied by the page
         * width to get the correct background image x value */
        fun calculateBackgroundMovementFactor(
                backgroundWidth: Int, pageWidth: Int, pageCount: Int
        ): Float {
            // Example: background 1800, page 600, 3 pages gives 1200 / 1200 = 1.0. At the last
            // page the scroll x is 1200 * 1.0 = 1200, which aligns the image's right edge. With
            // one page the divisor is zero, so updateBackgroundImagePosition calls this only when
            // the count is above one.
            return ((backgroundWidth - pageWidth).toFloat() / (pageWidth * (pageCount - 1)))
        }
    }

    /**
     * The order matters. Every lookup needs rootView; setupViewPager needs the adapter; the
     * indicator attaches to a pager that already has its adapter. The final onPageSelected(0)
     * applies the first page's button text and skip rule. A resource argument of 0 means no custom
     * resource.
     */
    open fun initialize(
        pageLayouts: IntArray,
        backgroundDrawable: Int = 0,
        @LayoutRes backgroundLayout: Int = 0,
        @LayoutRes foregroundLayout: Int = 0
    ) {
        // inflate with attachToRoot true returns the parent, so rootView is the container itself
        // and the lookups below search the whole container.
        rootView = inflateLayout(layoutInflater, onboardingContainer)
        // These container ids are required in the base layout; a missing one fails on !!.
        backgroundView =
            tryInflateCustomLayout(backgroundLayout, rootView.findViewById(R.id.background_container)!!)
        foreGroundView =
            tryInflateCustomLayout(foregroundLayout, rootView.findViewById(R.id.foreground_container)!!)
        // A view with the custom id, if present, wins over the default, and the default is then
        // hidden.
        continueButton = getDefaultedView(
            rootView,
            R.id.continue_button,
            R.id.default_continue_button
        )
        skipButton = getDefaultedView(rootView, R.id.skip_button, R.id.default_skip_button)
        pageIndicator = getDefaultedView(rootView, R.id.page_indicator, R.id.default_page_indicator)

        backgroundScrollView = rootView.findViewById(R.id.background_scroll_view_horizontal)
        backgroundImageView = rootView.findViewById(R.id.background_image_view)
        // The required pager is cast to ScrollDurationViewPager by findViewById's type parameter.
        viewPager = rootView.findViewById(R.id.view_pager)!!

        pagerAdapter = createPagerAdapter(context, pageLayouts)
        setupButtons()
        setupViewPager()
        setupPageIndicator()
        setupBackgroundDrawable(backgroundDrawable)
        onPageSelected(0)
    }

    /**
     * An override may supply a different layout, but it must keep the ids that initialize looks
     * up.
     */
    protected open fun inflateLayout(layoutInflater: LayoutInflater, parent: ViewGroup): View{
        return layoutInflater.inflate(R.layout.onboarding_base, parent, true)
    }

    protected open fun createPagerAdapter(
            context: Context,
            layouts: IntArray
    ): OnboardingPagerAdapter {
        // Page creation is routed through the onPageCreated hook, so subclasses see it before the
        // progress listener does.
        return OnboardingPagerAdapter(context, layouts, object :
                OnboardingPagerAdapter.PageCreationListener {

            override fun onPageCreated(position: Int, pageView: View) {
                this@OnboardingViewController.onPageCreated(position, pageView)
            }
        })
    }

    protected open fun setupButtons() {
        continueButton.setOnClickListener {
            // With 3 pages, items 0 and 1 advance with animation; item 2 fails 2 < 2 and completes
            // onboarding instead.
            if (viewPager.currentItem < pagerAdapter.count - 1) {
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            } else {
                completionListener?.onOnboardingCompleted(hasBeenSkippedByUser = false)
            }
        }
        skipButton.setOnClickListener {
            completionListener?.onOnboardingCompleted(hasBeenSkippedByUser = true)
        }
        skipButton.text = buttonSkipText
        // This ignores the page position; onPageSelected(0) at the end of initialize then applies
        // the last-page rule.
        skipButton.visibility = if (showSkipButton) VISIBLE else GONE
    }

    protected open fun setupViewPager() {
        viewPager.adapter = pagerAdapter
        with(viewPager) {
            setScrollDuration(this@OnboardingViewController.transitionDuration, DecelerateInterpolator())
            enableSwipe(true)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {
                    // Example: 5 pages, position 2, offset 0.5 gives 2.5 / 4 = 0.625. With a
                    // single page the divisor is kept at one, so the progress stays at 0.
                    val totalProgress = (position + positionOffset) / (pagerAdapter.count - 1).coerceAtLeast(1)
                    this@OnboardingViewController.onPageScrolled(position, positionOffset,
                            positionOffsetPixels, totalProgress)
                }

                override fun onPageSelected(position: Int) {
                    this@OnboardingViewController.onPageSelected(position)
                    // The flag is raised after the hook so that onPageScrollStateChanged can pair
                    // the selection with the next idle state.
                    newPageSelected = true
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Reports viewPager.currentItem rather than the selected position, so it
                    // reflects where the pager actually settled.
                    if (state == ViewPager.SCROLL_STATE_IDLE && newPageSelected) {
                        newPageSelected = false
                        this@OnboardingViewController.onTransitionFinished(viewPager.currentItem)
                    }
                }

            })
        }
    }

    protected open fun setupPageIndicator() {
        // Subclasses using an indicator without this interface must override this method, or
        // initialize fails here.
        if (pageIndicator !is ViewPagerIndicator) {
            throw IllegalArgumentException("The View used as custom PageIndicator (id: page_indicator) does not " +
                    "implement the ViewPagerIndicator interface. Either let your custom view " +
                    "implement the Interface or use a custom OnboardingViewController and " +
                    "override setupPageIndicator()")
        }

        with(pageIndicator as ViewPagerIndicator) {
            attachToViewPager(viewPager)
            setSelectedColor(pageIndicatorSelectedColor)
            setUnselectedColor(pageIndicatorUnselectedColor)
        }
        // showPageIndicator defaults to false, so the indicator starts hidden.
        updatePageIndicatorVisibility()
    }

    protected open fun setupBackgroundDrawable(backgroundDrawable: Int) {
        // 0 means no drawable. The call is also skipped when the layout has no background image
        // view.
        if (backgroundDrawable != 0) {
            backgroundImageView?.setImageResource(backgroundDrawable)
        }
    }

    /** Handles back button press within onboarding. This implementation decrements the displayed
     * onboarding page index if the user pressed the back button on any page other than the first
     * one.
     * @return true when back button press has been consumed, false otherwise */
    open fun handleBackPressed(): Boolean {
        // Moves back one page with animation. Returning false on the first page leaves the back
        // press to the caller.
        if (viewPager.currentItem > 0) {
            val newPageIndex = viewPager.currentItem - 1
            viewPager.setCurrentItem(newPageIndex, true)
            return true
        }
        return false
    }

    protected open fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
            totalProgress: Float
    ) {
        // The background moves before the listener hears of the scroll.
        updateBackgroundImagePosition(position, positionOffsetPixels)
        progressListener?.onPageScrolled(position,
                positionOffset,
                positionOffsetPixels,
                totalProgress)
    }

    protected open fun onPageSelected(position: Int) {
        // Text uses the passed position; skip visibility reads the pager's current item.
        updateContinueButtonText(position)
        updateSkipButtonVisibility()
        progressListener?.onPageSelected(position)
    }

    protected open fun onTransitionFinished(position: Int) {
        progressListener?.onTransitionFinished(position)
    }

    protected open fun onPageCreated(position: Int, pageView: View) {
        progressListener?.onPageCreated(position, pageView)
    }

    private fun updateBackgroundImagePosition(position: Int, positionOffsetPixels: Int) {
        backgroundImageView?.let {
            // Example: 3 pages, page 600, image 1800, position 1, offset 300 gives (600 + 300) *
            // 1.0 = 900. Without parallax, or with a single page, x is (1800 - 600) / 2 = 600,
            // which centres the image.
            val backgroundX = if (isParallaxEnabled && pagerAdapter.count > 1) {
                val backgroundMovementFactor = calculateBackgroundMovementFactor(it.width,
                        viewPager.width,
                        pagerAdapter.count)
                ((position * viewPager.width + positionOffsetPixels) * backgroundMovementFactor).toInt()
            } else {
                (it.width - viewPager.width) / 2
            }
            backgroundScrollView?.scrollTo(backgroundX, 0)
        }
    }

    /**
     * The default lets the text property setters refresh for whatever page is showing.
     */
    private fun updateContinueButtonText(position: Int = viewPager.currentItem) {
        // With 3 pages, positions 0 and 1 show the next text and position 2 shows the end text.
        continueButton.text = if (position < pagerAdapter.count - 1) {
            buttonNextText
        } else {
            buttonEndText
        }
    }

    internal fun updateSkipButtonVisibility() {
        // Visible only before the last page and only when showSkipButton is set.
        skipButton.visibility = if (viewPager.currentItem < pagerAdapter.count - 1 && showSkipButton) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * Called from the showPageIndicator setter and from setupPageIndicator.
     */
    internal fun updatePageIndicatorVisibility() {
        pageIndicator.visibility = if (showPageIndicator) VISIBLE else GONE
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T: View> getDefaultedView(
        root: View,
        @IdRes viewId: Int,
        @IdRes defaultViewId: Int
    ): T {
        // The custom view is optional, so a null result is allowed; the default view must exist.
        // The cast to T is unchecked, so a wrong type fails only where the result is used.
        val customView = root.findViewById<T?>(viewId)
        val defaultView = root.findViewById<T>(defaultViewId)!!
        return if (customView == null) {
            defaultView
        } else {
            // The default is hidden so it does not appear alongside the custom view.
            defaultView.visibility = GONE
            customView
        }
    }

    /**
     * inflate with a parent attaches the content and returns that parent, so both branches return
     * the container. removeAllViews first clears the default content out of it.
     */
    private fun tryInflateCustomLayout(@LayoutRes layout: Int, viewContainer: ViewGroup): View {
        return if (layout != 0) {
            viewContainer.removeAllViews()
            layoutInflater.inflate(layout, viewContainer)
        } else {
            viewContainer
        }
    }
}
