/*
 * Material button that can switch into a loading state: it hides its label by making the text
 * transparent and draws a progress drawable over it, by default a LoadingDrawable. The isLoading
 * setter drives the switch through the show and hide helpers. Those helpers share the saved
 * colours in textColorCopy with setTextColor, so a colour set while loading is kept and applied
 * when loading ends. The drawable's bounds are recomputed on each layout and whenever the drawable
 * or its padding changes.
 */
package de.elvivio.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.google.android.material.button.MaterialButton

class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    var isLoading: Boolean = false
        set(value) {
            // Assigning the current value again does nothing, so the animation is not started or
            // stopped twice.
            if (field != value) {
                field = value
                when (value) {
                    true -> {
                        isClickable = false
                        onShowLoadingDrawable()
                    }
                    false -> {
                        isClickable = true
                        onHideLoadingDrawable()
                    }
                }
            }
        }

    private var showLoadingDrawable: Boolean = false
    /**
     * Text colours kept while the label is hidden; they are also the tint given to the drawable
     * while applyTextColorTint is set.
     */
    private var textColorCopy: ColorStateList? = null

    var loadingDrawable: Drawable? = LoadingDrawable().apply {
        setTintList(textColorCopy)
    }
        set(value) {
            field = value
            if (applyTextColorTint) {
                value?.setTintList(textColorCopy)
            }
            setLoadingBounds(loadingPadding)
            invalidate()
        }

    var applyTextColorTint: Boolean = true
        set(value) {
            field = value
            // Turning the flag off clears the tint with null rather than leaving the last text
            // colour on the drawable.
            loadingDrawable?.setTintList(if (value) textColorCopy else null)
            invalidate()
        }

    var loadingPadding: Int = 24
        set(value) {
            field = value
            setLoadingBounds(value)
        }

    init {
        // Width and height are only known after layout, so the bounds are redone each time the
        // button is laid out.
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            setLoadingBounds(loadingPadding)
        }
    }

    /**
     * The drawable is fitted inside the padding and insets. Example: width 300, no padding or
     * insets, padding 24 gives left 24 and right 276.
     */
    private fun setLoadingBounds(padding: Int) {
        loadingDrawable ?: return
        loadingDrawable?.setBounds(Rect(
            paddingLeft + padding,
            paddingTop + padding + insetTop,
            width - paddingRight - padding,
            height - paddingBottom - insetBottom - padding
        ))
    }

    override fun setTextColor(color: Int) {
        setTextColor(ColorStateList.valueOf(color))
    }

    override fun setTextColor(colors: ColorStateList?) {
        textColorCopy = colors

        if (applyTextColorTint) {
            loadingDrawable?.setTintList(colors)
        }

        // While loading, the new colours are only saved, and onHideLoadingDrawable applies them
        // when loading ends.
        if (!showLoadingDrawable) {
            super.setTextColor(colors)
        }
    }

    private fun onShowLoadingDrawable() {
        showLoadingDrawable = true

        // The current colours are saved before the text turns transparent, so hiding can restore
        // the label's own colour.
        textColorCopy = textColors
        super.setTextColor(Color.TRANSPARENT)

        (loadingDrawable as? Animatable)?.apply {
            if (!isRunning) {
                start()
            }
        }

        invalidate()
    }

    private fun onHideLoadingDrawable() {
        showLoadingDrawable = false

        super.setTextColor(textColorCopy)

        (loadingDrawable as? Animatable)?.apply {
            if (isRunning) {
                stop()
            }
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showLoadingDrawable) {
            if (loadingDrawable is Animatable) {
                // Asks for another frame after this one, so an animated drawable keeps being
                // redrawn as long as it is shown.
                postInvalidate()
            }
            loadingDrawable?.draw(canvas)
        }
    }
}
