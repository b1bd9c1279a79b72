package de.melvafen.pollenflug.util;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a screen's content clear of the system bars when the window is drawn edge to edge.
 */
public final class WindowHelper {

    private WindowHelper() {
    }

    /**
     * Pads the view by the insets of the system bars and the display cutout, whenever insets are
     * dispatched to it.
     */
    public static void setEdgeToEdgeMode(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
