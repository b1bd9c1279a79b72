/*
 * Adds multi-selection with an action mode on top of a recycler adapter, keeping the selection as
 * a set of adapter positions. A long click always toggles an item, and while the mode is on an
 * ordinary click does too. The mode switches on only when startActionMode returns an ActionMode,
 * and it switches off, clearing the selection, once the last item is deselected. Deletion walks
 * positions from the end, and removeItem shifts the remaining selected positions so they keep
 * pointing at the same items. Listeners hear about each toggle and each removed item.
 */
package de.elvivio.adapter;

import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public abstract class BaseMultiSelectionRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Holds positions rather than items, so entries above a removed index must be shifted down, as
     * removeItem does.
     */
    private final Set<Integer> selectedItems = new HashSet<>();
    private OnItemSelectionChangedListener<T> itemSelectionListener;
    private OnItemDeletionListener<T> itemDeletionListener;
    private boolean mIsSelectionActionModeEnabled;

    public interface OnItemSelectionChangedListener<T> {
        void onItemSelectionChanged(BaseViewHolder<T> holder, boolean isSelected);
    }

    public interface OnItemDeletionListener<T> {
        void onItemDeleted(T item);
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<T> viewHolder = super.onCreateViewHolder(parent, viewType);
        int backgroundResId = getItemActionModeBackgroundResId();
        // Zero, the default from getItemActionModeBackgroundResId, means no background is set; a
        // subclass returns a positive resource id to enable one.
        if(backgroundResId > 0) {
            viewHolder.itemView.setBackgroundResource(backgroundResId);
        }
        return viewHolder;
    }

    public void setOnItemSelectionChangedListener(OnItemSelectionChangedListener<T> l) {
        this.itemSelectionListener = l;
    }

    public void setOnItemDeletionListener(OnItemDeletionListener<T> l) {
        this.itemDeletionListener = l;
    }

    public OnItemSelectionChangedListener<T> getItemSelectionListener() {
        return this.itemSelectionListener;
    }

    public OnItemDeletionListener<T> getItemDeletionListener() {
        return this.itemDeletionListener;
    }

    public void setSelectionActionModeEnabled(boolean isSelectionActionModeEnabled) {
        this.mIsSelectionActionModeEnabled = isSelectionActionModeEnabled;
    }

    public boolean isSelectionActionModeEnabled() {
        return mIsSelectionActionModeEnabled;
    }

    public void setItemSelectionState(int position, boolean selected) {
        if(selected) {
            // The position is boxed, so remove deletes by value rather than treating it as an
            // index.
            getSelectedItems().add(position);
        } else {
            getSelectedItems().remove(position);
        }
    }

    @Override
    public boolean isItemSelected(int position) {
        // Outside action mode the base class decides, and the selection set is not consulted.
        if(!isSelectionActionModeEnabled()) {
            return super.isItemSelected(position);
        }

        return getSelectedItems().contains(position);
    }

    public boolean switchItemSelectionStateAndHandleSelectionActionMode(BaseViewHolder<T> holder) {
        if(!isSelectionActionModeEnabled()) {
            // Start action mode
            enableSelectionActionMode();
        }

        // Checked again because enableSelectionActionMode leaves the mode off when startActionMode
        // returns null; in that case nothing is toggled and false is returned.
        if(isSelectionActionModeEnabled()) {

            Set<Integer> selectedItems = getSelectedItems();
            int position = holder.getAdapterPosition();
            boolean itemIsSelected = selectedItems.contains(position);

            boolean isNowSelected = !itemIsSelected;
            setItemSelectionState(position, isNowSelected);

            OnItemSelectionChangedListener<T> itemSelectionListener = getItemSelectionListener();
            if(itemSelectionListener != null) {
                itemSelectionListener.onItemSelectionChanged(holder, isNowSelected);
            }

            notifyItemChanged(holder.getAdapterPosition());

            // Deselecting the last item ends the mode, e.g. a selection of {4} toggled at 4
            // becomes empty and disableSelectionActionMode runs.
            if(selectedItems.size() == 0) {
                disableSelectionActionMode();
            }

            return isNowSelected;

        } else {
            return false;
        }
    }

    public List<T> deleteSelectedItems() {

        Set<Integer> selectedItems = getSelectedItems();
        List<T> deletedItems = new ArrayList<T>();

        List<T> items = getDataSet();
        if(items != null) {

            // Reverse iterate, so that we can remove items from the actual list without confusing
            // indizes.
            for (int position = items.size() - 1; position >= 0; position--) {
                // This is the same set that removeItem shifts, but walking downwards means only
                // entries already visited move; e.g. {1,3} removes 3, leaving {1}, and then
                // removes 1.
                if (selectedItems.contains(position)) {

                    deletedItems.add(removeItem(position));
                }
            }
        }

        return deletedItems;
    }

    /**
     * Returns the removed item, or null when there is no data set or the index is out of range;
     * the deletion listener runs before notifyItemRemoved.
     */
    public T removeItem(int index) {
        List<T> dataSet = getDataSet();
        if(dataSet == null) {
            return null;

        } else {
            try {
                // The removed position leaves the selection first, then every higher entry drops
                // by one, e.g. {2,5} with index 2 becomes {4}.
                getSelectedItems().remove(index);
                T removedItem = dataSet.remove(index);
                Set<Integer> selection = getSelectedItems();
                Set<Integer> shifted = new HashSet<>();
                for (Integer position : selection) {
                    shifted.add(position > index ? position - 1 : position);
                }
                selection.clear();
                selection.addAll(shifted);
                OnItemDeletionListener<T> deletionListener = getItemDeletionListener();
                if (deletionListener != null) {
                    deletionListener.onItemDeleted(removedItem);
                }
                notifyItemRemoved(index);

                return removedItem;

            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }
    }

    public void clearItemSelection() {
        if (getDataSet() != null) {
            Set<Integer> selectedItems = getSelectedItems();
            for (int i = getDataSet().size() - 1; i >= 0; i--) {
                // Only positions inside the list are refreshed; any others are dropped by the
                // final clear without a notification.
                if (selectedItems.remove(i)) {
                    notifyItemChanged(i);
                }
            }
        }
        selectedItems.clear();
    }

    public void enableSelectionActionMode() {
        ActionMode actionMode = startActionMode();
        // The enabled flag follows whether an ActionMode was actually started.
        setSelectionActionModeEnabled(actionMode != null);
    }

    public void disableSelectionActionMode() {
        // Turns the flag off, ends the action mode through the subclass, then deselects and
        // refreshes every selected row.
        setSelectionActionModeEnabled(false);
        finishActionMode();
        clearItemSelection();
    }

    public abstract ActionMode startActionMode();

    public abstract void finishActionMode();

    @Override
    public void onItemClick(BaseViewHolder<T> holder) {
        if(isSelectionActionModeEnabled()) {
            switchItemSelectionStateAndHandleSelectionActionMode(holder);
        } else {
            super.onItemClick(holder);
        }
    }

    /**
     * A long click always goes to the toggle, which starts the action mode first when it is off;
     * true is returned even if the mode could not start.
     */
    @Override
    public boolean onItemLongClick(BaseViewHolder<T> holder) {
        // Toggle selection state of item
        switchItemSelectionStateAndHandleSelectionActionMode(holder);
        return true;
    }

    public int getSelectedItemsCount() {
        return getSelectedItems().size();
    }

    public Set<Integer> getSelectedItems() {
        return selectedItems;
    }

    public int getItemActionModeBackgroundResId() {
        return 0;
    }

    public void setSelectedItems(Set<Integer> selectedItems) {
        // Copies into the existing set, so the instance returned by getSelectedItems stays the
        // same and the caller's set is not shared.
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
    }

}
