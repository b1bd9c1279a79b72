/*
 * Wraps a Context to find the Activity behind chains of ContextWrapper and to resolve theme
 * attributes. The static methods build a short-lived helper for single calls.
 */
package de.elvivio.content;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ContextHelper
{
	@NonNull
	private Context context;

	public ContextHelper(@NonNull Context context)
	{
		this.context = context;
	}

	@Nullable
	public Activity getActivity()
	{
		// Unwraps through getBaseContext until it reaches an Activity or a context that is not a
		// wrapper. The field is overwritten, so later calls, including attribute resolution, use
		// the unwrapped context.
		while (!(context instanceof Activity) && context instanceof ContextWrapper)
		{
			context = ((ContextWrapper) context).getBaseContext();
		}

		return (context instanceof Activity) ? (Activity) context : null;
	}

	@Nullable
	public static Activity getActivityFromContext(Context context)
	{
		return new ContextHelper(context).getActivity();
	}

	public int resolveAttributeResourceId(@AttrRes int attrId)
	{
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(attrId, outValue, true);

		// The boolean result of resolveAttribute is ignored; when the attribute does not resolve,
		// resourceId keeps its initial 0.
		return outValue.resourceId;
	}

	public static int resolveAttributeResourceId(@NonNull Context context, @AttrRes int attrId)
	{
		return new ContextHelper(context).resolveAttributeResourceId(attrId);
	}
}
