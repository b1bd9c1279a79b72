/*
 * Builds text styles and units that ignore the user's font-scale setting by dividing sp values by
 * the current font scale.
 */
package de.melvafen.pollenflug.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

val TextStyle.notScaled: TextStyle @Composable get() = copy(fontSize = fontSize.getNonScaledSp(), lineHeight = lineHeight.getNonScaledSp())

@Composable
fun TextUnit.getNonScaledSp() = (value / LocalDensity.current.fontScale).sp
