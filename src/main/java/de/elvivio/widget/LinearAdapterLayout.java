/*
 * Lays out every item of a list adapter as a direct child of a linear layout, without recycling,
 * and reports taps on items to a listener. A data-set observer rebuilds all children whenever the
 * adapter reports a change or invalidation. Registration follows window attachment and adapter
 * swaps, and a flag keeps the observer from being registered twice. Each rebuild refills a map
 * from child view to adapter position, which the click handler uses to find the tapped position.
 */
package de.elvivio.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Map;

public class LinearAdapterLayout extends LinearLayout implements View.OnClickListener {

    private ListAdapter mAdapter;
    /**
     * Maps each child view to its adapter position; cleared and refilled on every rebuild.
     */
    private final HashMap<View, Integer> viewMap = new HashMap<>();
    /**
     * Background resource for each child; 0 or less means none.
     */
    private int selectorResId = 0;

    private LinearAdapterLayout.OnItemClickListener itemClickListener;
    private final CustomDataSetObserver mDatasetObserver = new CustomDataSetObserver();

    public LinearAdapterLayout(Context context) {
        super(context);
    }

    public LinearAdapterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private class CustomDataSetObserver extends DataSetObserver {

        /**
         * Tracks registration so attach, detach and setAdapter never register or unregister twice.
         */
        private boolean isRegistered = false;

        @Override
        public void onChanged() {
            super.onChanged();
            Log.i("LinearAdapterLayout", "DataSetObserver onChanged()");
            invalidateViews();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            Log.i("LinearAdapterLayout", "DataSetObserver onInvalidated()");
            invalidateViews();
            invalidate();
        }

        boolean isRegistered() {
            return isRegistered;
        }

        void setIsRegistered(boolean isRegistered) {
            this.isRegistered = isRegistered;
        }
    }

    /**
     * Drops all children and builds fresh ones, since getView gets a null convert view and nothing
     * is reused. Items for which getView returns null are skipped and get no map entry.
     */
    private void invalidateViews() {
        removeAllViews();
        viewMap.clear();

        final ListAdapter mAdapter = getAdapter();

        if (mAdapter != null) {
            final int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                final View childView = mAdapter.getView(i, null, this);
                if (childView != null) {
                    addView(childView);
                    viewMap.put(childView, i);

                    if (selectorResId > 0) {
                        childView.setBackgroundResource(selectorResId);
                    }

                    connectToListener(childView, itemClickListener);
                }
            }
        }
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter before replacing it, so the old adapter stops
        // triggering rebuilds.
        if (null != mAdapter && mDatasetObserver.isRegistered()) {
            mAdapter.unregisterDataSetObserver(mDatasetObserver);
            mDatasetObserver.setIsRegistered(false);
        }

        mAdapter = adapter;

        if (null != adapter) {
            mAdapter.registerDataSetObserver(mDatasetObserver);
            mDatasetObserver.setIsRegistered(true);
        }

        invalidateViews();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach and rebuilds, since changes made while detached were not
        // observed.
        if (null != mAdapter && !mDatasetObserver.isRegistered()) {
            mAdapter.registerDataSetObserver(mDatasetObserver);
            mDatasetObserver.setIsRegistered(true);
            invalidateViews();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != mAdapter && mDatasetObserver.isRegistered()) {
            mAdapter.unregisterDataSetObserver(mDatasetObserver);
            mDatasetObserver.setIsRegistered(false);
        }
        super.onDetachedFromWindow();
    }

    private void connectToListener(View childView, OnItemClickListener listener) {
        // connect only when a listener is defined
        childView.setOnClickListener((listener != null) ? LinearAdapterLayout.this : null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Existing children are rewired at once; children built later get the listener in
        // invalidateViews.
        for (Map.Entry<View, Integer> entry : viewMap.entrySet()) {
            connectToListener(entry.getKey(), listener);
        }

        itemClickListener = listener;
    }

    /**
     * The selector is applied only when the children are next rebuilt, not to the current ones.
     */
    public void setSelector(int resId) {
        selectorResId = resId;
        invalidate();
    }

    @Override
    public void onClick(View view) {
        final ListAdapter adapter = getAdapter();
        if (adapter != null && itemClickListener != null) {
            // A view missing from the map is ignored.
            final Integer pos = viewMap.get(view);
            if (pos != null) {
                itemClickListener.onItemClick(this, view, pos, mAdapter.getItemId(pos));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LinearAdapterLayout adapterLayout, View view, int position, long id);
    }
}
