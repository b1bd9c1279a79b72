/*
 * Holds the data for one navigation drawer row: its kind, title, plain and selected icon
 * resources, an optional fragment class with arguments, and a flag to hide its divider. The
 * shorter constructors delegate to the full one with zero icons and no fragment.
 */
package de.melvafen.pollenflug;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.Map;

/**
 * Internal class to handle more item types
 */
@SuppressWarnings("SameParameterValue")
class DrawerItem {

    DrawerItemType mType;
    String mTitle;
    int mIconResId;
    int mIconResIdSelected;
    Class<?> mFragment;
    Map<String,? extends Serializable> mArgs;
    boolean mAllowRotation = false;
    String mId;     // internal id built from type and title
    boolean mHideDivider = false;

    DrawerItem(DrawerItemType type, String title, int iconResId, int iconResIdSelected, Class<? extends Fragment> fragment) {
        mType = type;
        mTitle = title;
        mIconResId = iconResId;
        mIconResIdSelected = iconResIdSelected;
        mFragment = fragment;
        // The key joins type name and title, e.g. type OPTION with title "Pollen" gives
        // "OPTION_Pollen".
        mId = mType.name() + "_" + mTitle;
    }

    DrawerItem(DrawerItemType type, String title) {
        this(type, title, 0, 0, null);
    }

    DrawerItem(DrawerItemType type, String title, int iconResId, int iconResIdSelected) {
        this(type, title, iconResId, iconResIdSelected, null);
    }

    /**
     * Returns the item itself so the call can be chained onto an add method's result.
     */
    public DrawerItem setArguments(Map<String,? extends Serializable> args) {
        mArgs = args;
        return this;
    }

    public void setHideDivider(boolean hide) {
        mHideDivider = hide;
    }
}
