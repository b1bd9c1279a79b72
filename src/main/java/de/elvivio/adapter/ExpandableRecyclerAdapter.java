package de.elvivio.adapter;

import de.elvivio.util.MetricUtils;

import java.util.List;

/**
 * <p>
 * This Adapter offers a way to display and control a hierarchical structure. It does so by offering a click feature
 * that will (un-)expand the current selected item. Furthermore visual guidance is added by applying a horizontal offset
 * to the underlying CellView. Otherwise you can control if the user can expand a single view or not by using the
 * decorated {@link ExpandableTreeNode}'s {@link ExpandableTreeNode#setExpandable(boolean)}.
 * </p>
 *
 * <p>
 * This adapter builds the skeleton for the viewable tree. If you want to present a different layout based on the
 * view type of the cell view, use {@link #inflateItemView(int, ViewGroup)} and decorate its process with your
 * desired layout features.
 * </p>
 *
 * @param <T> Type of the data inside this recycler view. In this adapter type, all list entries has to implement
 *            "ExpandableTreeNode<T>" or another inheriting class.
 */
@Deprecated
public abstract class ExpandableRecyclerAdapter<T> extends BaseRecyclerAdapter<TreeNode<T>> {
	/**
	 * Both values are in dp and default to 0 until set.
	 */
	private int indent;
	private int padding;

    /**
     * Creates a new adapter with a data set. Initialized the padding and inset with 0dp.
     * @param dataSet
     */
    public ExpandableRecyclerAdapter(List<TreeNode<T>> dataSet) {
        super(dataSet);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Applies a padding offset depending on the level of the current item.
	 */
    @Override
    public void fillItemView(BaseViewHolder<TreeNode<T>> holder) {
        // The bound item must be non-null; getItem yields null for an out-of-range position.
        applyItemIndentation(holder, holder.getItem().getLevel());
    }

	/**
	 * Applies offset of paddings to the given view depending on the given level. Can be overwritten to change the
	 * function between the cellview offset and the level.
	 *
	 * @param holder The holder to modify the underlying view.
	 * @param level  The level to apply the offset for.
	 */
	protected void applyItemIndentation(BaseViewHolder<TreeNode<T>> holder, int level) {
		// Left padding is padding + indent * (level - 1). For example, padding 16, indent 8 and
		// level 3 give 32dp, and level 1 gets the bare padding. Top and bottom padding are kept.
		holder.itemView.setPadding(MetricUtils.dpToPx(holder.itemView.getContext(), getHorizontalPaddingDp() + getIndentDp() * (level - 1)),
				holder.itemView.getPaddingTop(),
				MetricUtils.dpToPx(holder.itemView.getContext(), getHorizontalPaddingDp()),
				holder.itemView.getPaddingBottom());
	}

	/**
	 * {@inheritDoc}
	 *
	 * Overwrites item click to resolve an inner item click gesture as a (un-)expand trigger depending on the chosen
	 * item's state.
	 *
	 * @param holder The holder that represents the clicked item.
	 */
    @Override
    public void onItemClick(BaseViewHolder<TreeNode<T>> holder) {
        TreeNode<T> node = holder.getItem();

        // An expandable node with children only toggles. It skips super, so the external click
        // listener is not called and the node is not selected.
        if (node instanceof ExpandableTreeNode && ((ExpandableTreeNode<T>) node).canExpand()) {
            toggleExpansion((ExpandableTreeNode<T>) node);
        } else {
            super.onItemClick(holder);
        }
    }

    /**
     * Just lets the node either collapse or expand depending on its current state.
     * @param node The node to (un-)expand
     */
    protected void toggleExpansion(ExpandableTreeNode<T> node) {
        if (node.isExpanded()) {
            // Collapsing also closes nested nodes, so expanding again shows only the direct
            // children.
            node.collapse(true);
        } else {
            node.expand();
        }
    }

	/**
	 * {@inheritDoc}
	 *
	 * Extends selection mechanism to fit the nested items.
	 *
	 * @param position The position in the data set to select an item for.
	 */
    @Override
    public void selectItem(int position) {
        // Selection is stored on the node rather than in the base position field. Nothing is
        // notified and currentSelectedItemPosition is untouched. position must be in range, since
        // getItem returns null otherwise.
        getItem(position).setSelected(true);
	}

	/**
	 * Sets the indentation to use per each level.
	 *
	 * @param indent Indent to use in dp.
	 */
	public void setIndentDp(int indent) {
		this.indent = indent;
	}

	/**
	 * Sets the horizontal padding to use per item.
	 *
	 * @param padding Padding to use in dp.
	 */
	public void setHorizontalPaddingDp(int padding) {
		this.padding = padding;
	}

	/**
	 * Returns the indentation to use per each level.
	 *
	 * @return Indentation to use in dp.
	 */
	public int getIndentDp() {
		return indent;
	}

	/**
	 * Returns the horizontal padding to use per each item.
	 *
	 * @return Horizontal padding to use in dp.
	 */
	public int getHorizontalPaddingDp() {
		return padding;
	}
}
