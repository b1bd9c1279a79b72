/*
 * Pairs a day's ImageView id with the icon that SeverityUtil picks for a severity, resolved once
 * when the object is built.
 */
package de.melvafen.pollenflug.gui.list_activity.adapter;

import de.melvafen.pollenflug.gui.list_activity.SeverityUtil;

class PollenImpact {

    private final int mImageViewId;
    private final int mIconResId;

    public PollenImpact(int mImageViewId, int severity) {
        this.mImageViewId = mImageViewId;
        this.mIconResId = SeverityUtil.getIconId(severity);
    }

    public int getImageViewId() {
        return mImageViewId;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
