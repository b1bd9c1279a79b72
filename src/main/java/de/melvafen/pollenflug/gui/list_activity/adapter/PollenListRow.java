/*
 * Holds one pollen's name and its per-day icons as PollenImpact entries, in the order that
 * setSeverity is called. Each day index from 0 to 6 maps to its ImageView id in the item layout.
 */
package de.melvafen.pollenflug.gui.list_activity.adapter;

import de.melvafen.pollenflug.R;

import java.util.LinkedList;
import java.util.List;

class PollenListRow {

    private final String pollenName;
    private final List<PollenImpact> severity;

    public PollenListRow(String pollenName) {
        this.severity = new LinkedList<>();
        this.pollenName = pollenName;
    }

    /**
     * Appends rather than replaces, so two calls for one day give two entries for the same view,
     * and the later one wins in fillItemView.
     */
    public void setSeverity(int day, int severity) {
        int imageViewId = getDayImageId(day);
        this.severity.add(new PollenImpact(imageViewId, severity));
    }

    public PollenImpact[] getSeverityAsArray() {
        PollenImpact[] pollenImpacts = new PollenImpact[severity.size()];
        // Returns a new array on each call; changing it does not change the row.
        severity.toArray(pollenImpacts);
        return pollenImpacts;
    }

    public String getPollenName() {
        return pollenName;
    }

    private int getDayImageId(int day) {
        switch (day) {
            case 0:
                return R.id.ivToday;
            case 1:
                return R.id.ivNextDay;
            case 2:
                return R.id.ivNextNextDay;
            case 3:
                return R.id.ivDay04;
            case 4:
                return R.id.ivDay05;
            case 5:
                return R.id.ivDay06;
            case 6:
                return R.id.ivDay07;
            default:
                // Days outside 0 to 6 get id 0.
                return 0;
        }
    }

}
