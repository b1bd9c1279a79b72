package de.elvivio.onboarding

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import de.elvivio.android.onboarding.R
import de.elvivio.events.EventEngine
import de.elvivio.onboarding.OnboardingViewController.CompletionListener
import de.elvivio.onboarding.OnboardingViewController.ProgressListener

/**
 * This activity handles presenting onboarding to the user. See [OnboardingViewController.initialize]
 *
 *
 * You can implement your own custom onboarding activity by extending this and overriding the
 * methods from [.getPageLayouts] to [.getBackgroundDrawable]. This provides you with
 * the default onboarding layout and the provided logic. Override [.getBackgroundLayout] and
 * [.getForegroundLayout] to add custom xml layouts
 * to the view.
 *
 *
 * You additionally need to override [.onOnboardingCompleted] to handle
 * whatever next step you want to take from there (e.g. enabling/unlocking the main functionality).
 *
 *
 * Finally you also need to override [.onContinueWithoutShowingOnboarding] to handle what
 * to do if the onboarding does not need to be shown and your activity has already unlocked the
 * functionality.
 */
abstract class BaseOnboardingActivity : AppCompatActivity(), CompletionListener, ProgressListener {

    /**
     * Only assigned when onboarding is shown. On the onContinueWithoutShowingOnboarding path it
     * stays unset and reading it throws, so check isInitialized first as onBackPressed does.
     */
    protected lateinit var onboardingViewController: OnboardingViewController
        private set

    /**
     * Overrides this to set a background layout for the onboarding page. The layout is basically the
     * same as the foreground layout but should contain all of the background elements and images.
     *
     *
     * By default no background is set.
     *
     * @return The background layout to show on the onboarding page
     */
    @LayoutRes
    protected open fun getBackgroundLayout(): Int = 0

    /**
     * Override this to set a foreground layout for the onboarding page. The layout is basically the
     * same as the background layout but should contain all views which need to be on top of the
     * animating background elements (like e.g. buttons)
     *
     *
     * By default no foreground is set.
     *
     * @return The foreground layout to show on the onboarding page
     */
    @LayoutRes
    protected open fun getForegroundLayout(): Int = 0

    /**
     * @return A list of layout resources for each page (e.g. description or content view) which
     * should be shown in the view pager in the correct order.
     */
    @LayoutRes
    protected abstract fun getPageLayouts(): IntArray

    /**
     * @return The background drawable resource which should be shown throughout all onboarding pages.
     */
    @DrawableRes
    protected abstract fun getBackgroundDrawable(): Int

    /**
     * Gets called after all onboarding pages have been shown to continue in the calling activity.
     *
     * @param hasBeenSkippedByUser True if the user skipped through the onboarding, false if not.
     */
    abstract override fun onOnboardingCompleted(hasBeenSkippedByUser: Boolean)

