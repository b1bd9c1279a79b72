/*
 * Small Compose building blocks for the home start page: a bold white section heading, and a
 * rounded, clickable button that shows an optional leading icon, a label and an optional trailing
 * icon in one row, plus a preview of that button. The caller's modifier comes first in the
 * button's chain, so any sizing it sets applies to the clipped, colored, clickable box.
 */
package de.melvafen.pollenflug.startpage.home.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.melvafen.pollenflug.R

@Composable
fun Headline(text: String) {
    // The heading is spaced from its neighbours by 8dp above and below only, so it stays flush
    // with the content's left edge.
    Text(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
        text = text,
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun HomeScreenButton(
    modifier: Modifier = Modifier,
    text: String,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
    onClick: () -> Unit,
) {
    // Clip comes before background and clickable, so both the fill and the click ripple stay
    // inside the 12dp rounded corners. Padding comes last, so the 12dp inset is still part of the
    // clickable area.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(R.color.hpa_rebranding_primary))
            .clickable(onClick = onClick)
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // The 22dp row height matches the larger icon, so neither icon is cut off vertically.
        Row(
            modifier = Modifier
                .height(22.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(
                space = 2.dp,
                alignment = Alignment.CenterHorizontally,
            ),
            verticalAlignment = Alignment.Top
        ) {
            // When an icon is null it is not placed at all, and spacedBy adds its 2dp gaps only
            // between the children that are placed.
            if (leadingIcon != null) {
                Image(
                    modifier = Modifier
                        .size(21.dp)
                        .align(Alignment.CenterVertically),
                    imageVector = leadingIcon,
                    contentDescription = text,
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
            // weight(1f) gives the label all the width the icons and gaps leave over, so the
            // label, not the trailing icon, absorbs any shortage. Both icons reuse the label as
            // their content description.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(1f),
                text = text,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
            )

            if (trailingIcon != null) {
                Image(
                    modifier = Modifier
                        .size(22.dp)
                        .align(Alignment.CenterVertically),
                    imageVector = trailingIcon,
                    contentDescription = text,
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
        }
    }
}

@Preview
@Composable
fun HomeScreenButtonPreview() {
    // Width is 200dp. Taking off 24dp of padding, the 21dp and 22dp icons and two 2dp gaps leaves
    // 129dp for the long label.
    HomeScreenButton(
        modifier = Modifier.width(200.dp),
        text = "Button Text Long",
        leadingIcon = Icons.Filled.Add,
        trailingIcon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        onClick = { },
    )
}
