package de.melvafen.pollenflug.startpage.more

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import de.melvafen.pollenflug.R

/**
 * Square image, a third of the box's width (maxWidth 300dp gives 99dp), centred, tinted white at
 * half opacity.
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
