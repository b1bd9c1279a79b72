package de.elvivio.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * This class is a simple recycler adapter that adds 'click' handling to the default implementation. This adapter will
 * handle clicks to the view holder or one of a view inside the holder. Listeners for views inside the holder are
 * registered with {@link #setOnItemViewClickListener(int, BaseViewHolder.OnItemViewClickListener)}.
 * </p>
 *
 * <p>
 * Furthermore this adapter allows you to mark only a single item as selected. Use {@link #selectItem(int)} to select an
 * item.
 * </p>
 *
 * @param <T> The type of the date set this adapter uses.
 */
@Deprecated
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> implements
		BaseViewHolder.OnItemClickListener<T>,
		BaseViewHolder.OnItemLongClickListener<T>,
        BaseViewHolder.OnItemViewClickListener<T> {
	private BaseViewHolder.OnItemClickListener<T> itemClickListener;
	private BaseViewHolder.OnItemLongClickListener<T> itemLongClickListener;
	/**
	 * Only ids in this map get a click handler, and the handler is attached while a holder is
	 * bound. A listener added later reaches only holders bound after that.
	 */
	private HashMap<Integer, BaseViewHolder.OnItemViewClickListener<T>> itemViewClickListeners = new HashMap<>();
	/**
	 * NO_POSITION (-1) means nothing is selected. isItemSelected and getCurrentSelectedItem
	 * compare against it.
	 */
	private int currentSelectedItemPosition = RecyclerView.NO_POSITION;
	private List<T> dataSet;

	public BaseRecyclerAdapter() {
	}

	public BaseRecyclerAdapter(List<T> dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * Returns null instead of throwing when there is no data set or the position is out of range.
	 * getCurrentSelectedItem relies on this for position -1.
	 */
	public T getItem(int position) {
		List<T> dataSet = getDataSet();

		if (dataSet == null) {
			return null;
		}

		try {
			return dataSet.get(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

    /**
     * A null list is replaced by a new empty list, so getDataSet is non-null after this call. A
     * non-null list is kept by reference, and later outside edits to it are not notified.
     */
    public void setDataSet(List<T> dataSet) {
        setDataSet(dataSet, dataSet == null);
    }

	/**
	 * Set the data set for this adapter.
	 *
	 * @param dataSet The data set to set.
     * @param forceCopy If set to true the data set is added to a new list.
	 */
	public void setDataSet(List<T> dataSet, boolean forceCopy) {
		// Copying detaches the adapter from the caller's list, so the caller can reuse or clear
		// that list afterwards.
		if (forceCopy) {
            this.dataSet = new ArrayList<>();

            if (dataSet != null && dataSet.size() > 0) {
                this.dataSet.addAll(dataSet);
            }
        } else {
            this.dataSet = dataSet;
        }

		// The selected position is left as it was, even if the new list is shorter.
		notifyDataSetChanged();
	}

	/**
	 * Get the data set of this adapter.
	 *
	 * @return The adapter's data set.
	 */
	public List<T> getDataSet() {
		return dataSet;
	}

    @Override
    public int getItemCount() {
        List<T> dataSet = getDataSet();
        if (dataSet != null) {
            return dataSet.size();
        }
        return 0;
    }

	@Override
	public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
		// The item is bound before fillItemView so subclasses can read holder.getItem(). Listeners
		// are set on every bind because holders are recycled between positions.
		holder.bindToItem(getItem(position));
		holder.setOnItemClickListener(this);
		holder.setOnItemLongClickListener(this);
		// A listener removed after binding leaves its handler on the view. onItemViewClick then
		// finds no entry and does nothing.
		for (int id : getItemViewClickListeners().keySet()) {
		    holder.setOnItemViewClickListener(id, this);
        }

		fillItemView(holder);
	}

    /**
     * Fills the given holder's view with the data behind its element.
     *
     * @param holder The holder whose view should be filled.
     */
    public abstract void fillItemView(BaseViewHolder<T> holder);

    public View createViewHolderView(ViewGroup parent, int viewType) {
        return inflateItemView(viewType, parent);
    }

    @Override
	public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BaseViewHolder<>(createViewHolderView(parent, viewType));
	}
	
	/**
	 * Inflate this adapter's item view for the given view type.
	 * 
	 * @param viewType The view type of the new view.
	 * @param parent The group the new view will be attached to.
	 */
	public abstract View inflateItemView(int viewType, ViewGroup parent);

	public void setOnItemClickListener(BaseViewHolder.OnItemClickListener<T> listener) {
		itemClickListener = listener;
	}

	public void setOnItemLongClickListener(BaseViewHolder.OnItemLongClickListener<T> listener) {
		itemLongClickListener = listener;
	}

	public void setOnItemViewClickListener(int id, BaseViewHolder.OnItemViewClickListener<T> listener) {
	    if (listener == null) {
            itemViewClickListeners.remove(id);
        } else {
            itemViewClickListeners.put(id, listener);
        }
	}

	public BaseViewHolder.OnItemClickListener<T> getItemClickListener() {
		return itemClickListener;
	}

	public BaseViewHolder.OnItemLongClickListener<T> getItemLongClickListener() {
		return itemLongClickListener;
	}

    HashMap<Integer, BaseViewHolder.OnItemViewClickListener<T>> getItemViewClickListeners() {
        return itemViewClickListeners;
    }

	@Override
	public void onItemClick(BaseViewHolder<T> holder) {
		BaseViewHolder.OnItemClickListener<T> listener = getItemClickListener();

		if (listener != null) {
			listener.onItemClick(holder);
		}

		handleClick(holder);
	}

	protected void handleClick(BaseViewHolder<T> holder) {
		// Uses the holder's position at click time, not the position it was bound for.
		selectItem(holder.getAdapterPosition());
	}

	@Override
	public boolean onItemLongClick(BaseViewHolder<T> holder) {
		BaseViewHolder.OnItemLongClickListener<T> listener = getItemLongClickListener();

		if (listener != null) {
			// The listener's result decides whether the long click is consumed. Without a
			// listener, false lets the view continue its default handling.
			return listener.onItemLongClick(holder);
		}

		return false;
	}

    @Override
    public void onItemViewClick(BaseViewHolder<T> holder, View view) {
        // Looked up by the clicked view's id, the same key used in setOnItemViewClickListener.
        BaseViewHolder.OnItemViewClickListener<T> listener = itemViewClickListeners.get(view.getId());
        if (listener != null) {
            listener.onItemViewClick(holder, view);
        }
    }

    public T getCurrentSelectedItem() {
		return getItem(getCurrentSelectedItemPosition());
	}

    /**
     * @deprecated Use {@link #setCurrentSelectedItemPosition(int)} instead.
     * @param position
     */
	@Deprecated
	public void setCurrentSelectedItem(int position) {
		// Stores the position only; no row is redrawn.
		currentSelectedItemPosition = position;
	}

	/**
	 * Select an item by given position.
	 * 
	 * @param position
	 */
	public void selectItem(int position) {
		// Both the old and the new row are notified so the old one redraws as unselected.
		// Selecting the current position notifies the same row twice.
		int previouslySelectedPosition = getCurrentSelectedItemPosition();
		setCurrentSelectedItem(position);
		notifyItemChanged(previouslySelectedPosition);
		notifyItemChanged(position);
	}

    /**
     * Checks whether the item at {@param position} is selected.
     * @param position Position to check if its selected.
     * @return True if selected, else false.
     */
	public boolean isItemSelected(int position) {
	    return position == getCurrentSelectedItemPosition();
    }

    /**
     * Returns the current selected item's position.
     *
     * @return The selected item's position, if no item is selected, it -1
     */
    public int getCurrentSelectedItemPosition() {
        return currentSelectedItemPosition;
    }

    /**
     * Sets the selected position without notifying the adapter.
     * Use {@link BaseRecyclerAdapter#selectItem(int)} to select a position.
     *
     * @param position The positition to select.
     */
    public void setCurrentSelectedItemPosition(int position) {
        setCurrentSelectedItem(position);
	}

    /**
     * Notifies the adapter that a new item was inserted at the given position.
     * If the item was inserted before the selected item, the selection is moved down too.
     * @param position The position of the inserted item.
     */
	public void notifyItemInsertedAndAdjustSelectedPosition(int position) {
	    // An insert at or before the selection shifts it down. For example, selected 3 and insert
	    // at 1 gives 4. With nothing selected (-1), no valid position matches.
	    int selectedPosition = getCurrentSelectedItemPosition();
	    if (position <= selectedPosition) {
	        selectedPosition += 1;
            setCurrentSelectedItemPosition(selectedPosition);
        }

        super.notifyItemInserted(position);
    }

    /**
     * Notifies the adapter that a range of new items were inserted at the given position.
     * If the items were inserted before the selected item, the selected item is moved down too.
     * @param startPosition The position of the first inserted item.
     * @param count The amount of inserted items.
     */
    public void notifyItemRangeInsertedAndAdjustSelectedPosition(int startPosition, int count) {
        // For example, selected 3 and 2 items inserted at 3 gives 5.
        int selectedPosition = getCurrentSelectedItemPosition();
        if (startPosition <= selectedPosition) {
            setCurrentSelectedItemPosition(selectedPosition + count);
        }

        super.notifyItemRangeInserted(startPosition, count);
    }

    /**
     * Notifies the adapter that a new item was removed at the given position.
     * If the item was removed before the selected item, the selection is moved up too.
     * @param position The position of the removed item.
     */
    public void notifyItemRemovedAndAdjustSelectedPosition(int position) {
        // This also applies when the selected item itself is removed. Selected 3 and removing 3
        // gives 2; selected 0 and removing 0 gives -1, nothing selected.
        int selectedPosition = getCurrentSelectedItemPosition();
        if (position <= selectedPosition) {
            selectedPosition -= 1;
            setCurrentSelectedItemPosition(selectedPosition);
        }

        super.notifyItemRemoved(position);
    }

    /**
     * Notifies the adapter that a range of new items were removed at the given position.
     * If the items were removed before the selected item, the selected item is moved up too.
     * @param startPosition The position of the first removed item.
     * @param count The amount of removed items.
     */
    public void notifyItemRangeRemovedAndAdjustSelectedPosition(int startPosition, int count) {
        // For example, selected 5 and 2 items removed from 1 gives 3.
        int selectedPosition = getCurrentSelectedItemPosition();
        if (startPosition <= selectedPosition) {
            setCurrentSelectedItemPosition(Math.max(selectedPosition - count, startPosition - 1));
        }

        super.notifyItemRangeRemoved(startPosition, count);
    }

    /**
     * Notifies the adapter that a new item was moved from one position to another.
     * If the selected item was moved, the selection is adjusted too.
     * @param fromPosition The initial begin position.
     * @param toPosition The final position to move the new item to.
     */
    public void notifyItemMovedAndAdjustSelectedPosition(int fromPosition, int toPosition) {
        // For example, with selected 3, moving 1 to 5 gives 2, moving 5 to 1 gives 4, and moving 3
        // to 6 gives 6. Moves that stay entirely on one side leave it unchanged.
        int selectedPosition = getCurrentSelectedItemPosition();

        // Move the selected item itself
        if (fromPosition == selectedPosition) {
            setCurrentSelectedItemPosition(toPosition);
        }
        // Moved from front to back, affects following items
        else if (fromPosition < selectedPosition && toPosition >= selectedPosition) {
            selectedPosition -= 1;
            setCurrentSelectedItemPosition(selectedPosition);
        }
        // Moved from back to front, affects following items
        else if (fromPosition > selectedPosition && toPosition <= selectedPosition) {
            selectedPosition += 1;
            setCurrentSelectedItemPosition(selectedPosition);
        }

        super.notifyItemMoved(fromPosition, toPosition);
    }
}
