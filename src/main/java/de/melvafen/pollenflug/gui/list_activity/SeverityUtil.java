package de.melvafen.pollenflug.gui.list_activity;

import de.melvafen.pollenflug.R;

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
            case 0:
                return R.drawable.ic_intensity_green;
            case 1:
                return R.drawable.ic_intensity_yellow;
            case 2:
                return R.drawable.ic_intensity_orange;
            case 3:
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
