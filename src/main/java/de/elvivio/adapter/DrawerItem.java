/*
 * Holds the data for one navigation drawer row: a title, an optional subtitle, an icon resource
 * id, and the class and argument bundle for the content the row opens. The constructors chain into
 * the two that assign fields, and every value can be changed later through its setter.
 * DrawerListAdapter reads the title, subtitle and icon when it fills a row.
 */
package de.elvivio.adapter;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * An item in a {@link DrawerListAdapter}. Used to
 * provide info on the designated content and
 * information on the drawable item in the DrawerListView.
 *
 * @see DrawerListAdapter
 */
@Deprecated
public class DrawerItem {

    @DrawableRes
    private int iconResId;

    @Nullable
    private String title;

    @Nullable
    private String subTitle;

    @Nullable
    private Class<?> contentFragment;

    @Nullable
    private Bundle arguments;

    public DrawerItem(@Nullable String title, @DrawableRes int iconResId) {
        // This path leaves subTitle, contentFragment and arguments null, so getContentArguments
        // returns null for such an item.
        this(title, iconResId, null);
    }

    public DrawerItem(@Nullable String title, @Nullable String subTitle, @DrawableRes int iconResId) {
        // Resolves to the varargs constructor with no bundles, so arguments becomes an empty
        // Bundle, not null.
        this(title, subTitle, iconResId, null);
    }

    public DrawerItem(@Nullable String title, @DrawableRes int iconResId, @Nullable Class<?> contentFragment) {
        this.title = title;
        this.iconResId = iconResId;
        this.contentFragment = contentFragment;
    }

    public DrawerItem(@Nullable String title, @Nullable String subTitle, @DrawableRes int iconResId, @Nullable Class<?> contentFragment, Bundle... arguments) {
        this.title = title;
        this.subTitle = subTitle;
        this.iconResId = iconResId;
        this.contentFragment = contentFragment;

        setContentArguments(arguments);
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subtitle) {
        this.subTitle = subtitle;
    }

    public Class<?> getContentFragment() {
        return contentFragment;
    }

    public void setContentFragment(Class<?> contentFragment) {
        this.contentFragment = contentFragment;
    }

    public Bundle getContentArguments() {
        return arguments;
    }

    /**
     * Replaces any earlier arguments with a new Bundle and merges the given bundles in order. A
     * key found in several bundles keeps the last value, so {a=1} followed by {a=2} gives a=2.
     */
    public void setContentArguments(Bundle... arguments) {
        this.arguments = new Bundle();
        for (Bundle extra : arguments) {
            this.arguments.putAll(extra);
        }
    }
}
