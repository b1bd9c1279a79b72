/*
 * Connects the data set's notify hooks to a list-style BaseAdapter, which offers only whole-list
 * refreshes.
 */
package de.elvivio.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

@kotlin.Deprecated(message = "Migrate to import androidx.recyclerview.widget.ListAdapter instead.It has the item changed notifications already build in.")
public class BaseAdapterDataSet<T> extends AdapterDataSet<T> {

    /**
     * Every hook ignores its index and size and calls notifyDataSetChanged, since BaseAdapter has
     * no per-item notification; a replaceAll that fires two hooks therefore refreshes twice.
     */
    private final BaseAdapter adapter;

    public BaseAdapterDataSet(BaseAdapter adapter) {
        this(adapter, null);
    }

    public BaseAdapterDataSet(BaseAdapter adapter, ArrayList<T> dataSet) {
        super(dataSet);
        this.adapter = adapter;
    }

    @Override
    protected void onNotifyItemInserted(int index) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemRangeInserted(int index, int size) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemChanged(int index) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemRangeChanged(int index, int size) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemRemoved(int index) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemRangeRemoved(int index, int size) {
        adapter.notifyDataSetChanged();
    }

}
