package de.elvivio.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class adds {@link ExpandableTreeNode#expand()} and {@link ExpandableTreeNode#collapse(boolean)} to the
 * {@link TreeNode}, so you will be able to expand and collapse this holder if own the view one time.
 * </p>
 *
 * <p>
 * Moreover it adds the {@link ExpandableTreeNode#setExpandable(boolean)} to let you define wether if a view
 * can be expanded or not when clicking on it.
 * </p>
 *
 * @param <T> The type of data this interface should decorate
 */
@Deprecated
public class ExpandableTreeNode<T> extends TreeNode<T> {
	private boolean expanded;
	/**
	 * Expandable by default; expanding still also needs at least one child.
	 */
	private boolean isExpandable = true;

	public ExpandableTreeNode(T data, TreeNode<T> parent) {
		super(data, parent);
	}

	/**
	 * Resolves whether the current view can be expanded or not. Mainly in case of, that this view cannot be expanded,
	 * as you know it from one element lists, use this function. If the current view has children and is expandable
	 * (depending on {@link #isExpandable()}), this function will return <code>true</code> else it will return
	 * <code>false</code>.
	 *
	 * @return Whether this view can be expanded or not
	 */
	public boolean canExpand() {
		// A node without children never expands, whatever the flag says.
		return getChildren().size() > 0 && isExpandable();
	}

	/**
	 * If this view can be expanded, this function will realize the expansion of the view. If this view can't be
	 * expanded it will remain collapsed, see {@link #canExpand()} for further information of the expandable behaviour.
	 *
	 * @see #canExpand()
	 */
	public void expand() {
		if (!canExpand()) {
			return;
		}

		if (!expanded) {
			expanded = true;

			// A node without a parent only flips its flag. Nothing is notified and no siblings are
			// collapsed.
			if (getParent() != null) {
				List<TreeNode<T>> items = new ArrayList<>();

				// Each child adds itself through its own addToFlatList, so already expanded
				// descendants appear as well.
				for (TreeNode<T> node : getChildren()) {
					node.addToFlatList(items);
				}

				// Positions are given relative to this node: 0 is its own row, and the children
				// start at 1.
				getParent().onNotifyItemChanged(this, 0);
				getParent().onNotifyItemRangeInserted(this, 1, items);

				// Runs after the insert, so at most one sibling stays expanded.
				collapseSiblings();
			}
		}
	}

	/**
	 * Collapses the current view. Once collapsed, the children of this view are hidden from the user and the parent
	 * is notified that they were removed. Nested {@link ExpandableTreeNode} children can be collapsed as well.
	 *
	 * @param forceCollapseChildren Whether if set to <code>true</code> any {@link ExpandableTreeNode} entry among the
	 *                              children will be collapsed too.
	 */
	public void collapse(boolean forceCollapseChildren) {
		if (!expanded) {
			return;
		}

		// Taken before the flag is cleared, because getFlatChildCount returns 0 once collapsed.
		int itemCount = getFlatChildCount();

		expanded = false;

		// Nested collapses run after this node is marked collapsed. Their notifications are
		// therefore dropped by this node's overrides, and the single range removal below covers
		// all their rows.
		if (forceCollapseChildren) {
			for (TreeNode<T> node : getChildren()) {
				if (node instanceof ExpandableTreeNode) {
					((ExpandableTreeNode<T>) node).collapse(forceCollapseChildren);
				}
			}
		}

		if (getParent() != null) {
			getParent().onNotifyItemChanged(this, 0);
			getParent().onNotifyItemRangeRemoved(this, 1, itemCount);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Sets this view to be expandable or not.
	 *
	 * @param expandable Whether to set this view to be expandable
	 */
	public void setExpandable(boolean expandable) {
		isExpandable = expandable;
	}

	/**
	 * Returns whether this view is expandable or not.
	 *
	 * @return Whether this view is expandable or not
	 */
	public boolean isExpandable() {
		return isExpandable;
	}

    @Override
    public void onNotifyItemInserted(TreeNode<T> who, int position, TreeNode<T> node) {
        // While collapsed, the children have no visible rows, so their notifications stop at this
        // node. The same applies to the overrides below.
        if (isExpanded()) {
            super.onNotifyItemInserted(who, position, node);
        }
    }

    @Override
    public void onNotifyItemRangeInserted(TreeNode<T> who, int positionStart, List<TreeNode<T>> nodes) {
        if (isExpanded()) {
            super.onNotifyItemRangeInserted(who, positionStart, nodes);
        }
    }

    @Override
    public void onNotifyItemChanged(TreeNode<T> who, int position) {
        if (isExpanded()) {
            super.onNotifyItemChanged(who, position);
        }
    }

    @Override
    public void onNotifyItemRangeChanged(TreeNode<T> who, int positionStart, int itemCount) {
        if (isExpanded()) {
            super.onNotifyItemRangeChanged(who, positionStart, itemCount);
        }
    }

    @Override
    public void onNotifyItemRemoved(TreeNode<T> who, int position) {
        if (isExpanded()) {
            super.onNotifyItemRemoved(who, position);
        }
    }

    @Override
    public void onNotifyItemRangeRemoved(TreeNode<T> who, int positionStart, int itemCount) {
        if (isExpanded()) {
            super.onNotifyItemRangeRemoved(who, positionStart, itemCount);
        }
    }

	/**
	 * {@inheritDoc}
	 *
	 * If this item is collapsed, the parent is notified that this item changed, so it can reflect the selection of a
	 * hidden child.
	 */
    @Override
    public void onChildSelectionChanged(TreeNode<T> who, int childPosition, TreeNode<T> node) {
        super.onChildSelectionChanged(who, childPosition, node);

        // A collapsed node redraws its own row so it can reflect the selection of a hidden child.
        if (getParent() != null && !isExpanded()) {
            getParent().onNotifyItemChanged(this, 0);
        }
	}

    @Override
    public void addToFlatList(List<TreeNode<T>> items) {
        // The node itself is always listed; its children are listed only while it is expanded,
        // recursively.
        items.add(this);

		if (isExpanded()) {
            for (TreeNode<T> node : getChildren()) {
				node.addToFlatList(items);
			}
		}
	}

	/**
	 * Collapses all siblings of this item if they are of the type
     * of {@link ExpandableTreeNode}, including their expandable children.
	 */
	protected void collapseSiblings() {
		TreeNode<T> parent = getParent();

		if (parent != null) {
			for (TreeNode<T> sibling : parent.getChildren()) {
				if (sibling != this && sibling instanceof ExpandableTreeNode) {
					((ExpandableTreeNode<T>) sibling).collapse(true);
				}
			}
		}
	}

    @Override
    public int getFlatChildCount() {
        // Counts all visible descendants. For example, 2 children where one is expanded with 3
        // visible rows gives 5.
        if (isExpanded()) {
            int flatCount = getChildren().size();
            for (TreeNode<T> node : getChildren()) {
                flatCount += node.getFlatChildCount();
            }
            return flatCount;
        }
        return 0;
    }
}
