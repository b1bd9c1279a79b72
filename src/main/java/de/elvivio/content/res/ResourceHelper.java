/*
 * Resolves attributes of the held context's theme into a float, boolean, text, formatted string or
 * color int. Each instance method resolves the attribute with references followed, then reads one
 * field of the filled TypedValue. Each static overload builds a new helper for a single lookup. An
 * attribute the theme lacks leaves the TypedValue at its defaults: data 0, string null, resourceId
 * 0.
 */
package de.elvivio.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;

import de.elvivio.content.ContextHelper;

/**
 * Helper class for getting resource data and Themes.
 *
 */

public class ResourceHelper extends ContextHelper {

    /**
     * Every resolve method reads the theme of this context.
     */
    private final Context context;

    public ResourceHelper(@NonNull Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Returns getFloat(), which reads the resolved data word as float bits. An unresolved
     * attribute gives the float whose bits are 0, that is 0.0f.
     */
    public float resolveAttributeDimension(@AttrRes int attrId) {

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                attrId,
                typedValue,
                true
        );

        return typedValue.getFloat();
    }

    /**
     * Any nonzero data counts as true. An unresolved attribute leaves data at 0 and so yields
     * false.
     */
    public boolean resolveAttributeBoolean(@AttrRes int attrId) {

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                attrId,
                typedValue,
                true
        );

        return typedValue.data != 0;
    }

    @NonNull
    public CharSequence resolveAttributeText(@AttrRes int attrId) {

        CharSequence charSequence;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                attrId,
                typedValue,
                true
        );

        // Inline string values arrive in typedValue.string. Otherwise the text is looked up by
        // resourceId. An unresolved attribute has resourceId 0, so getText throws
        // NotFoundException and the result is "".
        if (typedValue.string != null) {
            charSequence = typedValue.string;

        } else {
            try {
                charSequence = context.getText(typedValue.resourceId);
            } catch (Resources.NotFoundException ex) {
                charSequence = "";
            }
        }


        return charSequence;
    }

    /**
     * The format arguments are applied in both branches, so a template "%1$d items" with format 3
     * yields "3 items". Missing text yields "" instead of null, keeping the NonNull contract.
     */
    @NonNull
    public String resolveAttributeString(@AttrRes int attrId, Object... format) {

        String string;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                attrId,
                typedValue,
                true
        );

        if (typedValue.string != null) {
            // String.format uses the default locale, so number formatting follows the device
            // language.
            string = String.format(
                    typedValue.string.toString(),
                    format
            );

        } else {
            try {
                string = context.getString(typedValue.resourceId, format);
            } catch (Resources.NotFoundException ex) {
                string = "";
            }
        }

        return string;
    }

    /**
     * Returns the raw data word, which for a color attribute holds the ARGB int. An unresolved
     * attribute gives 0.
     */
    public int resolveAttributeColor(@AttrRes int attrId) {

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                attrId,
                typedValue,
                true
        );

        return typedValue.data;
    }

    public static float resolveAttributeDimension(@NonNull Context context, @AttrRes int attrId) {
        return new ResourceHelper(context).resolveAttributeDimension(attrId);
    }

    public static boolean resolveAttributeBoolean(@NonNull Context context, @AttrRes int attrId) {
        return new ResourceHelper(context).resolveAttributeBoolean(attrId);
    }

    @NonNull
    public static CharSequence resolveAttributeText(@NonNull Context context, @AttrRes int attrId) {
        return new ResourceHelper(context).resolveAttributeText(attrId);
    }

    @NonNull
    public static String resolveAttributeString(@NonNull Context context, @AttrRes int attrId, Object... format) {
        return new ResourceHelper(context).resolveAttributeString(attrId, format);
    }

    public static int resolveAttributeColor(@NonNull Context context, @AttrRes int attrId) {
        return new ResourceHelper(context).resolveAttributeColor(attrId);
    }
}
