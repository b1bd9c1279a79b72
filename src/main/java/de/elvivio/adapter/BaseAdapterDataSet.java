package de.elvivio.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

@kotlin.Deprecated(message = "Migrate to import androidx.recyclerview.widget.ListAdapter instead.It has the item changed notifications already build in.")
public class BaseAdapterDataSet<T> extends AdapterDataSet<T> {

    private final BaseAdapter pagerAdapter;

    public BaseAdapterDataSet(BaseAdapter pagerAdapter) {
        // With no list given, it starts from an empty one.
        this(pagerAdapter, null);
    }

    public BaseAdapterDataSet(BaseAdapter pagerAdapter, ArrayList<T> dataSet) {
        super(dataSet);
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    protected void onNotifyItemInserted(int index) {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemRangeInserted(int index, int size) {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemChanged(int index) {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemRangeChanged(int index, int size) {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemRemoved(int index) {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNotifyItemRangeRemoved(int index, int size) {
        pagerAdapter.notifyDataSetChanged();
    }

}
