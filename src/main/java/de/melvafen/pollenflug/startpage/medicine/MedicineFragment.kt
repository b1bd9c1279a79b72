/*
 * Shows a scrollable list of product images under a fixed title bar, and opens a product's page in
 * an in-app web view when its image is tapped. The fragment builds its whole UI in Compose inside
 * a ComposeView and reports a screen view on each resume. One state value, the top inset, is
 * shared between view creation and the title bar: it stays 0 on API 30 and later and is filled in
 * from the window on older devices. The tracker is created in onCreate, and onResume relies on
 * that having already happened.
 */
package de.melvafen.pollenflug.startpage.medicine

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.classes.tracking.AppTracking
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking
import de.melvafen.pollenflug.entity.Product
import de.melvafen.pollenflug.startpage.WebViewActivity

class MedicineFragment : Fragment() {

    /**
     * Null until onCreate runs. The lifecycle calls onCreate before onResume, so the non-null
     * assertion in onResume holds there.
     */
    private var tracking: AppTracking? = null
    /**
     * Top inset in pixels, held as Compose snapshot state so that writing it recomposes TopBar. It
     * stays 0 on API 30 and later, which adds no extra padding.
     */
    private val mutableTopInset = mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tracking = FirebaseAppTracking()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The ComposeView is both the returned view and the host whose context resolves product
        // titles in the click handler.
        return ComposeView(requireContext()).also { composeView ->
            composeView.setContent {
                // The Scaffold padding goes on the gradient column, so the top bar and the list
                // sit inside the Scaffold's insets while the gradient fills the whole screen.
                Scaffold { scaffoldPadding ->
                    Column(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .background(
                                    brush =
                                        Brush.verticalGradient(
                                            listOf(
                                                colorResource(R.color.hpa_rebranding_primary),
                                                colorResource(R.color.hpa_rebranding_background_gradient_bottom),
                                            ),
                                        ),
                                ).padding(scaffoldPadding),
                    ) {
                        TopBar()
                        // Only the product list scrolls; TopBar stays outside it and remains fixed
                        // at the top.
                        Column(
                            modifier = Modifier.verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                        ) {
                            // Together with spacedBy(16.dp) this gives 24dp above the first image
                            // (8 + 16). The closing spacer gives the same 24dp below the last
                            // image.
                            Spacer(modifier = Modifier.height(8.dp))
                            // One clickable, full-width image is drawn per product, in list order.
                            // An empty list leaves only the two spacers.
                            Product.ProductList.forEach {
                                Image(
                                    modifier =
                                        Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp)
                                            .clip(RoundedCornerShape(12.dp))
                                            .clickable {
                                                // The title is resolved from the product's string
                                                // resource when the tap happens, and the product's
                                                // url becomes the page to load.
                                                WebViewActivity.start(
                                                    context = requireContext(),
                                                    title = composeView.context.resources.getString(it.nameResId),
                                                    selectedUrl = it.url,
                                                )
                                            },
                                    painter = painterResource(it.imageId),
                                    contentDescription = it.description,
                                    alignment = Alignment.Center,
                                )
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                    }
                }
            }
            // Below API 30 the top inset is read from the root window insets once attached
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // The listener is registered only on older devices. On attach it copies the stable
                // top inset into mutableTopInset. For example, a value of 63 px then pads the
                // title bar down by 63 px on the next recomposition.
                composeView.addOnAttachStateChangeListener(
                    object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            @Suppress("Deprecation")
                            mutableTopInset.intValue = v.rootWindowInsets.stableInsetTop
                        }

                        // Nothing is reset on detach, so the last inset read stays in effect.
                        override fun onViewDetachedFromWindow(v: View) {}
                    },
                )
            }
        }
    }

    /**
     * Reads mutableTopInset, so it recomposes whenever the attach listener writes a new inset.
     */
    @Composable
    fun TopBar() {
        Column(
            modifier =
                Modifier
                    .windowInsetsPadding(WindowInsets(0, mutableTopInset.intValue, 0, 0))
                    .fillMaxWidth()
                    .background(color = colorResource(R.color.hpa_rebranding_surface_container)),
        ) {
            // The Box overlaps its children: the title is centered across the full width and the
            // logo is pinned to the end edge.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(R.string.navigation_medicine),
                    color = Color.White,
                    fontSize = 16.sp,
                )

                // The scale modifier shrinks only the drawing to 73 percent. The logo keeps its
                // full layout size, so the Box height does not change.
                Image(
                    modifier =
                        Modifier
                            .scale(0.73f)
                            .align(Alignment.CenterEnd),
                    painter = painterResource(id = R.drawable.logo_melvafen),
                    contentDescription = "Example Pharma logo",
                    colorFilter = ColorFilter.tint(color = Color.White),
                )
            }

            // An empty 1dp row with 20 percent white acts as a divider under the title bar.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(color = Color.White.copy(alpha = 0.2f)),
            ) {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen reports another screen view under
        // TRACKING_SCREEN_NAME.
        tracking!!.trackScreen(TRACKING_SCREEN_NAME)
    }

    companion object {
        const val TRACKING_SCREEN_NAME = "medicine_screen"

        /**
         * Returns a new fragment with no arguments. The fragment needs no input, since the product
         * list comes from Product.ProductList.
         */
        fun createInstance(): Fragment = MedicineFragment()
    }
}
