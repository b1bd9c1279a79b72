package de.melvafen.pollenflug.gui.settings_activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.entity.Ort;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the locations displayed in <code>FavoriteLocationsActivity</code>. It embraces two different types:
 *
 * <ol>
 *     <li><code>CURRENT</code>: If present, this is the first entry in the list. It shows the location
 *     of the current GPS position.</li>
 *
 *     <li><code>OTHER</code>: These are the entries the user put on the list manually. They consist of a name
 *     and a zip-code. It also shows a button, it allows to delete the entry from the favorites.</li>
 * </ol>
 */
class DynamicLocationsAdapter extends BaseAdapter {


    /**
     * The ordinals serve as view types: CURRENT is 0 and OTHER is 1.
     */
    enum LOCATION_TYPE {CURRENT, OTHER}


    private final List<Ort> mLocations;
    private final FavoriteLocationsCallback mCallback;
    private final int mTransparent;

    /**
     * When non-null, this takes position 0 and shifts every favorite down by one. When null,
     * positions map straight onto mLocations.
     */
    private Ort mCurrentLocation;
    /**
     * Adapter position, already including the offset caused by mCurrentLocation; -1 means no
     * selection.
     */
    private int mSelectedPosition = -1;
    private boolean mEnableItemRemove = true;


    /**
     * Constructor
     * @param callback the <code>FavoriteLocationsCallback</code>
     * @param currentLocation the fix location
     */
    public DynamicLocationsAdapter(FavoriteLocationsCallback callback, Ort currentLocation) {
        mCallback = callback;
        mLocations = new LinkedList<>();
        mCurrentLocation = currentLocation;
        mTransparent = ContextCompat.getColor(mCallback.getContext(), android.R.color.transparent);
    }


    /**
     * Resets the current location and removes all entries.
     */
    public void clear() {
        mCurrentLocation = null;
        mLocations.clear();
    }


    /**
     * Sets the fix location. Triggers <code>Adapter#notifyDataSetChanged()</code>.
     *
     * @param location the <code>Ort</code> to be set
     */
    public void setCurrentLocation(Ort location) {
        mCurrentLocation = location;
        notifyDataSetChanged();
    }


    /**
     * Toggles whether an entry can be removed from the favorites.
     *
     * @param selection <code>true</code> if an entry can be deleted, <code>false</code> else
     */
    public void enableItemRemove(boolean selection) {
        mEnableItemRemove = selection;
    }


    /**
     * Replaces the entries of the list with the parameter.
     *
     * @param locations the <code>List&lt;Ort&gt;</code> to be used
     */
    public void setItems(List<Ort> locations) {
        // Does not notify; callers must call notifyDataSetChanged afterwards.
        mLocations.clear();
        mLocations.addAll(locations);
    }


    /**
     * Deletes the specified entry.
     * @param element the <code>Ort</code> to be deleted
     */
    public void remove(Ort element) {
        // Does not notify; callers must call notifyDataSetChanged afterwards.
        mLocations.remove(element);
    }


    /**
     * Deletes the <b>OPTIONAL</b> entry for the specified index in the list.
     * @param position index of the element to be deleted
     */
    public void remove(int position) {
        mLocations.remove(position);
    }


    /**
     * Sets the currently selected position, i.e. the one that was touched by user.
     * This will lead to highlight it via {@link #getView(int, View, ViewGroup)}.
     * Triggers <code>Adapter#notifyDataSetChanged()</code>.
     *
     * @param position position to be highlighted; beware: it already must reflect a possible <code>mCurrentLocation</code>;
     *                 use negative value (e.g. <code>-1</code>) to turn highlighting off
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }


    /**
     * Clears the currently selected position.
     * Triggers <code>Adapter#notifyDataSetChanged()</code>.
     */
    public void clearSelectedPosition() {
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }


    /**
     * Retrieves the current selection.
     * @return either <code>null</code> or the current location, as described in {@link #setSelectedPosition(int)}
     */
    public Ort getSelectedItem() {
        if (mSelectedPosition < 0) {
            return null;
        }
        return getItem(mSelectedPosition);
    }


    public boolean isCurrentLocationSelected() {
        // Position 0 is the current-location row only while mCurrentLocation is set; otherwise it
        // is the first favorite.
        return mSelectedPosition == 0 && mCurrentLocation != null;
    }


    @Override
    public int getCount() {
        int count = mLocations.size();
        // Example: three favorites plus a current location give a count of 4.
        return mCurrentLocation != null ? ++count : count;
    }


    @Override
    public Ort getItem(int position) {
        if (mCurrentLocation == null) {
            return mLocations.get(position);
        }

        if (position == 0) {
            return mCurrentLocation;
        }

        // Example: with the current-location row shown, position 2 maps to mLocations index 1.
        int index = position - 1;
        return mLocations.get(index);
    }


    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }


    @Override
    public int getViewTypeCount() {
        // Must cover every ordinal returned by getItemViewType, so the enum size is used.
        return LOCATION_TYPE.values().length;
    }


    @Override
    public int getItemViewType(int position) {
        return (mCurrentLocation != null && position == 0) ? LOCATION_TYPE.CURRENT.ordinal() : LOCATION_TYPE.OTHER.ordinal();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        boolean isCurrentLocation = LOCATION_TYPE.CURRENT.ordinal() == getItemViewType(position);

        View view = convertView;
        if (view == null) {
            // Recycled views are only handed back for the same view type, so a given convertView
            // already has the matching layout.
            view = View.inflate(mCallback.getContext(),
                    isCurrentLocation ? R.layout.adapter_location_current : R.layout.adapter_location_favorite, null);
        }

        // find data to be displayed
        Ort location = getItem(position);

        // set name
        TextView tvLocation = view.findViewById(R.id.tvLocation);

        if (isCurrentLocation) {
            // The current-location row shows a fixed label, not the resolved name.
            tvLocation.setText(R.string.fav_current);
        } else {
            tvLocation.setText(String.format("%d %s", location.getPlz(), location.getName()));
        }

        // set delete button for favorites
        if (!isCurrentLocation) {

            ImageButton btnFavDelete = view.findViewById(R.id.btnFavDelete);

            if (mEnableItemRemove) {
                btnFavDelete.setVisibility(View.VISIBLE);
                // A focusable button inside a ListView row would keep the row itself from
                // receiving item clicks.
                btnFavDelete.setFocusable(false);

                // Rebound on every call, because a recycled row may have shown another location
                // before.
                btnFavDelete.setOnClickListener(v ->
                        new RemoveFromFavoritesTask(mCallback, location).execute()
                );
            } else {
                btnFavDelete.setVisibility(View.INVISIBLE);
            }
        }

        // Both branches set the background, so a recycled row that was highlighted before is
        // reset.
        if (position == mSelectedPosition) {
            view.setBackgroundResource(R.color.hpa_rebranding_primary);
        } else {
            view.setBackgroundColor(mTransparent);
        }

        if (isCurrentLocation) {
            tvLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_marker_location, 0, 0, 0);
            TextViewCompat.setCompoundDrawableTintList(tvLocation, ColorStateList.valueOf(Color.WHITE));
        }

        return view;
    }
}
