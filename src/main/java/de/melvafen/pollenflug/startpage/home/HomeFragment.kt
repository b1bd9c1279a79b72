/*
 * Builds the home start page as a Compose UI inside a fragment: a ComposeView shows a gradient
 * column with a toolbar, a week pollen forecast, a diary week section and a medicine pager, all
 * fed by HomeFragmentViewModel. Clicks are passed on to the hosting MainActivity or open
 * WebViewActivity. The diary section gets its chart from getChartFragment, which returns one only
 * when the current Monday-to-Sunday week has at least one stored diary entry. Calling forceRedraw
 * flips redrawTrigger, and both keyed blocks read that value, so loadData runs again and DiaryWeek
 * is rebuilt. Tracking is created in onCreate and used in onResume, which relies on that lifecycle
 * order.
 */
package de.melvafen.pollenflug.startpage.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elvivio.preferences.JsonUtils
import de.melvafen.pollenflug.MainActivity
import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.app.MelvafenApp
import de.melvafen.pollenflug.classes.PollenValues
import de.melvafen.pollenflug.classes.diary.ComplaintsType
import de.melvafen.pollenflug.classes.diary.DiaryEntry
import de.melvafen.pollenflug.classes.diary.DiaryMedicine
import de.melvafen.pollenflug.classes.tracking.AppTracking
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking
import de.melvafen.pollenflug.entity.Product
import de.melvafen.pollenflug.gui.diary.ChartFragment
import de.melvafen.pollenflug.gui.diary.DiaryEntryActivity
import de.melvafen.pollenflug.gui.diary.DiaryFragment
import de.melvafen.pollenflug.startpage.WebViewActivity
import de.melvafen.pollenflug.startpage.home.composables.DiaryWeek
import de.melvafen.pollenflug.startpage.home.composables.Headline
import de.melvafen.pollenflug.startpage.home.composables.MedicinePager
import de.melvafen.pollenflug.startpage.home.composables.PollenImpactWeek
import de.melvafen.pollenflug.startpage.home.composables.Toolbar
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class HomeFragment : Fragment() {

    /**
     * Trigger toggled by [forceRedraw] to reload the view model data and the diary week.
     */
    val redrawTrigger = mutableStateOf(false)

    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onResume, where it is
     * dereferenced with !!.
     */
    private var tracking: AppTracking? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tracking = FirebaseAppTracking()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The whole screen is composed in code inside setContent; no XML layout is inflated.
        val view = ComposeView(requireContext())
        view.apply {
            setContent {
                // viewModel() returns the same instance across recompositions, so new data reaches
                // the screen only when loadData below runs again.
                val viewModel = viewModel<HomeFragmentViewModel>()

                // loadData is called during composition. Because the key is the trigger's value,
                // each toggle by forceRedraw recomposes this block and reloads the data.
                key(redrawTrigger.value) {
                    viewModel.loadData()
                }

                // The Scaffold content padding it is applied only to the Toolbar, not to the
                // scrolling column below.
                Scaffold() {
                    Column(
                        modifier = Modifier
                            .background(
                                Brush.verticalGradient(
                                    colors = listOf(
                                        colorResource(id = R.color.hpa_rebranding_primary),
                                        colorResource(id = R.color.hpa_rebranding_background_gradient_bottom),
                                    )
                                )
                            )
                    ) {
                        // The safe cast turns the settings click into a no-op if the host activity
                        // is not a MainActivity.
                        Toolbar(
                            modifier = Modifier.padding(it),
                            greetingsState = viewModel.greetingsState.collectAsState(),
                            onClickSettings = {
                                (requireActivity() as? MainActivity)?.startMoreActivity()
                            })

                        // The bottom padding comes after verticalScroll, so it pads the scrolled
                        // content: the last item ends 8dp above the end of the scroll range.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 16.dp)
                                .verticalScroll(rememberScrollState())
                                .padding(bottom = 8.dp),
                        ) {
                            Headline(text = stringResource(R.string.home_your_forecast))
                            // Location clicks open the favourite locations screen, and clicks on
                            // the forecast open the pollen list. Both do nothing if the host
                            // activity is not a MainActivity.
                            PollenImpactWeek(
                                list = viewModel.getWeekdays(),
                                maxImpactsState = viewModel.maxImpactPerDayArrayState.collectAsState(),
                                cityState = viewModel.cityState.collectAsState(),
                                onClickLocation = {
                                    (requireActivity() as? MainActivity)?.startFavLocationsActivity()
                                }, onClickView = {
                                    (requireActivity() as? MainActivity)?.startPollenListActivity()
                                })
                            Spacer(modifier = Modifier.height(16.dp))
                            Headline(text = stringResource(R.string.home_your_condition))
                            // Keying DiaryWeek on the trigger drops its remembered state on each
                            // forceRedraw. DiaryWeek is then composed anew and can ask
                            // getChartFragment again with fresh diary data.
                            key(redrawTrigger.value) {
                                // The new-entry click starts DiaryEntryActivity for a result with
                                // DiaryFragment.REQUEST_CODE_CREATE_ENTRY, so the result goes to
                                // MainActivity. The transition animation is set right after the
                                // start call.
                                DiaryWeek(
                                    manager = childFragmentManager,
                                    pollenOptions = viewModel.getPollenFilterOptions(),
                                    getChart = { getChartFragment(it) },
                                    onClickNewDiaryEntry = {
                                        (activity as MainActivity).startActivityForResult(getNewDiaryEntryIntent(), DiaryFragment.REQUEST_CODE_CREATE_ENTRY)
                                        (activity as MainActivity).overridePendingTransition(
                                            R.anim.slide_in_right, R.anim.fade_out
                                        )
                                    },
                                    onClickNavToDiary = {
                                        (activity as MainActivity).selectTab(R.id.nav_bar_diary)
                                    })
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            Headline(text = stringResource(R.string.home_your_helper))
                            // A non-null index selects a product from Product.ProductList and
                            // opens its url in WebViewActivity, titled with its localized name.
                            // Null switches to the medicine tab instead.
                            MedicinePager(onClick = { selectedItem: Int? ->
                                if (selectedItem != null) {
                                    Product.ProductList[selectedItem].let {
                                        WebViewActivity.start(view.context, view.context.resources.getString(it.nameResId), it.url)
                                    }
                                } else {
                                    (activity as MainActivity).selectTab(R.id.nav_bar_medicine)
                                }
                            })
                        }
                    }
                }
            }
        }
        return view
    }

    /**
     * @return A chart fragment for the pollen stored in [pollenOptions] and for the complaint [ComplaintsType.GENERAL],
     * or null if the current week has no diary entries.
     */
    fun getChartFragment(pollenOptions: ArrayList<String>): Fragment? {
        val fragment = ChartFragment()
        val args = Bundle()
        // In Joda ISO days, 1 is Monday. On a Thursday this moves back three days, and on a Monday
        // the date stays the same.
        val date = LocalDate.now().withDayOfWeek(1)
        // The count is checked before any arguments are built, so for an empty week no chart
        // arguments are set and null is returned.
        if (getNumOfNonNullDiaryEntries(date) <= 0) // Ensure that there is at least one diary entry:
            return null
        // The arguments describe a week chart that starts on that Monday.
        args.putSerializable("abstractPartial_date", date)
        args.putBoolean("boolean_isWeek", true)
        args.putStringArrayList("stringArrayList_selectedPollen", pollenOptions) // Get user pollen.
        args.putInt("int_selectedComplaint", ComplaintsType.GENERAL.ordinal) // Show chart for the general complaint.
        // Five medicine categories are passed as enum ordinals, in this order, so the chart covers
        // all five.
        val displayedMedicines = arrayListOf<Int>()
        displayedMedicines.add(DiaryMedicine.MISC.ordinal)
        displayedMedicines.add(DiaryMedicine.HOMEOPATHIC.ordinal)
        displayedMedicines.add(DiaryMedicine.PILLS.ordinal)
        displayedMedicines.add(DiaryMedicine.NOSE_SPRAYS.ordinal)
        displayedMedicines.add(DiaryMedicine.EYE_DROPS.ordinal)
        args.putIntegerArrayList("integerArrayList_selectedMedicines", displayedMedicines)
        fragment.arguments = args
        return fragment
    }

    /**
     * @param mondayOfCurrentWeek The monday of the week for which the number of non-null elements is asked for.
     * @return The number of non-null diary elements for that week.
     */
    private fun getNumOfNonNullDiaryEntries(mondayOfCurrentWeek: LocalDate): Int {
        // The range runs from Monday to Sunday, since withDayOfWeek(7) is Sunday. The result is
        // iterated as key/value pairs, and days mapped to null are not counted. Example: three
        // days loaded with one null value gives 2.
        val diaryEntries = MelvafenApp.getInstance().loadDiaryEntries(mondayOfCurrentWeek, mondayOfCurrentWeek.withDayOfWeek(7))
        if (diaryEntries.isEmpty()) return 0
        var count = 0
        for ((_, value) in diaryEntries) {
            if (value != null) ++count
        }
        return count
    }

    fun getNewDiaryEntryIntent(): Intent {
        val today = LocalDate.now()
        // The entries for today's whole month are loaded, and today's date is looked up in them.
        // If an entry exists it is opened for editing; otherwise a new one is built for today with
        // the saved city.
        val todayEntry = MelvafenApp.getInstance().loadDiaryEntries(YearMonth(today.year, today.monthOfYear))[today]
        val entry = todayEntry ?: run {
            DiaryEntry.Builder().setDate(today)
                .setLocation(PollenValues.loadCity(this.requireContext())).create()
        }
        val intent = Intent(this.activity, DiaryEntryActivity::class.java)
        // The entry is passed as a JSON string under the key DiaryEntry_entry.
        intent.putExtra("DiaryEntry_entry", JsonUtils.createFrom(entry))
        return intent
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume, including each return from another activity.
        tracking!!.trackScreen(TRACKING_SCREEN_NAME)
    }

    fun forceRedraw() {
        // Each call changes the value, for example false to true and then back to false, so every
        // call gives both keyed blocks a new key.
        redrawTrigger.value = !redrawTrigger.value
    }

    companion object {
        const val TRACKING_SCREEN_NAME = "home_screen"

        /**
         * Returns a new fragment without arguments, since the fragment reads no arguments.
         */
        fun createInstance(): Fragment {
            return HomeFragment()
        }
    }
}
