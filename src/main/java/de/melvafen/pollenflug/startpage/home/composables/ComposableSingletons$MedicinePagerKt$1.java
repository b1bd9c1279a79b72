/*
 * Renders one page of a horizontal pager. The page number indexes Product.ProductList, and that
 * product's image resource is drawn at full width and centered, with its description as the
 * content description. One shared INSTANCE serves every page. The boxed invoke unwraps the page
 * and flag values and passes them to the int overload.
 */
package de.melvafen.pollenflug.startpage.home.composables;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.pager.PagerScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;

import de.melvafen.pollenflug.entity.Product;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

final class ComposableSingletons$MedicinePagerKt$1 implements Function4<PagerScope, Integer, Composer, Integer, Unit> {
    public static final ComposableSingletons$MedicinePagerKt$1 INSTANCE = new ComposableSingletons$MedicinePagerKt$1();

    ComposableSingletons$MedicinePagerKt$1() {
    }

    public Unit invoke(PagerScope pagerScope, Integer page, Composer $composer, Integer num) {
        invoke(pagerScope, page.intValue(), $composer, num.intValue());
        return Unit.INSTANCE;
    }

    // Shows the image of the product at the given pager page
    public final void invoke(PagerScope $this$HorizontalPager, int page, Composer $composer, int $changed) {
        // The pager scope must be non-null, or this check throws before anything is drawn.
        Intrinsics.checkNotNullParameter($this$HorizontalPager, "$this$HorizontalPager");
        // Requires page to lie within ProductList's bounds.
        Product product = Product.ProductList.get(page);
        Modifier modifierFillMaxWidth = SizeKt.fillMaxWidth$default(Modifier.Companion, 0.0f, 1, null);
        Painter painterPainterResource = PainterResources_androidKt.painterResource(product.getImageId(), $composer, 0);
        Alignment center = Alignment.Companion.getCenter();
        ImageKt.Image(painterPainterResource, product.getDescription(), modifierFillMaxWidth, center, null, 0.0f, null, $composer, 3456, 112);
    }
}
