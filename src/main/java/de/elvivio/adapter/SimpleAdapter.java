package de.elvivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter abstracts away the complicated parts of creating an adapter.
 */
public abstract class SimpleAdapter<T> extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	protected List<T> dataSet;
	
	/**
	 * Creates a new adapter with the given context and an empty data set.
	 *
     * @param context May be <code>null</code>.
	 */
	public SimpleAdapter(Context context) {
		this(context, null);
	}

	/**
	 * Creates a new adapter with the given context and items.
	 *
	 * @param context May be <code>null</code>.
	 * @param items   The data set to use
	 */
	public SimpleAdapter(Context context, List<T> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(getContext());
		
		// null items become an empty list. Notifying during construction has no registered
		// observers to reach.
		setDataSet(items);
	}

    /**
     * @deprecated Use {@link #setDataSet(List, boolean)} instead.
     */
    @Deprecated
    public void replaceDataSet(List<T> dataSet) {
        setDataSet(dataSet, true);
    }

    public void setDataSet(List<T> dataSet) {
        // A null list is replaced by an empty copy. A non-null list is kept by reference, so
        // outside edits need notifyDataSetChanged.
        setDataSet(dataSet, dataSet == null);
    }

	/**
	 * Loads the given items into this adapter.
	 *
	 * @param dataSet May be <code>null</code> to clear the data set.
     * @param forceCopy If set to true the data set is added to a new list.
	 */
	public void setDataSet(List<T> dataSet, boolean forceCopy) {
        if (forceCopy) {
            this.dataSet = new ArrayList<>();

            if (dataSet != null && dataSet.size() > 0) {
                this.dataSet.addAll(dataSet);
            }
        } else {
            this.dataSet = dataSet;
        }
		notifyDataSetChanged();
	}

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

	@Override
	public int getCount() {
		if (dataSet != null) {
			return dataSet.size();
		}
		return 0;
	}

	@Override
	public T getItem(int position) {
		if (dataSet != null) {
			// Unlike BaseRecyclerAdapter.getItem, an out-of-range position throws here.
			return dataSet.get(position);
		}

		return null;
	}

    protected abstract void fillView(View view, int position);

    protected abstract View inflateView(LayoutInflater inflater, int position, ViewGroup parent);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView = convertView;
		
		// A view is inflated only when none is recycled. fillView runs on every call and must
		// overwrite all state a previous position left behind.
		if (currentView ==  null) {
			currentView = inflateView(inflater, position, parent);
		}
		
		fillView(currentView, position);
		
		return currentView;
	}

	protected Context getContext() {
		return context;
	}
}
