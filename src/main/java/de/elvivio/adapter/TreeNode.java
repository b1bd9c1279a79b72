/*
 * Tree node holding a data value, a selection flag and an ordered list of child nodes, which maps
 * each change to a position in a depth-first flattened list where a node comes before all its
 * descendants. The node whose subtree changed reports a position relative to that subtree; each
 * ancestor adds the child's offset from getOffset and forwards it to its own parent. The chain
 * stops at the node without a parent, so the root receives nothing unless a subclass overrides the
 * onNotify methods.
 */
package de.elvivio.adapter;

import de.elvivio.model.Defaulter;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {

	private T data;

	private TreeNode<T> parent;

	private List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

	private boolean isSelected;

	/**
	 * setData runs before setParent, so a new node sends no change event for its data; attaching
	 * to the parent then reports the insert.
	 */
	public TreeNode(T data, TreeNode<T> parent) {
		super();
		setData(data);
		setParent(parent);
	}

	public TreeNode<T> getParent() {
		return parent;
	}

	public void setParent(TreeNode<T> parent) {
		this.parent = parent;
		if (this.parent != null) {
			parent.addChild(this);
		}
	}

	public List<TreeNode<T>> getChildren() {
		return Defaulter.get(children, new ArrayList<TreeNode<T>>());
	}

	/**
	 * Positions start at 1 because 0 is this node, and the counts compare direct children only. A
	 * new list is kept by reference, while null clears the current list in place. Example: 2 old
	 * and 5 new children send a change for positions 1 to 2 and an insert at 3 of list items 2 to
	 * 4.
	 */
	public void setChildren(List<TreeNode<T>> children) {
		final int oldCount = this.children.size();
		if (children == null) {
			this.children.clear();
			if (this.parent != null) {
				onNotifyItemRangeRemoved(this, 1, oldCount); 
			}
		} else {
			this.children = children;
			if (this.parent != null) {
				final int newCount = children.size();
				if (newCount > oldCount) {
					onNotifyItemRangeChanged(this, 1, oldCount); 
					onNotifyItemRangeInserted(this, oldCount + 1, children.subList(oldCount, newCount));
				} else if (oldCount > newCount) {
					onNotifyItemRangeChanged(this, 1, newCount); 
					onNotifyItemRangeRemoved(this, newCount + 1, oldCount - newCount); 
				} else {
					onNotifyItemRangeChanged(this, 1, oldCount); 
				}
			}
		}
	}

	public void addChild(TreeNode<T> child) {
		if (!this.children.contains(child)) {
			// Position right after the whole current subtree: with children A (two descendants)
			// and B the flat count is 4, so the new child lands at 5.
			final int pos = getFlatChildCount() + 1;
			// Adding before setParent matters, since setParent calls back into addChild and only
			// the contains check ends that recursion.
			this.children.add(child);
			child.setParent(this);
			onNotifyItemInserted(this, pos, child);
		}
	}

	public void removeChild(TreeNode<T> child) {
		// getOffset gives 0 for an absent child, but nothing is sent unless remove succeeds.
		final int pos = getOffset(child);
		// Counts the child plus all its descendants; both values are taken before removal because
		// getOffset needs the child still in the list.
		final int count = 1 + child.getFlatChildCount();
		if (children.remove(child)) {
			onNotifyItemRangeRemoved(this, pos, count); 
		}
	}
	
	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
		// Position 0 is this node within its own subtree; the parent adds this node's offset.
		if (parent != null)	parent.onNotifyItemChanged(this, 0); 
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if (parent != null) parent.onChildSelectionChanged(this, 0, this);
	}

	public boolean isChildSelected() {
		for (TreeNode<T> child : getChildren()) {
			if (child.isSelected || child.isChildSelected()) return true;
		}
		return false;
	}

	public int getLevel() {
	    int level = 0;
	    TreeNode<T> node = getParent();
	    while (node != null) {
	        level++;
	        node = node.getParent();
	    }
	    return level;
	}

	/**
	 * The position is relative to item's subtree; adding item's offset makes it relative to this
	 * node before it is passed up.
	 */
	public void onNotifyItemInserted(TreeNode<T> item, int position, TreeNode<T> child) {
		if (parent != null) {
			int parentOffset = getOffset(item);
			parent.onNotifyItemInserted(this, position + parentOffset, child);
		}
	}

	public void onNotifyItemRangeInserted(TreeNode<T> item, int positionStart, List<TreeNode<T>> children) {
		if (parent != null) {
			int parentOffset = getOffset(item);
			parent.onNotifyItemRangeInserted(this, positionStart + parentOffset, children);
		}
	}

	public void onNotifyItemChanged(TreeNode<T> item, int position) {
		if (parent != null) {
			int parentOffset = getOffset(item);
			parent.onNotifyItemChanged(this, position + parentOffset);
		}
	}

	public void onNotifyItemRangeChanged(TreeNode<T> item, int positionStart, int itemCount) {
		if (parent != null) {
			int parentOffset = getOffset(item);
			parent.onNotifyItemRangeChanged(this, positionStart + parentOffset, itemCount);
		}
	}

	public void onNotifyItemRemoved(TreeNode<T> item, int position) {
		if (parent != null) {
			int parentOffset = getOffset(item);
			parent.onNotifyItemRemoved(this, position + parentOffset);
		}
	}

	public void onNotifyItemRangeRemoved(TreeNode<T> item, int positionStart, int itemCount) { 
		if (parent != null) {
			int parentOffset = getOffset(item);
			parent.onNotifyItemRangeRemoved(this, positionStart + parentOffset, itemCount); 
		}
	}

	public void onChildSelectionChanged(TreeNode<T> item, int childIndex, TreeNode<T> node) {
		if (parent != null) {
			int parentOffset = getOffset(item);
			parent.onChildSelectionChanged(this, childIndex + parentOffset, node);
		}
	}

	public void addToFlatList(List<TreeNode<T>> flatList) {
		flatList.add(this);
		for (TreeNode<T> child : getChildren()) {
			child.addToFlatList(flatList);
		}
	}

	// Position of the given child within the flattened subtree of this node (0 for this node itself)
	protected int getOffset(TreeNode<T> item) {
		if (item == this) return 0;

		// Example: with children A (two descendants) and B, indexOf(B) is 1, so the result is 1 +
		// 2 + 1 = 4, matching the flat order this, A, A's two, B.
		final int pos = this.children.indexOf(item);
		int offset = 1;

		for (int i = 0; i < pos; i++) {
			offset += this.children.get(i).getFlatChildCount();
		}
		return offset + pos;
	}

	public int getFlatChildCount() {
		int count = getChildren().size();
		for (TreeNode<T> child : getChildren()) {
			count += child.getFlatChildCount();
		}
		return count;
	}

	/**
	 * Depth-first pre-order search of the descendants, excluding this node; the first match is
	 * returned, or null.
	 */
	public TreeNode<T> searchTree(TreeSearchCondition<T> condition) {
		for (TreeNode<T> child : getChildren()) {
			if (condition.satisfiesCondition(child)) {
				return child;
			} else {
				TreeNode<T> node = child.searchTree(condition);
				if (node != null) {
					return node;
				}
			}
		}
		return null;
	}

	public interface TreeSearchCondition<T> {
		boolean satisfiesCondition(TreeNode<T> node);
	}

}
