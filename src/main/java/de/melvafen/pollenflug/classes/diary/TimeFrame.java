/*
 * Analysis time spans, each carrying the string resource id used as its button title.
 */
package de.melvafen.pollenflug.classes.diary;

import androidx.annotation.StringRes;

import de.melvafen.pollenflug.R;

public enum TimeFrame
{
	WEEK(R.string.diary_analysis_button_week),
	MONTH(R.string.diary_analysis_button_month);

	@StringRes
	private final int titleResId;

	TimeFrame(@StringRes int titleResId)
	{
		this.titleResId = titleResId;
	}

	public int getTitleResId()
	{
		return titleResId;
	}
}
