/*
 * An AutoCompleteTextView whose dropdown filtering is switched on or off by a flag rather than by
 * text length, and which can be made to filter on demand with empty text.
 */
package de.melvafen.pollenflug.gui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import de.melvafen.pollenflug.classes.MyLog;

/**
 * AutoCompleteTextView, deren Filterung über setDoFiltering gesteuert wird.
 */

public class InstantAutoComplete extends AutoCompleteTextView {

	private boolean mDoFiltering;

	public InstantAutoComplete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InstantAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InstantAutoComplete(Context context) {
		super(context);
	}

	@Override
	public boolean enoughToFilter() {
		MyLog.d("enougheToFilter");
		// Returns the flag alone, so the typed length and the threshold are ignored; it is false
		// until setDoFiltering(true) is called.
		return mDoFiltering;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public boolean isDoFiltering() {
		return mDoFiltering;
	}

	public void setDoFiltering(boolean doFiltering) {
		this.mDoFiltering = doFiltering;
	}

	public void filter() {
		// Filters with empty text and key code 0, whatever is currently typed.
		performFiltering("",0);
	}
}
