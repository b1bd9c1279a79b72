/*
 * Draws a home-screen card that sums up pollen impact for the days of a week, plus a preview with
 * sample data. PollenImpactWeek takes three inputs: a list of (number, label) pairs for the day
 * chips, a State array of impact levels read by the same index, and a State holding the city name.
 * Reading those State values during composition makes the card recompose when they change. Taps
 * leave through two callbacks, one for the location label and one for the whole card.
 */
package de.melvafen.pollenflug.startpage.home.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.classes.Constants
import de.melvafen.pollenflug.util.getNonScaledSp

/**
 * The list and maxImpactsState.value are read in step by index, so the array needs an entry for
 * every list item. A null list leaves the chip row empty, while the title, location and forecast
 * link still show.
 */
@Composable
fun PollenImpactWeek(
    list: List<Pair<Int, String>>?,
    maxImpactsState: State<IntArray>,
    cityState: State<String>,
    onClickLocation: () -> Unit,
    onClickView: () -> Unit
) {
    // The whole card is clickable and reports onClickView. Clip comes before background and border
    // so both follow the 12 dp rounded corners. Padding comes after clickable, so the padded area
    // is part of the tap target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(id = R.color.hpa_rebranding_background_surface).copy(alpha = 0.9f))
            .border(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.06f),
                shape = RoundedCornerShape(12.dp)
            )
            .clickable { onClickView() }
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Week title and location row
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.home_current_week),
                    fontSize = 16.sp,
                    color = Color.White
                )
                // The weighted spacer takes all leftover width, which pushes the location label to
                // the right edge of the title row.
                Spacer(Modifier.weight(1f))
                // This row sits inside the clickable card and handles taps on the location itself,
                // so those taps call onClickLocation instead of onClickView.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { onClickLocation() }
                        .padding(2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        modifier = Modifier
                            .padding(end = 2.dp)
                            .size(14.dp),
                        painter = painterResource(id = R.drawable.ic_action_location),
                        contentDescription = null
                    )
                    // Reading cityState.value here recomposes the label whenever the city changes.
                    Text(fontSize = 14.sp, color = Color.White, text = cityState.value)
                }
            }
            // Week chips row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Each pair becomes one chip. SpaceBetween spreads the chips across the full
                // width, with the first and last at the edges.
                list?.forEachIndexed { index, pair ->
                    val isToday = index == 0
                    // Only index 0 counts as today and gets the highlighted tile color; every
                    // later chip uses the surface variant color.
                    val bgColor = if (isToday) {
                        colorResource(R.color.hpa_rebranding_background_home_tile_current).copy(alpha = 0.9f)
                    } else {
                        colorResource(R.color.hpa_rebranding_surface_variant).copy(alpha = 0.9f)
                    }
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(bgColor)
                            .border(
                                width = 1.dp,
                                color = Color.White.copy(alpha = 0.06f),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .padding(horizontal = 8.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The label stays on one unwrapped line and is clipped if too long. Its
                        // size goes through getNonScaledSp, unlike the card's title text.
                        Text(
                            text = pair.second,
                            fontSize = 14.sp.getNonScaledSp(),
                            color = Color.White,
                            overflow = TextOverflow.Clip,
                            softWrap = false,
                            maxLines = 1
                        )
                        // Maps the day's level to an icon; any value matching none of the four
                        // constants falls to the no-data icon. In the preview, the entry 2 picks
                        // the orange icon only if it equals Constants.MITTEL.
                        val intensity = when (maxImpactsState.value[index]) {
                            Constants.KEINE -> painterResource(id = R.drawable.ic_intensity_green)
                            Constants.LEICHT -> painterResource(id = R.drawable.ic_intensity_yellow)
                            Constants.MITTEL -> painterResource(id = R.drawable.ic_intensity_orange)
                            Constants.SCHWER -> painterResource(id = R.drawable.ic_intensity_red)
                            else -> painterResource(id = R.drawable.ic_nodata)
                        }
                        Image(
                            painter = intensity,
                            modifier = Modifier.size(24.dp),
                            contentDescription = null
                        )
                        // The pair's first value is shown as text below the icon, dimmed to 70
                        // percent white.
                        Text(
                            text = pair.first.toString(),
                            fontSize = 14.sp.getNonScaledSp(),
                            color = Color.White.copy(alpha = 0.7f)
                        )
                    }
                }
            }
            // Complete forecast link
            Row(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // This row has no click handler of its own, so a tap on the complete-forecast text
                // reaches onClickView through the card.
                Text(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    text = stringResource(id = R.string.home_complete_forecast),
                    fontSize = 14.sp,
                    color = Color.White.copy(alpha = 0.7f)
                )
                // The arrow is tinted the same 70 percent white as the text beside it and is
                // centered on it vertically.
                Image(
                    modifier = Modifier
                        .padding(start = 2.dp)
                        .size(13.dp)
                        .align(Alignment.CenterVertically),
                    painter = painterResource(id = R.drawable.ic_arrow_listview),
                    colorFilter = ColorFilter.tint(Color.White.copy(alpha = 0.7f)),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Renders the card in the IDE preview with fixed sample data and callbacks that do nothing.
 */
@Preview(showBackground = true)
@Composable
fun PollenImpactWeekPreview() {
    val list = listOf(
        Pair(1, "Mo."), Pair(2, "Di."), Pair(3, "Mi."), Pair(4, "Do."),
        Pair(5, "Fr."), Pair(6, "Sa."), Pair(7, "So.")
    )
    // The seven levels match the seven pairs above, so every index the chip loop reads exists.
    // Remember keeps the state across preview recompositions.
    val maxImpactsState = remember { mutableStateOf(intArrayOf(0, 1, 2, 3, 0, 1, 2)) }
    val cityState = remember { mutableStateOf("Berlin") }
    PollenImpactWeek(
        list = list,
        maxImpactsState = maxImpactsState,
        cityState = cityState,
        onClickLocation = {},
        onClickView = {}
    )
}
