/*
 * Draws a home-screen diary card: a rounded, translucent surface that hosts a chart fragment when
 * one is supplied, or an empty-state message when not, with a row of two buttons beneath it. The
 * chart comes from getChart and is placed in a FragmentContainerView wrapped by AndroidView. It is
 * added to the given FragmentManager when the view is created and a fragment is removed when the
 * view is released. Tapping the card and tapping the second button both call onClickNavToDiary,
 * while the first button calls onClickNewDiaryEntry.
 */
package de.melvafen.pollenflug.startpage.home.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import de.melvafen.pollenflug.R
import java.util.ArrayList

/**
 * When manager is null, the chart branch still creates the container view, but no transaction
 * runs, so the container stays empty and release does nothing.
 */
@Composable
fun DiaryWeek(
    manager: FragmentManager?,
    pollenOptions: ArrayList<String>,
    getChart: (pollenOptions: ArrayList<String>) -> Fragment?,
    onClickNewDiaryEntry: () -> Unit,
    onClickNavToDiary: () -> Unit,
) {
    Column {
        // Actual Diary Week
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(
                    colorResource(R.color.hpa_rebranding_background_surface).copy(alpha = 0.9f)
                )
                .border(
                    BorderStroke(1.dp, Color.White.copy(alpha = 0.06f)),
                    RoundedCornerShape(12.dp)
                )
                .clickable { onClickNavToDiary() }
                .padding(16.dp)
        ) {
            // getChart runs on every recomposition, and a null result selects the empty state.
            // AndroidView runs its factory only when the view is first created, so only the
            // fragment returned at that point is attached.
            val chart = getChart(pollenOptions)

            if (chart != null) {
                AndroidView(
                    factory = { context ->
                        FragmentContainerView(context).apply {
                            // transaction.add finds the fragment's container by this id, so each
                            // container gets a freshly generated id rather than a fixed resource
                            // id.
                            id = ViewCompat.generateViewId()
                            val transaction = manager?.beginTransaction()
                            transaction?.setReorderingAllowed(true)
                            transaction?.add(id, chart)
                            // Unlike commit, this does not throw if the manager has already saved
                            // its state. The transaction is applied asynchronously, so the
                            // fragment appears on a later pass of the main thread.
                            transaction?.commitAllowingStateLoss()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 230.dp),
                    onRelease = {
                        if (manager != null) {
                            val transaction = manager.beginTransaction()
                            // This removes whatever fragment is first in the manager's list when
                            // the view is released, which is not looked up by reference to chart.
                            transaction.remove(manager.fragments[0])
                            transaction.commitAllowingStateLoss()
                        }
                    }
                )
            } else {
                // Empty state, shown only when getChart returned null: a tinted icon, a title and
                // a centred explanation, stacked with 8 dp gaps.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The icon's content description reuses the title string, so screen readers
                    // announce the same text as the heading below it.
                    Image(
                        painter = painterResource(R.drawable.ic_diary_no_entry),
                        modifier = Modifier.size(40.dp),
                        contentDescription = stringResource(R.string.home_your_condition_no_entries),
                        colorFilter = ColorFilter.tint(Color.White)
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = stringResource(R.string.home_your_condition_no_entries),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = stringResource(R.string.home_your_condition_no_entries_info),
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // Both buttons have weight 1f, so they split the row width equally after the fixed 8 dp
        // spacer. For example, a 328 dp row gives each button 160 dp.
        Row(
            modifier = Modifier
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            HomeScreenButton(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.home_new_entry),
                leadingIcon = Icons.Filled.Add,
                onClick = { onClickNewDiaryEntry() }
            )

            Spacer(modifier = Modifier.width(8.dp))

            // This button calls the same callback as tapping the card above, so both lead to the
            // same destination.
            HomeScreenButton(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.home_to_diary),
                trailingIcon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                onClick = { onClickNavToDiary() }
            )
        }
    }
}
