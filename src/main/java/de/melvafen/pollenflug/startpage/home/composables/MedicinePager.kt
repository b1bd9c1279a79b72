/*
 * Shows a swipeable strip of product images taken from Product.ProductList, with a row of
 * page-indicator dots beneath it and a button under those. The pager and the dots read the same
 * pager state, so the highlighted dot follows the visible page. Both the pager and the button
 * report taps through the single onClick callback: a page index for the pager, or null for the
 * button.
 */
package de.melvafen.pollenflug.startpage.home.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.entity.Product

/**
 * onClick receives the pager's current page index when the images are tapped, or null when the
 * "show all" button is pressed.
 */
@Composable
fun MedicinePager(
    onClick: (Int?) -> Unit,
) {
    // The page count is given as a lambda, so the pager reads the list size from it rather than
    // from a fixed number.
    val state = rememberPagerState(
        pageCount = { Product.ProductList.size }
    )

    Column {
        // The click handler sits on the whole pager and passes the page current at tap time, which
        // may differ from the page under the finger mid-swipe.
        HorizontalPager(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable { onClick(state.currentPage) },
        ) { page ->
            // Shows the image of the product at the given pager page; the page is used directly
            // as a list index, so the page count must not exceed Product.ProductList's size.
            val product = Product.ProductList[page]
            // The product description also serves as the image's content description.
            Image(
                painter = painterResource(product.imageId),
                contentDescription = product.description,
                modifier = Modifier.fillMaxWidth(),
                alignment = Alignment.Center,
            )
        }

        Row(
            Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // One dot per page: with three products, three dots are drawn, the current one fully
            // white and the others at 40% alpha.
            repeat (state.pageCount) { iteration ->
                val color =
                    if (state.currentPage == iteration) Color.White else Color.White.copy(alpha = 0.4f)
                // Padding comes before clip and size, so each dot is an 8dp circle inside a 24dp
                // slot, leaving 16dp between dots.
                Box(
                    modifier = Modifier
                        .padding(8.dp)
                        .clip(CircleShape)
                        .background(color)
                        .size(8.dp)
                )
            }
        }

        HomeScreenButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.home_show_all_products),
            trailingIcon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        ) {
            // A null argument tells the caller that no single product was chosen.
            onClick(null)
        }
    }
}
