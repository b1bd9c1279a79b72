/*
 * Builds a Compose screen inside an AppCompat activity. onCreate enables edge-to-edge drawing and
 * places ScaffoldContent, given the activity itself, inside a Material 3 Scaffold. TopBar draws a
 * full-width header over a surface-container background with a faint divider below it. The header
 * holds a back button that closes the activity, a centered title and a logo at the end edge, all
 * in white.
 */
package de.melvafen.pollenflug.startpage.more.greetingsettings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.melvafen.pollenflug.R

class GreetingsSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window content draw behind the status and navigation bars.
        enableEdgeToEdge()
        setContent {
            Scaffold {
                // Here `this` is the activity, because neither the setContent lambda nor the
                // Scaffold content lambda has a receiver.
                ScaffoldContent(this)
            }
        }
    }

    @Composable
    fun TopBar() {
        // Stacks the header row above the divider.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = colorResource(id = R.color.hpa_rebranding_surface_container)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Box overlays its children, and each one places itself by its own alignment. The
            // button sits at TopStart, the title at Center and the logo at CenterEnd, so none of
            // them pushes the others aside.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // finish() ends this activity, so the user returns to the screen that was below it
                // on the back stack.
                IconButton(onClick = { finish() }) {
                    Icon(
                        modifier = Modifier.padding(all = 16.dp),
                        painter = painterResource(id = R.drawable.arrow_back_24),
                        contentDescription = "Content description which should be added later",
                        tint = Color.White
                    )
                }
                Text(
                    text = stringResource(id = R.string.more_personal_greeting),
                    modifier = Modifier.align(alignment = Alignment.Center),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // scale(0.725f) shrinks only the drawn image, not its measured layout size, so the
                // logo keeps its full-size slot against the end edge.
                Image(
                    painter = painterResource(id = R.drawable.logo_melvafen),
                    modifier = Modifier
                        .scale(0.725f)
                        .align(alignment = Alignment.CenterEnd),
                    contentDescription = "Acme Pharma logo",
                    colorFilter = ColorFilter.tint(color = Color.White)
                )
            }
            // White at 0.2 alpha gives a faint line against the header background.
            HorizontalDivider(color = Color.White.copy(alpha = 0.2f))
        }
    }
}
