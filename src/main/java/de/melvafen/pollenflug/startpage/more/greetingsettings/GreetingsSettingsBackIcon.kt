/*
 * Draws a white, 100 dp left arrow as a back icon, with its accessibility label taken from the
 * action_back string resource.
 */
package de.melvafen.pollenflug.startpage.more.greetingsettings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.melvafen.pollenflug.R

@Composable
fun GreetingsSettingsBackIcon() {
    // The AutoMirrored variant flips the arrow in right-to-left layouts; the icon has no click
    // handling of its own.
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft,
        contentDescription = stringResource(R.string.action_back),
        modifier = Modifier.size(100.dp),
        tint = Color.White)
}
