package de.elvivio.adapter;

import java.util.ArrayList;

/**
 * <p>
 * Recycler adapter data set wrapper for {@link BaseRecyclerAdapter}.
 * </p>
 *
 * <p>
 * This base class allows mutating operations for wrapped {@link BaseRecyclerAdapter}s. Every operation will be
 * automatically wrapped into a
 * {@link androidx.recyclerview.widget.RecyclerView.Adapter#notifyItemChanged(int)}-like operation. Furthermore this
 * base adapter ensures that the {@link BaseRecyclerAdapter#getCurrentSelectedItemPosition()} is up to date and is
 * accessed via the adapter as it is in the best case.
 * </p>
 *
 * @param <T> The type parameter of the data set.
 */
@Deprecated
public class BaseRecyclerAdapterDataSet<T> extends RecyclerAdapterDataSet<T> {
	/**
	 * Kept with the narrower type so the selection-adjusting notify methods are reachable. The
	 * superclass only holds a plain RecyclerView.Adapter.
	 */
	private final BaseRecyclerAdapter<T> adapter;

	/**
	 * Creates a new adapter dataset without any data.
	 *
	 * @param adapter The base recycler adapter to wrap.
	 */
	public BaseRecyclerAdapterDataSet(BaseRecyclerAdapter<T> adapter) {
		this(adapter, null);
	}

	/**
	 * Creates a new adapter dataset with the given data.
	 *
	 * @param adapter The base recycler adapter to wrap.
	 * @param dataSet The list had to be an implementation of {@link java.util.ArrayList}.
	 */
	public BaseRecyclerAdapterDataSet(BaseRecyclerAdapter<T> adapter, ArrayList<T> dataSet) {
		// The same adapter is passed up for plain notifications and kept here for the
		// selection-aware ones.
		super(adapter, dataSet);
		this.adapter = adapter;
	}

	@Override
	public BaseRecyclerAdapter<T> getAdapter() {
		return adapter;
	}

	/**
	 * Inserts, removals and moves go through the selection-adjusting methods so the selected
	 * position follows the data. Item changes are not overridden because they do not shift
	 * positions.
	 */
	@Override
	protected void onNotifyItemInserted(int position) {
		adapter.notifyItemInsertedAndAdjustSelectedPosition(position);
	}

	@Override
	protected void onNotifyItemRangeInserted(int positionStart, int itemCount) {
		adapter.notifyItemRangeInsertedAndAdjustSelectedPosition(positionStart, itemCount);
	}

	@Override
	protected void onNotifyItemRemoved(int position) {
		adapter.notifyItemRemovedAndAdjustSelectedPosition(position);
	}

	@Override
	protected void onNotifyItemRangeRemoved(int positionStart, int itemCount) {
		adapter.notifyItemRangeRemovedAndAdjustSelectedPosition(positionStart, itemCount);
	}

	@Override
	protected void onNotifyItemMoved(int fromPosition, int toPosition) {
		adapter.notifyItemMovedAndAdjustSelectedPosition(fromPosition, toPosition);
	}
}
