package de.elvivio.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableHelper {

    /**
     * Creates a tint-able drawable by applying the specified color.
     *
     * @param drawable the drawable you want to colorize
     * @param color    use e.g. context.getResources().getColor(R.color.accent)
     * @return tintable drawable
     */
    public static Drawable getTintDrawable(Drawable drawable, int color) {
        // wrap makes the drawable tintable on all API levels; mutate gives it its own state so the
        // tint does not reach other drawables loaded from the same resource, which share constant
        // state.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable.mutate(), color);
        return wrappedDrawable;
    }

    /**
     * Gets colorized drawable with normal theme handling
     */
    public static Drawable getTintDrawable(Context context, @DrawableRes int drawableId, @ColorInt int color) throws Resources.NotFoundException {
        // Theme attributes in the drawable resolve against the context's theme; an unknown id
        // throws NotFoundException.
        Drawable drawable = context.getResources().getDrawable(drawableId, context.getTheme());
        return getTintDrawable(drawable, color);
    }

    /**
     * Gets colorized drawable with custom theme handling
     */
    public static Drawable getTintDrawable(Context context, @DrawableRes int drawableId, Resources.Theme theme, @ColorInt int color) throws Resources.NotFoundException {
        // The given theme is used instead of the context's.
        Drawable drawable = context.getResources().getDrawable(drawableId, theme);
        return getTintDrawable(drawable, color);
    }
}
