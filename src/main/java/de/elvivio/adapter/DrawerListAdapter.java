/*
 * Shows DrawerItem rows in a list and highlights one selected position. Every row is inflated from
 * one layout, and the constructor's view ids tell fillView where the title, subtitle, icon and
 * check mark go. A title id of 0 makes the whole row the title TextView, with no other parts.
 * setSelected stores the position and redraws the rows, and getView fills each row according to
 * whether its position is the selected one.
 */
package de.elvivio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elvivio.app.FontManager;
import de.elvivio.view.ViewUtils;

/**
 * Adapter to display any number of items as
 * DrawerItem in the DrawerList view. The Drawer item
 * can contain a title, subtitle, icon and check view,
 * given by their resourceIds.
 *
 * @see de.elvivio.adapter.DrawerItem
 */
@Deprecated
public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

    private static final String TAG = DrawerListAdapter.class.getName();

    private LayoutInflater mInflater;

    @LayoutRes private int mResourceId;

    @IdRes
    private int mTitleId;

    @IdRes
    private int mSubTitleId;

    @IdRes
    private int mIconId;

    @IdRes
    private int mCheckId;

    /**
     * -1 means no row is selected, since no list position equals it.
     */
    private int mSelectedPos = -1;

    public DrawerListAdapter(@NonNull Context context, @LayoutRes int resourceId, int... subViewIds) {
        super(context, resourceId);

        mResourceId = resourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // set ids: title, subtitle, icon, check
        mTitleId = subViewIds[0];
        // At least the title id must be passed, or reading index 0 throws. Ids that are not passed
        // become 0, which makes their getter return null and skips that part. For example, passing
        // two ids leaves the icon and the check off.
        mSubTitleId = subViewIds.length > 1 ? subViewIds[1] : 0;
        mIconId = subViewIds.length > 2 ? subViewIds[2] : 0;
        mCheckId = subViewIds.length > 3 ? subViewIds[3] : 0;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;

        // Fonts are overridden only on newly inflated views; a recycled convertView already had
        // them applied.
        if (v == null) {
            v = inflateView(position, parent);
            FontManager.getInstance().overrideFonts(v.getContext(), v);
        }

        // Recycled views are filled again on every call, because a reused row may have shown
        // another item or selection state.
        fillView(getItem(position), isPositionSelected(position), v);

        return v;
    }

    protected View inflateView(int position, @Nullable ViewGroup parent) {
        return mInflater.inflate(mResourceId, parent, false);
    }

    protected void fillView(@NonNull DrawerItem item, boolean selected, @NonNull View v) {
        TextView tv = getItemTitleView(v);
        TextView sub = getItemSubTitleView(v);
        ImageView icon = getItemIconView(v);
        View check = getItemCheckView(v);

        if (tv != null) {
            tv.setText(item.getTitle());
            // Without a separate icon view, the icon is drawn as a left compound drawable of the
            // title.
            if (icon == null)
                tv.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
        }

        if (sub != null) {
            // The subtitle appears only on the selected row, and only when it is non-empty. GONE
            // on the other rows removes its space.
            if (!TextUtils.isEmpty(item.getSubTitle()) && selected) {
                sub.setText(item.getSubTitle());
                sub.setVisibility(View.VISIBLE);
            } else
                sub.setVisibility(View.GONE);
        }

        if (icon != null)
            icon.setImageResource(item.getIconResId());

        // INVISIBLE keeps the check's space, so the row layout does not shift when the selection
        // changes.
        if (check != null)
            check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        // Passes !selected as the runnable's argument, so child views are enabled on unselected
        // rows and disabled on the selected row.
        ViewUtils.runOnChildViews(v, new ViewUtils.ViewRunnable() {
            @Override
            public void run(View v, Object... args) {
                v.setEnabled((Boolean) args[0]);
            }
        }, !selected);
    }

    @Nullable
    protected TextView getItemTitleView(View v) {
        try {
            // With title id 0 the row view itself is cast to TextView. A view of another type
            // raises ClassCastException, which is rethrown as IllegalStateException.
            return mTitleId == 0 ? (TextView)v : (TextView) v.findViewById(mTitleId);
        } catch (ClassCastException e) {
            Log.e(TAG, "You must supply a resource ID for a TextView");
            throw new IllegalStateException(getClass().getName() + " requires the resource ID to be a TextView", e);
        }
    }

    @Nullable
    protected ImageView getItemIconView(View v) {
        try {
            return mTitleId == 0 || mIconId == 0 ? null : (ImageView)v.findViewById(mIconId);
        } catch (ClassCastException e) {
            Log.e(TAG, "You must supply a resource ID for an ImageView");
            throw new IllegalStateException(getClass().getName() + " requires the resource ID to be an ImageView", e);
        }
    }

    @Nullable
    protected TextView getItemSubTitleView(View v) {
        try {
            return mTitleId == 0 || mSubTitleId == 0 ? null : (TextView)v.findViewById(mSubTitleId);
        } catch (ClassCastException e) {
            Log.e(TAG, "You must supply a resource ID for a TextView");
            throw new IllegalStateException(getClass().getName() + " requires the resource ID to be a TextView", e);
        }
    }

    @Nullable
    protected View getItemCheckView(View v) {
        return mTitleId == 0 || mCheckId == 0 ? null : v.findViewById(mCheckId);
    }

    /**
     * Check if the drawer position is selected
     *
     * @param position Position to check
     * @return true if selected
     */
    public boolean isPositionSelected(int position) {
        return getSelected() == position;
    }

    /**
     * Mark the drawer position as selected
     *
     * @param position Selected position
     */
    public void setSelected(int position) {
        this.mSelectedPos = position;
        // Rebuilds the rows so that both the previously selected row and the newly selected row
        // redraw.
        notifyDataSetChanged();
    }

    /**
     * Get the selected drawer position
     *
     * @return Selected position
     */
    public int getSelected() {
        return mSelectedPos;
    }
}
