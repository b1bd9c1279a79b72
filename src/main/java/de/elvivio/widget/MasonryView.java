/*
 * Lays the items of a list adapter out in two columns inside a scroll view, alternating left and
 * right, and reports taps on items. The column layouts are looked up by id among this view's
 * descendants the first time items are built. They must therefore exist before setAdapter is
 * called. Each item is wrapped in an inflated container with a selector overlay, and both carry a
 * tag holding the item's position, which onClick reads.
 */
package de.elvivio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import de.elvivio.android.widget.R;

public class MasonryView extends ScrollView implements View.OnClickListener {

	private ListAdapter mAdapter;
	private LinearLayout mLeftColumn;
	private LinearLayout mRightColumn;
	private OnItemClickListener mOnItemClickListener;

	public MasonryView(Context context) {
		super(context);
	}

	public MasonryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MasonryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		invalidateViews();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Rebuilds all items from scratch, calling getView with no convert view.
	 */
	protected void invalidateViews() {
		if (mLeftColumn == null) {
			mLeftColumn = (LinearLayout) findViewById(R.id.left_column);
		}

		if (mRightColumn == null) {
			mRightColumn = (LinearLayout) findViewById(R.id.right_column);
		}

		mLeftColumn.removeAllViews();
		mRightColumn.removeAllViews();

		if (mAdapter != null) {
			// getEmptyView returns null here, so the empty-view handling acts only if a subclass
			// overrides it.
			final View emptyView = getEmptyView();

			if (!mAdapter.isEmpty()) {
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}

				final LayoutInflater inflater = LayoutInflater.from(getContext());
				final int count = mAdapter.getCount();
				for (int i = 0; i < count; i++) {
					final View item = mAdapter.getView(i, null, this);
					if (item != null) {
						item.setClickable(true);
						item.setOnClickListener(this);
						item.setTag(R.id.MasonryView_item, new Item(i));

						final ViewGroup itemContainer = (ViewGroup) inflater.inflate(R.layout.masonry_item_container, null);

						final View selector = itemContainer.findViewById(R.id.selector);
						selector.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						selector.setBackgroundResource(R.drawable.drawer_list_selector);
						selector.setClickable(true);
						selector.setOnClickListener(this);
						selector.setTag(R.id.MasonryView_item, new Item(i));

						// Inserted at index 0, the item sits beneath the selector overlay inside
						// the container.
						itemContainer.addView(item, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

						// Even positions go left and odd ones right: five items put 0, 2 and 4 on
						// the left and 1 and 3 on the right, whatever their heights.
						if (i % 2 == 0) {
							mLeftColumn.addView(itemContainer);
						} else {
							mRightColumn.addView(itemContainer);
						}
					}
				}
			} else if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	public View getEmptyView() {
		return null;
	}

	@Override
	public void onClick(View view) {
		if (mOnItemClickListener != null && mAdapter != null) {
			// The item and its overlay both carry the tag, so a tap on either gives the same
			// position.
			final Object object = view.getTag(R.id.MasonryView_item);
			if (object instanceof Item) {
				final Item item = (Item) object;
				mOnItemClickListener.onItemClick(this, view, item.position, mAdapter.getItemId(item.position));
			}
		}
	}

	/**
	 * Holds the position as a tag value.
	 */
	private static class Item {
		int position;

		Item(int position) {
			this.position = position;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(MasonryView parent, View view, int position, long id);
	}
}
