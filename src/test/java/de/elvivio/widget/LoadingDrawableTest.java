/*
 * Checks that a started LoadingDrawable makes its view redraw by calling invalidateDrawable on its
 * callback as the main looper runs.
 */
package de.elvivio.widget;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The spinning arc that LoadingButton shows while it loads. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDrawableTest {

    @Test
    public void aStartedArcAsksItsViewToRedraw() {
        // A one-element array lets the anonymous callback below increment a counter that is
        // captured by the lambda and so must be effectively final.
        int[] redraws = {0};
        Drawable.Callback view = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                redraws[0]++;
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        };
        LoadingDrawable arc = new LoadingDrawable();
        arc.setCallback(view);

        arc.start();
        // The callback's scheduleDrawable does nothing, so any redraw counted here must come from
        // work the drawable itself queues on the main looper, which this runs for 100 ms of looper
        // time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertTrue(redraws[0] > 0);
    }
}
