/*
 * Converts between dp, sp and pixels using the context's display metrics; dp uses density, while
 * sp uses scaledDensity, which follows the font scale.
 */
@file:JvmName("MetricUtils")

package de.elvivio.util

import android.content.Context

/**
 * Int variants truncate, e.g. 3 dp at density 2.625 gives 7.875 and returns 7.
 */
fun Context.dpToPx(dp: Int): Int = dpToPx(dp.toFloat()).toInt()

fun Context.pxToDp(px: Int): Int = pxToDp(px.toFloat()).toInt()

fun Context.spToPx(sp: Int): Int = spToPx(sp.toFloat()).toInt()

fun Context.pxToSp(px: Int): Int = pxToSp(px.toFloat()).toInt()

fun Context.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

fun Context.pxToDp(px: Float): Float = px / resources.displayMetrics.density

fun Context.spToPx(sp: Float): Float = sp * resources.displayMetrics.scaledDensity

fun Context.pxToSp(px: Float): Float = px / resources.displayMetrics.scaledDensity
