/*
 * Holds one shared composable pager lambda that wraps the page renderer's INSTANCE. It is created
 * once when the class loads and handed out through the getter, so every caller gets the same
 * object.
 */
package de.melvafen.pollenflug.startpage.home.composables;

import androidx.compose.foundation.pager.PagerScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class ComposableSingletons$MedicinePagerKt {
    public static final ComposableSingletons$MedicinePagerKt INSTANCE = new ComposableSingletons$MedicinePagerKt();
    private static Function4<PagerScope, Integer, Composer, Integer, Unit> lambda_1 = (Function4) ComposableLambdaKt.composableLambdaInstance(83549091,
            false, ComposableSingletons$MedicinePagerKt$1.INSTANCE);

    public final Function4<PagerScope, Integer, Composer, Integer, Unit> getLambda_1$Pollenflug_release() {
        return lambda_1;
    }
}
