/*
 * Progress spinner drawn as an arc whose length grows and shrinks while the whole arc turns at a
 * steady rate. Two endless animators run together in one AnimatorSet. Their listeners write
 * angleSweep, angleStart and rotation, which draw reads. onBoundsChange fits a square ring into
 * the bounds and sizes the stroke from lineWidthFactor. Colour filter, tint and state changes all
 * go through resetColorOverlay onto the single stroke paint.
 */
package de.elvivio.widget

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import kotlin.math.min

class LoadingDrawable(private val lineWidthFactor: Float = .2f) : Drawable(), Animatable {

    init {
        require(lineWidthFactor in 0f..1f) { "The line width factor has to be in the range of 0f..1f" }
    }

    private var cFilter: ColorFilter? = null
    private var tintList: ColorStateList? = null
    private var strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 16f
        color = Color.BLACK
    }
    private var loadingBounds = RectF()
    private var angleStart = 0f
    private var angleSweep = ANIMATION_SWEEP_MIN
    private var rotation = 0f

    private val animation = AnimatorSet()

    init {
        animation.playTogether(
            ValueAnimator.ofFloat(*createSweepValues()).apply {
                duration = ANIMATION_DURATION_SWEEP
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    val sweep = it.animatedValue as Float
                    // angleSweep holds the negated sweep, so this is how much the arc shrank since
                    // the last tick. Example: angleSweep -200 and next value 190 give 10;
                    // angleSweep becomes -190 and the start moves on by 10, so the tail follows
                    // the head.
                    val removedSweep = -(sweep + angleSweep)
                    angleSweep += removedSweep
                    if (removedSweep >= 0) {
                        angleStart += removedSweep
                        angleStart %= ANIMATION_FULL_TURN
                    }
                }
            },
            ValueAnimator.ofFloat(*createRotationValues()).apply {
                duration = ANIMATION_DURATION_ROTATION
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                interpolator = LinearInterpolator()
                addUpdateListener {
                    rotation = it.animatedValue as Float
                    // Both animators tick in the same frame, so one redraw here shows both changes.
                    invalidateSelf()
                }
            }
        )
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The ring is a square on the shorter side, centred in the bounds and inset by half the
        // stroke so the stroke stays inside. Example: bounds 100 by 60 with factor .2 give stroke
        // 6 and horizontal padding 20, so the ring runs from left+23, top+3 to left+77, top+57.
        val size = min(bounds.width(), bounds.height()).toFloat()
        updatePaint {
            it.strokeWidth = size * lineWidthFactor / 2
        }
        val halfStrokeWidth = strokePaint.strokeWidth / 2
        val horizontalPadding = (bounds.width() - size) / 2
        val verticalPadding = (bounds.height() - size) / 2
        loadingBounds = RectF(
            bounds.left + horizontalPadding + halfStrokeWidth,
            bounds.top + verticalPadding + halfStrokeWidth,
            bounds.left + horizontalPadding + size - halfStrokeWidth,
            bounds.top + verticalPadding + size - halfStrokeWidth
        )
    }

    override fun draw(canvas: Canvas) {
        // The sweep passed is -angleSweep, which after the first tick equals the animated sweep
        // value.
        canvas.drawArc(
            loadingBounds,
            angleStart + rotation,
            -angleSweep,
            false,
            strokePaint
        )
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        updatePaint { paint -> paint.alpha = alpha }
    }

    override fun getColorFilter(): ColorFilter? = cFilter

    override fun setColorFilter(colorFilter: ColorFilter?) {
        cFilter = colorFilter
        resetColorOverlay()
    }

    override fun setTintList(tint: ColorStateList?) {
        super.setTintList(tint)
        tintList = tint
        resetColorOverlay()
    }

    override fun setState(stateSet: IntArray): Boolean {
        // Resolving the colour again on each state change lets a state-dependent tint follow the
        // state.
        val changed = super.setState(stateSet)
        resetColorOverlay()
        return changed
    }

    // region Animatable

    override fun start() {
        animation.start()
    }

    override fun stop() {
        animation.end()
    }

    override fun isRunning(): Boolean = animation.isRunning

    // endregion

    // region Helpers

    private fun resetColorOverlay() {
        updatePaint { paint ->
            paint.colorFilter = (colorFilter
                ?: tintList?.let { colorStateList ->
                    PorterDuffColorFilter(
                        colorStateList.getColorForState(state, colorStateList.defaultColor),
                        PorterDuff.Mode.SRC_ATOP
                    )
                })
        }
    }

    private fun updatePaint(block: (Paint) -> Unit) {
        strokePaint.also(block).apply {
            strokePaint = this
        }
    }

    private fun createRotationValues(): FloatArray {
        return createValues(
            from = 0f,
            to = ANIMATION_FULL_TURN.toFloat(),
            ANIMATION_INCREMENT_ROTATION
        )
    }

    private fun createSweepValues(): FloatArray {
        // This gives 51 copies of the minimum, the steps 15 to 329, then 51 copies of 330, so the
        // arc pauses at both ends of each swing.
        return (0..50).map { ANIMATION_SWEEP_MIN }.toFloatArray() + createValues(
            from = ANIMATION_SWEEP_MIN,
            to = ANIMATION_SWEEP_MAX,
            ANIMATION_INCREMENT_SWEEP
        ) + (0..50).map { ANIMATION_SWEEP_MAX }.toFloatArray()
    }

    // endregion
}
