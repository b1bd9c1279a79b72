/*
 * Draws a bar that grows outward from its centre by a fraction of its width. While animating, it
 * instead draws two filled rectangles separated by a moving gap. A Handler tick runs every
 * animationResolution milliseconds, advances the gap by the elapsed time and redraws. setAnimating
 * posts the tick, and the tick stops when the view detaches or animation is turned off. Colour,
 * tick interval and whether to start animating come from XML attributes.
 */
package de.elvivio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import de.elvivio.android.widget.R;

public class CenteredProgressBar extends View {

    private static final int DEFAULT_COLOR = 0xff000000;
    private static final int DEFAULT_ANIMATION_RESOLUTION = 16;
    /**
     * At 1000 px per second the per-millisecond factor is exactly 1, so each elapsed millisecond
     * moves the stripe by one pixel.
     */
    private static final float PIXELS_PER_SECOND = 1000f;
    private final Rect mBounds = new Rect(); // just bounds that will be progressbar size
    private final Rect mProgressRect = new Rect(); // what we will draw
    private final Rect mAnimRect1 = new Rect(); // what we will draw
    private final Rect mAnimRect2 = new Rect(); // what we will draw
    private Handler mAnimationTimerHandler;
    private Runnable mAnimationTick;
    private Paint mMainPaint;
    private boolean mIsAnimating = false;
    private long mLastMs;
    private float mProgress;

    public CenteredProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CenteredProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CenteredProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        int color = DEFAULT_COLOR;
        int resolution = DEFAULT_ANIMATION_RESOLUTION;
        boolean isIndeterminate = false;

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenteredProgressBar);
            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.CenteredProgressBar_progressColor) {
                    color = a.getColor(attr, DEFAULT_COLOR);
                } else if (attr == R.styleable.CenteredProgressBar_animationResolution) {
                    resolution = a.getInt(attr, DEFAULT_ANIMATION_RESOLUTION);
                } else if (attr == R.styleable.CenteredProgressBar_indeterminate) {
                    isIndeterminate = a.getBoolean(attr, false);
                }
            }
            a.recycle();
        }

        mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMainPaint.setStyle(Paint.Style.FILL);
        mMainPaint.setColor(color);

        // The no-argument Handler binds to the looper of the constructing thread, so ticks and
        // their invalidate calls run on that thread.
        mAnimationTimerHandler = new Handler();

        final int tickDelay = resolution;
        mAnimationTick = () -> {
            updateAnimation();
            invalidate();
            // Re-posting itself makes the tick repeat until removeCallbacks is called; with the
            // default of 16 ms that is roughly 60 redraws a second.
            mAnimationTimerHandler.postDelayed(mAnimationTick, tickDelay);
        };

        if (isIndeterminate) {
            setAnimating(true);
        }
    }


    private void updateAnimation() {
        long now = SystemClock.uptimeMillis();
        long deltaMs = now - mLastMs;

        // Example: 16 ms elapsed gives 16 × 1 = 16 px; the int cast drops any fraction.
        int delta = (int) (deltaMs * (PIXELS_PER_SECOND / 1000f));

        // The first rect grows from the left edge by delta each tick; once it passes the width,
        // its right edge restarts at -50.
        mAnimRect1.set(0, 0, (mAnimRect1.right + delta), mBounds.height());
        if (mAnimRect1.right > mBounds.width()) {
            mAnimRect1.right = -50; // (the stripe width to make sure it's totally out of bounds when '0'
        }
        // The second rect starts delta + 50 px after the first ends and fills to the right edge.
        // For example, width 400, first right 100 and delta 16 give a second rect spanning 166 to
        // 400.
        mAnimRect2.set(mAnimRect1.right + delta + 50, 0, mBounds.width(), mBounds.height());

        mLastMs = now;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // mBounds is only set here, so the progress rect is rebuilt for the new size.
        mBounds.set(0, 0, w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        setProgress(mProgress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks stop at detach and start again here; this also replaces a tick posted before.
        mAnimationTimerHandler.removeCallbacks(mAnimationTick);
        setAnimating(mIsAnimating);
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimationTimerHandler.removeCallbacks(mAnimationTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mIsAnimating) {
            canvas.drawRect(mProgressRect, mMainPaint); // simple non-animated one
        } else {
            canvas.drawRect(mAnimRect1, mMainPaint); // animated rects
            canvas.drawRect(mAnimRect2, mMainPaint);
        }
    }

    /**
     * Progress is applied as a fraction of half the width on each side of the centre. Width 400
     * with progress 0.5 gives left 200 − 100 = 100 and right 300; progress 1 fills the bar. Values
     * outside 0..1 are not clamped.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        mProgressRect.set(
                (int) (mBounds.centerX() - ((mBounds.width() / 2f) * progress)),
                0,
                (int) (mBounds.centerX() + ((mBounds.width() / 2f) * progress)),
                mBounds.height()
        );
        invalidate();
    }

    public void setAnimating(boolean animating) {
        mIsAnimating = animating;

        if (mIsAnimating) {
            // Zeroing both rects and resetting mLastMs makes the first tick start the stripe at
            // the left edge with a near-zero delta.
            mAnimRect1.set(0, 0, 0, 0); // re-init
            mAnimRect2.set(0, 0, 0, 0); // re-init
            mLastMs = SystemClock.uptimeMillis();
            mAnimationTimerHandler.post(mAnimationTick);
        } else {
            mAnimationTimerHandler.removeCallbacks(mAnimationTick);
        }
    }
}
