/*
 * Abstract ViewPager adapter that turns each list element into a page view built by the subclass
 * through createPage. instantiateItem adds that view to the container and returns the view itself
 * as the page key, so isViewFromObject compares by identity and destroyItem casts the key back to
 * a View to remove it. Every setItems call ends with notifyDataSetChanged.
 */
package de.elvivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

@kotlin.Deprecated(message = "Migrate to ViewPager2 which bases on RecyclerView and so eliminates some quirks with ViewPager.")
public abstract class SimplePagerAdapter<T> extends PagerAdapter {

	private final Context context;
	
	protected List<T> items;
	
	public SimplePagerAdapter(Context context) {
		this(context, null);
	}
	
	public SimplePagerAdapter(Context context, List<T> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@kotlin.Deprecated(message = "")
	public void replaceItems(List<T> items) {
		setItems(items, true);
	}

	public void setItems(List<T> items) {
		// A null list takes the copying path, which leaves an empty list rather than null.
		setItems(items, items == null);
	}

	/**
	 * With detach the items are copied into a new ArrayList, so later edits to the caller's list
	 * don't reach the adapter; without it the caller's list is kept and shared.
	 */
	public void setItems(List<T> items, boolean detach) {
		if (detach) {
			this.items = new ArrayList<T>();
			if (items != null && items.size() > 0) {
				this.items.addAll(items);
			}
		} else {
			this.items = items;
		}
		notifyDataSetChanged();
	}

	protected Context getContext() {
		return this.context;
	}

	public T getItem(int position) {
		return items != null ? items.get(position) : null;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getPage(position);
		container.addView(view);
		return view;
	}
	protected abstract View createPage(LayoutInflater inflater, int position);
	
	/**
	 * Each call inflates a fresh view; no page is cached or reused.
	 */
	public View getPage(int position) {
		return createPage(LayoutInflater.from(getContext()), position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
