/*
 * Draws a full-width header row with a greeting on the left and a white settings icon on the
 * right. A weighted spacer pushes the two apart. Tapping the icon calls onClickSettings. The
 * greeting text comes from a State, so the row redraws when that value changes. A preview feeds it
 * a fixed greeting.
 */
package de.melvafen.pollenflug.startpage.home.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.melvafen.pollenflug.R

@Composable
fun Toolbar(
    modifier: Modifier = Modifier,
    greetingsState: State<String>,
    onClickSettings: () -> Unit
) {
    // height(IntrinsicSize.Min) sizes the row to its children's minimum height, which gives the
    // icon's fillMaxHeight a bounded height to fill. The icon thus matches the padded text's
    // height.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Reading greetingsState.value during composition subscribes this Text to the state, so a
        // new greeting triggers recomposition.
        Text(
            text = greetingsState.value,
            modifier = Modifier.padding(16.dp),
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold
        )

        // weight(1f) claims all leftover width, which keeps the icon at the end edge for any
        // greeting length.
        Spacer(
            modifier = Modifier.weight(1f)
        )

        // Padding comes before clip and clickable, so the end padding stays outside both the
        // rounded corners and the tap area.
        Image(
            painter = painterResource(id = R.drawable.ic_settings),
            contentDescription = stringResource(R.string.more_headline),
            modifier = Modifier
                .padding(end = 16.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(4.dp))
                .clickable { onClickSettings() },
            colorFilter = ColorFilter.tint(color = Color.White)
        )
    }
}

@Composable
@Preview
fun ToolbarPreview() {
    // remember keeps one State instance across recompositions; its value never changes, so the
    // preview shows a static greeting.
    val state = remember {
        object : State<String>{
            override val value: String = "Good Morning"
        }
    }
    Toolbar(greetingsState = state) {  }
}
