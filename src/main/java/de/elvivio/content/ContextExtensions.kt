package de.elvivio.content

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import androidx.annotation.AttrRes

/**
 * Converts this context into an activity, if possible
 */
fun Context.asActivity(): Activity? {

    // Returning if this activity, since it is a direct cast
    if (this is Activity) {
        return this
    }

    // Returning base context if a context wrapper, if it the base can be cast into an activity
    if (this is ContextWrapper) {
        // Recurses through nested wrappers until an Activity or a non-wrapper base is reached.
        return baseContext.asActivity()
    }

    // Returning null, since this is not a context which can be converted into an activity
    return null
}

/**
 * Resolves the resource id of this attribute using the theme of this context
 * @param attr the attribute id to resolve
 */
fun Context.resolveAttributeResourceId(@AttrRes attr: Int): Int {
    return atrributeValue(attr).resourceId
}

/**
 * Resolves the float value of this attribute using the theme of this context
 * @param attr the attribute id to resolve
 */
fun Context.resolveAttributeDimension(@AttrRes attr: Int): Float {
    // Reads the raw float data, not a dimension scaled by display metrics.
    return atrributeValue(attr).float
}

/**
 * Resolves the boolean value of this attribute using the theme of this context
 * @param attr the attribute id to resolve
 */
fun Context.resolveAttributeBoolean(@AttrRes attr: Int): Boolean {
    // Any non-zero data counts as true, so an unresolved attribute yields false.
    return atrributeValue(attr).data != 0
}

/**
 *  Resolves the text of this attribute using the theme of this context
 *  @param attr the attribute id to resolve
 */
fun Context.resolveAttributeText(@AttrRes attr: Int): CharSequence? {
    val value = atrributeValue(attr)
    // An inline string wins. Otherwise the resource id is looked up, and a failed lookup, for
    // example id 0, becomes null.
    return value.string ?: runCatching { getText(value.resourceId) }.getOrNull()
}

/**
 *  Resolves the formatted string of this attribute using the theme of this context
 *  @param attr the attribute id to resolve
 */
fun Context.resolveAttributeString(@AttrRes attr: Int, vararg formatArgs: Any): String? {
    val value = atrributeValue(attr)
    // Inline strings are formatted with the default locale. Resource strings go through getString,
    // and failures return null.
    return value.string?.let { String.format(it.toString(), *formatArgs) } ?: runCatching { getString(value.resourceId, *formatArgs) }.getOrNull()
}

/**
 *  Found Color for this attribute using the theme of this context
 *  @param attr the attribute id to resolve
 */
fun Context.resolveAttributeColor(@AttrRes attr: Int): Int {
    // Unresolved attributes give 0, which is fully transparent black.
    return atrributeValue(attr).data
}

/**
 * Resolves the [TypedValue] of this attribute using the theme of this context
 * @param attr the attribute id to resolve
 */
private fun Context.atrributeValue(@AttrRes attr: Int): TypedValue {
    // Follows references to their final value. If the attribute is not in the theme, the result is
    // ignored and the TypedValue keeps its defaults: data 0, resourceId 0, string null.
    return TypedValue().also { theme.resolveAttribute(attr, it, true) }
}
