/*
 * Builds the Compose "more" menu: a scrolling column with a header, one tappable row per option,
 * and a logo area below. onCreate lays everything out inside a Scaffold. Each RowEntry only draws
 * a divider, a label and an arrow, and passes taps to the lambda it receives. The lambdas open
 * other screens through the start helpers of FragmentHolderActivity, WebViewActivity and
 * PrivacyActivity, or through a plain Intent, and usually pass the row's label on as that screen's
 * title. logoContent is a top-level composable lambda run inside a BoxWithConstraints, so it can
 * size the logo from the available width.
 */
package de.melvafen.pollenflug.startpage.more

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.classes.diary.export.DiaryExportHelper
import de.melvafen.pollenflug.gui.emergency_calls_activity.EmergencyCallsFragment
import de.melvafen.pollenflug.gui.notifications_activity.NotificationsFragment
import de.melvafen.pollenflug.startpage.WebViewActivity
import de.melvafen.pollenflug.startpage.more.greetingsettings.GreetingsSettingsActivity

class MoreActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // innerPadding is applied before the background, so the gradient starts inside the
            // scaffold's insets. verticalScroll comes after background in the chain, so the
            // gradient stays fixed on the viewport while the rows scroll over it.
            Scaffold() { innerPadding ->
                // Scroll nur über die gesamte "Liste"
                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                        // Gradient über die gesamte Fläche (inkl. TopBar)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    colorResource(R.color.hpa_rebranding_primary),
                                    colorResource(R.color.hpa_rebranding_background_gradient_bottom)
                                )
                            )
                        )
                        .verticalScroll(rememberScrollState())
                ) {
                    // TopBar scrollt mit
                    TopBar()

                    // Die "Liste" ist nur ein Spalten-Container voller Rows
                    RowEntry(stringResource(R.string.option_alerts), onClick = {
                        FragmentHolderActivity.start(
                            this@MoreActivity,
                            resources.getString(R.string.option_alerts),
                            NotificationsFragment::class.java.canonicalName
                        )
                    })

                    // Opens the greeting settings with an explicit Intent, so unlike the other
                    // entries no title is passed along.
                    RowEntry(stringResource(R.string.more_personal_greeting), onClick = {
                        startActivity(Intent(this@MoreActivity, GreetingsSettingsActivity::class.java))
                    })

                    // The click lambda is not composable scope, so the title is read with
                    // resources.getString instead of stringResource. WebViewActivity shows this
                    // string as its heading.
                    RowEntry(stringResource(R.string.option_trend), onClick = {
                        WebViewActivity.start(
                            this@MoreActivity,
                            resources.getString(R.string.option_trend),
                            "https://allergie.pollen-vendor.example/pollenflug/xml-interface/pollen_trend-2013.php"
                        )
                    })

                    // Runs the diary export without leaving this screen. The helper comes from its
                    // getInstance accessor and receives this activity as context.
                    RowEntry(stringResource(R.string.option_diary_export), onClick = {
                        DiaryExportHelper.getInstance().exportDiaryEntries(this@MoreActivity)
                    })

                    // Follows the same fragment-hosting path as the alerts entry. The class name
                    // comes from the class reference, so it follows renames of
                    // EmergencyCallsFragment.
                    RowEntry(stringResource(R.string.option_emergency), onClick = {
                        FragmentHolderActivity.start(
                            this@MoreActivity,
                            resources.getString(R.string.option_emergency),
                            EmergencyCallsFragment::class.java.canonicalName
                        )
                    })

                    // Loads a page bundled in the app's assets through the same WebViewActivity
                    // that shows the remote pages.
                    RowEntry(stringResource(R.string.option_tips), onClick = {
                        WebViewActivity.start(
                            this@MoreActivity,
                            resources.getString(R.string.option_tips),
                            "file:///android_asset/html/tipps/tipps.html"
                        )
                    })

                    // Only the title is passed here, because the page PrivacyActivity loads is
                    // fixed inside that activity, next to its analytics switch.
                    RowEntry(stringResource(R.string.option_privacy), onClick = {
                        PrivacyActivity.start(
                            this@MoreActivity,
                            resources.getString(R.string.option_privacy)
                        )
                    })

                    // Opens a remote legal page in WebViewActivity with this row's label as its
                    // heading.
                    RowEntry(stringResource(R.string.option_conditions), onClick = {
                        WebViewActivity.start(
                            this@MoreActivity,
                            resources.getString(R.string.option_conditions),
                            "https://www.vendor-elements.example/praeparate/xml-app-2015/haftungsausschluss.inc.php"
                        )
                    })

                    // Opens a remote imprint page in the same way as the row above.
                    RowEntry(stringResource(R.string.option_inprint), onClick = {
                        WebViewActivity.start(
                            this@MoreActivity,
                            resources.getString(R.string.option_inprint),
                            "https://www.vendor-elements.example/impressum-pollen-app-v3.inc.php"
                        )
                    })

                    // Closes off the last row, because each RowEntry draws only the divider above
                    // itself.
                    HorizontalDivider(
                        color = Color.White.copy(alpha = 0.15f)
                    )

                    // Weiterer leerer Bereich unten (gleiche Gradient-Fläche, damit optisch)
                    // direkt durchgeht. Wenn Platz ist, wird hier der Spacer vom Gradient gefüllt.
                    BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        // Kein Hintergrund, damit unter dem Scroll alles den gleichen Gradient hat.
                        logoContent()
                    }
                }
            }
        }
    }

    /**
     * Draws one full-width menu row. clickable sits on the outer Row, so taps on the divider, the
     * padding or the arrow also fire onClick.
     */
    @Composable
    fun RowEntry(text: String, onClick: () -> Unit) {
        // Äußerer Container mit Divider-Trenner oben
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.hpa_rebranding_background_surface))
                .clickable { onClick() }
        ) {
            // Stacking the divider above the padded inner Row lets the divider span the full width
            // without the 16 dp inset.
            Column {
                HorizontalDivider(
                    color = Color.White.copy(alpha = 0.15f)
                )

                Row(
                    modifier = Modifier.padding(16.dp)
                ) {
                    Text(
                        text = text,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = Color.White,
                        fontSize = 16.sp
                    )
                    // The weighted Spacer takes all the leftover width, which pushes the arrow to
                    // the trailing edge whatever the label's length.
                    Spacer(Modifier.weight(1f))
                    // One arrow drawable is tinted white at 90 percent opacity to suit the dark
                    // surface. Its contentDescription repeats the row label for accessibility
                    // services.
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow_listview),
                        contentDescription = text,
                        modifier = Modifier
                            .size(12.dp)
                            .align(Alignment.CenterVertically)
                            .clip(RoundedCornerShape(4.dp)),
                        colorFilter = ColorFilter.tint(Color.White.copy(alpha = 0.9f))
                    )
                }
            }
        }
    }

    /**
     * Header placed as the first child of the scrolled Column rather than in the Scaffold's topBar
     * slot. It has its own surface colour on top of the gradient.
     */
    @Composable
    fun TopBar() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.hpa_rebranding_surface_container))
        ) {
            // Both texts share one Box: the close label is pinned top-start and the headline is
            // aligned to the centre, so the headline stays centred on the full width whatever the
            // close label's length.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Tapping the close label finishes the activity and returns to whichever screen
                // launched it. clip comes before clickable, so the ripple keeps the rounded
                // corners.
                Text(
                    text = stringResource(R.string.more_close),
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { finish() },
                    color = Color.White,
                    fontSize = 14.sp
                )

                Text(
                    text = stringResource(R.string.more_headline),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // An empty 1 dp row with a translucent white background serves as the header's bottom
            // border.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color.White.copy(alpha = 0.2f))
            ) {}
        }
    }


}

/**
 * Declared as an extension on BoxWithConstraintsScope so it can read maxWidth. The logo is a
 * square a third of the box width, for example about 119 dp on a 360 dp wide box. It is centred
 * and tinted white at half opacity.
 */
internal val logoContent: @Composable BoxWithConstraintsScope.() -> Unit = {
    Image(
        painter = painterResource(R.drawable.logo_melvafen),
        contentDescription = "Acme Pharma logo",
        modifier = Modifier
            .size(maxWidth * .33f)
            .align(Alignment.Center),
        colorFilter = ColorFilter.tint(Color.White.copy(alpha = .5f))
    )
}
