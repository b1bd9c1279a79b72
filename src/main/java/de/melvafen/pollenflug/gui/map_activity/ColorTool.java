/*
 * Tests whether two ARGB colors match within a tolerance on each of red, green and blue, ignoring
 * alpha.
 */
package de.melvafen.pollenflug.gui.map_activity;

import android.graphics.Color;

public class ColorTool {

    public boolean closeMatch(int color1, int color2, int tol) {
        if (Math.abs(Color.red(color1) - Color.red(color2)) > tol)
            return false;

        if (Math.abs(Color.green(color1) - Color.green(color2)) > tol)
            return false;

        // Example: with tol 10, blues of 100 and 110 differ by exactly 10 and still match.
        return Math.abs(Color.blue(color1) - Color.blue(color2)) <= tol;
    }
}
