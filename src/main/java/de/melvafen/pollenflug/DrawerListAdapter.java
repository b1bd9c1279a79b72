/*
 * Backs a navigation drawer list with DrawerItem rows. The add methods append headers, options,
 * privacy and export entries in display order, and the color setters resolve resource ids into
 * colors once. getView then styles each row from a single selected position: headers use their own
 * layout and are disabled, while every other kind uses the option layout and is colored and iconed
 * by whether it is selected. setSelected stores the position and redraws all rows.
 */
package de.melvafen.pollenflug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

    private final int mOptionLayoutId;
    private final int mHeaderLayoutId;
    private int mTextId;
    private int mDividerId;
    private final int mTransparent;
    private int mNonSelectedBackground;
    private int mSelectedForeground;
    private int mNonSelectedForeground;
    private int mSelectedBackground;
    private int mDividerColor;
    private final LayoutInflater mInflater;

    /**
     * The first row starts out selected.
     */
    private int mSelectedPos = 0;

    /**
     * The varargs give view ids inside a row: the first is the title TextView, the second the
     * divider view; any id not supplied stays 0.
     */
    public DrawerListAdapter(Context context, int layoutId, int headerLayoutId, int ... textId) {
        super(context, layoutId);
        mOptionLayoutId = layoutId;
        mHeaderLayoutId = headerLayoutId;
        if (textId != null)
        {
            mTextId = textId.length > 0 ? textId[0] : 0;
            mDividerId = textId.length > 1 ? textId[1] : 0;
        }
        mTransparent = ContextCompat.getColor(getContext(),android.R.color.transparent);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DrawerItem addHeader(int titleResId) {
        return addHeader(getContext().getString(titleResId));
    }

    public DrawerItem addHeader(String title) {
        DrawerItem drawerItem = new DrawerItem(DrawerItemType.HEADER, title);
        add(drawerItem);
        return drawerItem;
    }

    public void addExportItem(int titleResId, int iconResId, int iconResIdSelected) {
        addExportItem(getContext().getString(titleResId), iconResId, iconResIdSelected);
    }

    public void addExportItem(String title, int iconResId, int iconResIdSelected) {
        add(new DrawerItem(DrawerItemType.EXPORT, title, iconResId, iconResIdSelected, null));
    }

    public DrawerItem addOption(int titleResId, int iconResId, int iconResIdSelected, Class<? extends Fragment> fragmentClass) {
        return addOption(getContext().getString(titleResId), iconResId, iconResIdSelected, fragmentClass);
    }

    public DrawerItem addOption(String title, int iconResId, int iconResIdSelected, Class<? extends Fragment> fragmentClass) {
        DrawerItem drawerItem = new DrawerItem(DrawerItemType.OPTION, title, iconResId, iconResIdSelected, fragmentClass);
        add(drawerItem);
        return drawerItem;
    }

    public DrawerItem addPrivacy(int titleResId, int iconResId, int iconResIdSelected) {
        DrawerItem drawerItem = new DrawerItem(DrawerItemType.PRIVACY, getContext().getString(titleResId), iconResId, iconResIdSelected);
        add(drawerItem);
        return drawerItem;
    }

    /**
     * Set selected and non-selected background color for navigation items
     * @param selectedColorId resource id of background's color
     * @param nonSelectedColorId resource id of background's color
     */
    public void setOptionBackgroundColors(int selectedColorId, int nonSelectedColorId) {
        mSelectedBackground = ContextCompat.getColor(getContext(),selectedColorId);
        mNonSelectedBackground = ContextCompat.getColor(getContext(),nonSelectedColorId);
    }

    public void setOptionForegroundColors(int selectedColorId, int nonSelectedColorId) {
        mSelectedForeground = ContextCompat.getColor(getContext(),selectedColorId);
        mNonSelectedForeground = ContextCompat.getColor(getContext(),nonSelectedColorId);
    }

    public void setDivider(int dividerId) {
        mDividerColor = ContextCompat.getColor(getContext(),dividerId);
    }

    /**
     * Linear scan that returns the first row whose fragment class equals the argument, or -1; rows
     * without a fragment never match.
     */
    public int getPositionForFragment(Class<? extends Fragment> fragmentClass) {
        for (int i = 0; i < getCount(); i++) {
            Class<?> frag_cls = getItem(i).mFragment;
            if (fragmentClass.equals(frag_cls)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each DrawerItemType ordinal is its own view type, so the list only passes getView recycled
     * rows inflated for the same type, which is why getView picks a layout only when inflating.
     */
    @Override
    public int getItemViewType(int position) {
        // Return the Enum position
        return getItemType(position).ordinal();
    }

    public DrawerItemType getItemType(int position)
    {
        DrawerItem item = getItem(position);
        return item.mType;
    }

    /**
     * Must cover every ordinal that getItemViewType can return, hence the full enum length, here
     * 4.
     */
    @Override
    public int getViewTypeCount() {
        // Return the count.
        return DrawerItemType.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        // All headers disabled.
        DrawerItemType itemType = getItemType(position);
        // Header rows are disabled, so the list does not treat them as clickable.
        return !DrawerItemType.HEADER.equals(itemType);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DrawerItem drawerItem = getItem(position);

        // Inflate a new view if convertView is null view
        if (convertView == null) {
            // Only HEADER uses the header layout; OPTION, PRIVACY and EXPORT all share the option
            // layout.
            int layout = DrawerItemType.HEADER.equals(drawerItem.mType) ? mHeaderLayoutId : mOptionLayoutId;
            row = mInflater.inflate(layout, parent, false);
        }

        // Bind the content
        TextView text = row.findViewById(mTextId);
        text.setText(drawerItem.mTitle);

        // set derivation options
        if (!DrawerItemType.HEADER.equals(getItemType(position))) {

            // set title color
            int foreground = position == mSelectedPos ? mSelectedForeground : mNonSelectedForeground;
            text.setTextColor(foreground);

            // set icon
            if (drawerItem.mIconResId != 0)
            {
                // A row with no plain icon gets none even when selected; otherwise the selected
                // row, e.g. position 0 before any setSelected call, shows its selected icon.
                int iconResId = position == mSelectedPos ? drawerItem.mIconResIdSelected : drawerItem.mIconResId;
                text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),iconResId), null, null, null);
            }
            else
            {
                // Clearing matters because a recycled row may still carry the icon of the item it
                // showed before.
                text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // set background color
            int background = position == mSelectedPos ? mSelectedBackground : mNonSelectedBackground;
            // Until the color setters run, every color field is 0, which renders as fully
            // transparent.
            row.setBackgroundColor(background);
        }

        // update divider
        View divider = row.findViewById(mDividerId);
        // Rows whose layout lacks the divider view skip divider styling.
        if (divider != null)
        {
            // Visibility is set in both branches because recycled rows keep the state of their
            // previous item.
            if (drawerItem.mHideDivider) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // A resolved color of 0 counts as unset and leaves the layout's own divider
            // background.
            if (mDividerColor != 0) {
                divider.setBackgroundColor(mDividerColor);
            }
        }

        return row;
    }

    public void setSelected(int pos) {
        mSelectedPos = pos;
        // Redraws all rows so the old and new selected rows swap colors and icons.
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mSelectedPos;
    }
}
