/*
 * Runs the font override over a small view tree in Robolectric and checks that a nested TextView
 * ends up with the registered default font.
 */
package de.elvivio.app;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The font pass that BaseFragment and AppBaseActivity run over their views. */
@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    @Test
    public void aTextGetsTheRobotoFromTheAppsAssets() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout screen = new FrameLayout(context);
        TextView text = new TextView(context);
        // The text sits one level below the view handed to overrideFonts, so the check also shows
        // that the pass reaches children.
        screen.addView(text);

        FontManager.getInstance().overrideFonts(context, screen);

        Typeface roboto = FontManager.getInstance().getRegisteredFont(FontManager.DEFAULT_FONT, context, null);
        assertNotSame(Typeface.DEFAULT, roboto);
        // assertSame expects the very instance getRegisteredFont returns, not just an equal
        // typeface.
        assertSame(roboto, text.getTypeface());
    }
}
