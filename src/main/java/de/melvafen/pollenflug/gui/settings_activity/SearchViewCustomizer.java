/*
 * Sets up the SearchView behind a menu item: full width, searchable info from the host activity,
 * collapsed to an icon by default, and a custom search icon. setListener reports an emptied query
 * through OnSearchListener, either on close or on submit. The remaining methods pass the hint,
 * text, listener and searchable info on to the same SearchView.
 */
package de.melvafen.pollenflug.gui.settings_activity;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import de.melvafen.pollenflug.R;

public class SearchViewCustomizer {

	private MenuItem mMenuItem;
	private SearchView mSearchView;

	public SearchViewCustomizer(MenuItem menuItem, Activity context) {
		mMenuItem = menuItem;

		// The menu item's action view must be a SearchView, or this cast fails.
		mSearchView = (SearchView) MenuItemCompat.getActionView(mMenuItem);
        // A very large maximum width lets the expanded view take all the toolbar space it is
        // given.
        mSearchView.setMaxWidth(10000);
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = context.getComponentName();
		// Searchable info comes from the host activity's own component, so that activity's search
		// configuration drives the view.
		SearchableInfo searchInfo = searchManager.getSearchableInfo(componentName);
        mSearchView.setSearchableInfo(searchInfo);

        mSearchView.setIconifiedByDefault(true);

        ImageView searchButton = (ImageView) mSearchView.findViewById(R.id.search_button);
        if (searchButton != null) {
            searchButton.setImageResource(R.drawable.ic_action_search);
        }
	}

	public void setHint(String hint) {
		mSearchView.setQueryHint(hint);
	}

	/**
	 *
	 * @param listener called when user clears or typed query empty
     */
	public void setListener(final OnSearchListener listener) {
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				if (TextUtils.isEmpty(mSearchView.getQuery())) {
					listener.onClearQuery();
				}
				// Returning false lets the SearchView carry out its normal close.
				return false;
			}
		});

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Collapses the view on every submit; returning false then leaves the default
				// submit handling in place.
				mSearchView.onActionViewCollapsed();
				if (query.isEmpty()) {
					listener.onClearQuery();
				}
				return false;
			}

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });
	}

	/**
	 * Replaces the query listener installed by setListener, since the SearchView holds only one;
	 * whichever is called last wins.
	 */
	public void setOnQueryTextListener (SearchView.OnQueryTextListener listener) {
		mSearchView.setOnQueryTextListener(listener);
	}

    public void setText(String queryString) { mSearchView.setQuery(queryString, false); }

    public SearchView getSearchView() { return mSearchView; }

    public void setSearchableInfo(SearchableInfo searchableInfo) { mSearchView.setSearchableInfo(searchableInfo); }


    // ---[ Interfaces ]---------------------------------------------------------------------------

    interface OnSearchListener {
		void onClearQuery();
	}

}
