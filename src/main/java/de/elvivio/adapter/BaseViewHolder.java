package de.elvivio.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * This class is a simple viewholder that adds 'click' handling to the default implementation. If you want to react to
 * a 'click' event on a view inside the root view of this holder, you have to register yourself to the holder when
 * inflating the view:
 * </p>
 * 
 * <p>
 * <code>
 * view.findViewById(R.id.someId).setOnClickListener(holder)
 * </code>
 * </p>
 */
@Deprecated
public class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {
    private OnItemClickListener<T> itemClickListener;
    private OnItemLongClickListener<T> longClickListener;
    private T item;

    public BaseViewHolder(View view) {
        super(view);

        // Root view clicks go to this holder. Until a listener is set by binding, clicks do
        // nothing and long clicks are not consumed.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        OnItemClickListener<T> listener = getItemClickListener();
        if (listener != null) {
            listener.onItemClick(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener, false leaves the long click unconsumed.
        OnItemLongClickListener<T> longClickListener = getLongClickListener();
        if (longClickListener != null) {
            return longClickListener.onItemLongClick(this);
        }
        return false;
    }

    /**
     * Needs to be called when the data behind this holder is changed. This will be the case when holders are recycled.
     * Will tell the holder which element is needed to bind to the current view.
     *
     * @param item The to bind.
     */
    public void bindToItem(T item) {
        // Only stores the item; the views are filled separately by the adapter.
        this.item = item;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        longClickListener = listener;
    }

    public void setOnItemViewClickListener(int viewId, OnItemViewClickListener<T> listener) {
        // Ids not present in this layout are skipped silently. Any click listener already on that
        // view is replaced, including one set as in the class comment. listener must be non-null
        // because the lambda calls it unchecked.
        View view = itemView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(v -> listener.onItemViewClick(BaseViewHolder.this, v));
        }
    }

    public OnItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    public OnItemLongClickListener<T> getLongClickListener() {
        return longClickListener;
    }

    public T getItem() {
        return item;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BaseViewHolder<T> holder);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(BaseViewHolder<T> holder);
    }

    public interface OnItemViewClickListener<T> {
        void onItemViewClick(BaseViewHolder<T> holder, View view);
    }
}
