package de.melvafen.pollenflug.onboarding

import android.content.Intent
import android.view.View
import de.elvivio.onboarding.BaseOnboardingActivity
import de.elvivio.onboarding.OnboardingViewController
import de.melvafen.pollenflug.MainActivity
import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.databinding.OnboardingPage3Binding
import de.melvafen.pollenflug.startpage.GreetingsNameHandler

/**
 * Three onboarding pages, shown until they were completed once; the last one asks for the name of
 * the start page's greeting. Afterwards the main screen is opened again, to pick a location.
 */
class OnBoardingActivity : BaseOnboardingActivity() {

    private var namePage: OnboardingPage3Binding? = null

    override fun getPageLayouts(): IntArray =
        intArrayOf(R.layout.onboarding_page_1, R.layout.onboarding_page_2, R.layout.onboarding_page_3)

    // the pages lie on the brand colour of the container, no background image
    override fun getBackgroundDrawable(): Int = 0

    override fun configureOnboardingViewController(onboardingViewController: OnboardingViewController) {
        onboardingViewController.rootView.setBackgroundResource(R.color.hpa_rebranding_primary)
    }

    override fun onPageCreated(position: Int, pageView: View) {
        if (position == 2) {
            namePage = OnboardingPage3Binding.bind(pageView).also { page ->
                // continues without a name
                page.customSkipButton.setOnClickListener {
                    onboardingViewController.completionListener?.onOnboardingCompleted(true)
                }
            }
        }
    }

    override fun onOnboardingCompleted(hasBeenSkippedByUser: Boolean) {
        val name = namePage?.nameEditText?.text?.toString()?.trim()
        if (!hasBeenSkippedByUser && !name.isNullOrEmpty()) {
            GreetingsNameHandler().saveGreetingName(name)
        }
        // a new main screen (the one below is singleTop) reads the flag in onCreate and opens the
        // locations screen
        startActivity(MainActivity.createIntent(this, true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    override fun onContinueWithoutShowingOnboarding() {
        finish()
    }
}
