package de.melvafen.pollenflug.gui.list_activity;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.Constants;

/**
 * Icons for a pollen load: 0 none, 1 low, 2 medium, 3 strong; any other value (-1 = no data)
 * gives the no-data icon.
 */
public final class SeverityUtil {

    private SeverityUtil() {
    }

    /**
     * Icon for image views (pollen list, map markers).
     */
    public static int getIconId(int severity) {
        switch (severity) {
            case Constants.KEINE:
                return R.drawable.ic_intensity_green;
            case Constants.LEICHT:
                return R.drawable.ic_intensity_yellow;
            case Constants.MITTEL:
                return R.drawable.ic_intensity_orange;
            case Constants.SCHWER:
                return R.drawable.ic_intensity_red;
            default:
                return R.drawable.ic_nodata;
        }
    }

    /**
     * Icon drawn beside a text (diary pollen list, widget).
     */
    public static int getNormalIconId(int severity) {
        return getIconId(severity);
    }
}
