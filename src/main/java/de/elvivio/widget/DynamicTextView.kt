/*
 * A text view that resizes its text so that both the current text and the text it started with fit
 * within the width minus padding. The text is refitted on measure, on text change and on width
 * change.
 */
package de.elvivio.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

open class DynamicTextView : AppCompatTextView {

    private var testPaint = Paint()
    /**
     * Captured once from the initial text; every fit must also hold this string, so the size never
     * outgrows it.
     */
    private var mMaxText: String

    constructor(context: Context) : super(context) {
        testPaint.set(paint)
        mMaxText = text.toString()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        testPaint.set(paint)
        mMaxText = text.toString()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        testPaint.set(paint)
        mMaxText = text.toString()
    }

    protected open fun refitText(text: String, textWidth: Int) {
        if (textWidth <= 0) return

        val targetWidth = textWidth - paddingLeft - paddingRight
        // The search runs from 8 px up to the view height. If the height is 8 or less, the loop
        // never runs and the size becomes 8.
        var hi = height.toFloat()
        var lo = 8f
        testPaint.set(paint)

        // Binary search for the largest text size that still fits the available width
        while (hi - lo > 0.5f) {
            val size = (hi + lo) / 2
            testPaint.textSize = size
            // Example: a height of 40 tries 24 first. If either string reaches the target width,
            // hi becomes 24, otherwise lo does. This repeats until the range is at most 0.5, and
            // lo, the last size that fit, is used.
            if (testPaint.measureText(text) >= targetWidth || testPaint.measureText(mMaxText) >= targetWidth)
                hi = size else
                lo = size
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val myHeight = measuredHeight
        refitText(text.toString(), parentWidth)
        // The measured width is forced to the width from the spec, while the height measured by
        // super is kept.
        setMeasuredDimension(parentWidth, myHeight)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        // Before layout the width is 0, so refitText returns at once.
        refitText(text.toString(), width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) refitText(text.toString(), w)
    }
}