    /**
     * This gets called when the activity decided that it does not need to show an Onboarding page
     * (see [.shouldShowOnboarding]). So in this method the activity should handle
     * what to do if the user has already seen the onboarding pages and whatever steps need to be
     * taken to continue into the activity's content.
     */
    protected abstract fun onContinueWithoutShowingOnboarding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set on both paths, and it must be set before
        // initializeOnboardingViewController looks up onboarding_container.
        setContentView(R.layout.activtiy_onboarding_base)
        if (shouldShowOnboarding()) {
            onboardingViewController = initializeOnboardingViewController()
        } else {
            // The controller is never created on this path.
            onContinueWithoutShowingOnboarding()
        }
    }

    /**
     * Use this to do custom initialization on the onboarding view controller. By default the
     * controller is initialized and completion and progress listeners are set (with additionally
     * calling the handling code in the activity's [BaseOnboardingActivity.onOnboardingCompleted] handling method).
     *
     *
     * If you override this make sure to either override [.configureOnboardingViewController]
     * (if you just want to set listeners and other settings) or set it up completely (most should be
     * done in this method then).
     *
     * @return The `OnboardingViewController` to use.
     */
    protected open fun initializeOnboardingViewController(): OnboardingViewController {
        val viewContainer = findViewById<FrameLayout>(R.id.onboarding_container)!!
        val viewController = createOnboardingViewController(viewContainer)
        // Saving the shown state before calling onOnboardingCompleted means shouldShowOnboarding
        // already returns false while the subclass reacts, unless forceShowOnboarding returns
        // true.
        viewController.completionListener = CompletionListener { hasBeenSkippedByUser ->
            saveOnboardingShowedState()
            onOnboardingCompleted(hasBeenSkippedByUser)
        }
        // The activity itself receives the progress callbacks. Its default handlers below do
        // nothing.
        viewController.progressListener = this
        // Runs after the listeners are set, so the subclass receives a fully wired controller.
        configureOnboardingViewController(viewController)
        return viewController
    }

    /**
     * Override to create a custom instance of the `OnboardingViewController`.
     *
     * @param viewContainer The container in which the onboarding is shown
     * @return The instantiated view controller.
     */
    protected open fun createOnboardingViewController(viewContainer: ViewGroup): OnboardingViewController {
        val controller = OnboardingViewController(this, viewContainer)
        // The default background and foreground layouts are 0, which the docs above treat as no
        // layout set.
        controller.initialize(getPageLayouts(), getBackgroundDrawable(), getBackgroundLayout(), getForegroundLayout())
        return controller
    }

    /**
     * Override to do custom configuration work before the onboarding is shown.
     *
     *
     * This method gets called from [BaseOnboardingActivity.initializeOnboardingViewController]
     * which is called from [BaseOnboardingActivity.onCreate] or from your overridden
     * `onCreate`.
     *
     * @param onboardingViewController the ``OnboardingViewController``
     */
    protected abstract fun configureOnboardingViewController(onboardingViewController: OnboardingViewController)

    override fun onBackPressed() {
        // The controller only exists if the onboarding is shown
        val handled = ::onboardingViewController.isInitialized && onboardingViewController.handleBackPressed()
        // Falls back to normal back handling when onboarding is not shown or the controller did
        // not consume the press.
        if (!handled) {
            super.onBackPressed()
        }
    }

    /**
     * @return True if the onboarding pages should be shown, false if not (in which case the
     * calling activity will continue in [.onContinueWithoutShowingOnboarding].)
     */
    protected open fun shouldShowOnboarding(): Boolean {
        // Shown while the completion event has never fired, or on every launch when
        // forceShowOnboarding returns true.
        return EventEngine.instance.getEventState(KEY_ONBOARDING_COMPLETED).neverOccurred() || forceShowOnboarding()
    }

    /**
     * Stores the user seeing the onboarding so next time shouldShowOnboarding returns false
     * By default fires the onboarding completed event once.
     *
     *
     * This method is called from the completion listener set in
     * [BaseOnboardingActivity.initializeOnboardingViewController], before
     * [BaseOnboardingActivity.onOnboardingCompleted]
     */
    protected open fun saveOnboardingShowedState() {
        // The check keeps the completion event from firing a second time when onboarding was
        // forced and completed again.
        if (EventEngine.instance.getEventState(KEY_ONBOARDING_COMPLETED).neverOccurred()) {
            EventEngine.instance.fireEvent(KEY_ONBOARDING_COMPLETED)
        }
    }

    /**
     * @return True if the onboarding should be shown regardless if the user already has seen it
     * (see [.saveOnboardingShowedState]), false if not.
     */
    protected open fun forceShowOnboarding(): Boolean {
        // Return false by default, override this if you want to force it localy in debug mode
        return false
    }

    /**
     * Empty defaults for the listener callbacks, so subclasses override only the ones they need.
     */
    override fun onPageSelected(newCurrentPosition: Int) {
        // Override if you want to handle a changed page
    }

    override fun onPageScrolled(currentPageNumber: Int, currentPageOffset: Float, currentPageOffsetPixels: Int, totalProgress: Float) {
        // Override if you want to handle any update in the progress of the current page scrolled
        // to the next one
    }

    override fun onTransitionFinished(currentPosition: Int) {
        // Override if you want to handle the situation after the transition between pages is done
    }

    override fun onPageCreated(position: Int, pageView: View) {
        // Override if you want to do custom handling for each pages
    }

    companion object {
        /**
         * Used by both shouldShowOnboarding and saveOnboardingShowedState. Changing the key makes
         * onboarding show again for users who already completed it.
         */
        protected const val KEY_ONBOARDING_COMPLETED = "APP_ONBOARDING_COMPLETED"
    }
}
