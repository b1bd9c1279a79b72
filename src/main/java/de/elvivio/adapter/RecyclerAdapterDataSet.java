/*
 * Forwards the data set's insert, change, remove and move hooks to the matching notify calls on
 * the RecyclerView adapter given at construction, so that list edits update only the affected
 * rows. Subclasses can override a hook to add work around the notification.
 */
package de.elvivio.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

@kotlin.Deprecated(message = "Migrate to import androidx.recyclerview.widget.ListAdapter instead." +
        "It has the item changed notifications already build in.")
public class RecyclerAdapterDataSet<T> extends AdapterDataSet<T> {
    /**
     * Raw adapter type, so any RecyclerView adapter fits; it is not null-checked, so a null
     * adapter fails with a NullPointerException on the first notification.
     */
    private final RecyclerView.Adapter adapter;

    public RecyclerAdapterDataSet(RecyclerView.Adapter adapter) {
        this(adapter, null);
    }

    public RecyclerAdapterDataSet(RecyclerView.Adapter adapter, ArrayList<T> dataSet) {
        super(dataSet);
        this.adapter = adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onNotifyItemInserted(int position) {
        adapter.notifyItemInserted(position);
    }

    @Override
    protected void onNotifyItemRangeInserted(int positionStart, int itemCount) {
        // Start and count pass through unchanged: inserting 3 items at index 2 calls
        // notifyItemRangeInserted(2, 3).
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    protected void onNotifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void onNotifyItemRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    protected void onNotifyItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    protected void onNotifyItemRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    protected void onNotifyItemMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
}
