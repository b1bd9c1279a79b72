/*
 * Draws a progress ring: a full ring in a background color, with an arc on top that starts at the
 * top and sweeps clockwise by progress over maximum, optionally colored by a sweep gradient.
 * Inside the ring it fills a disc, then builds a center-cropped image and two lines of text in an
 * offscreen bitmap, which is masked to the inner oval with SRC_IN before it reaches the screen.
 * onSizeChanged allocates the offscreen bitmaps and then calls calculateBounds, which sets the
 * stroke width, the ring and text rectangles and the fitted text sizes; onDraw relies on all of
 * these. Setters that change geometry or text rerun calculateBounds, while color and progress
 * setters only update fields, paints or the shader.
 */
package de.elvivio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elvivio.app.FontManager;
import de.elvivio.graphics.BitmapUtils;
import de.elvivio.graphics.MetricUtils;

import java.util.ArrayList;
import java.util.List;

public class RingIndicator extends View {
    /**
     * Number of text lines; mLines always holds this many entries, and the line attributes and
     * setters address them by index 0 and 1.
     */
    private static final int NUMBER_OF_LINES = 2;
    /**
     * Text size in pixels, used as the fallback for both text size attributes.
     */
    private static final int DEFAULT_TEXT_SIZE = MetricUtils.dpToPx(20);
    private static final int DEFAULT_COLOR = Color.BLACK;

    /**
     * Stroke paint for both ring arcs; onDraw also passes it when drawing bitmaps, and changes its
     * color and shader on every draw.
     */
    private Paint mPaint;
    private Paint mFillPaint;
    /**
     * SRC_IN keeps the drawn content only where the mask bitmap already has opaque pixels, that
     * is, inside the inner oval.
     */
    private Paint mBitmapPaint;
    private Paint mImageMaskPaint;
    /**
     * View-sized offscreen canvas that holds the fill color, image and text before masking; it is
     * created in onSizeChanged together with mToBeCroppedBitmap.
     */
    private Canvas mToBeCroppedCanvas;
    /**
     * Mask target: it is cleared, painted with a white oval, then receives the content through
     * mBitmapPaint and is drawn to the screen.
     */
    private Bitmap mImageMaskBitmap;
    private Canvas mImageMaskCanvas;
    private Bitmap mToBeCroppedBitmap;
    /**
     * A maximum of 0 suppresses the foreground arc and puts the gradient midpoint at 1.
     */
    private float mMaxProgress = 100f;
    private float mProgress = 0f;
    /**
     * Used only while mStrokeWidth is -1: stroke = smaller side / ratio / 2, so a 300 px view with
     * ratio 3 gets a 50 px stroke.
     */
    private float mStrokeWidthRatio = 3;
    /**
     * -1 means unset; any other value, taken from strokeWidthDP as pixels, overrides the ratio.
     */
    private int mStrokeWidth = -1;
    /**
     * Oval along the middle of the ring stroke, so the stroke extends half its width to either
     * side of it.
     */
    private RectF mOuterBounds;
    /**
     * Inner edge of the ring; the fill disc, the image and the mask are all drawn within this
     * oval.
     */
    private RectF mInnerBounds;
    private int mForegroundColor = DEFAULT_COLOR;
    private int mBackgroundColor = Color.WHITE;
    private int mFillColor = 0;
    /**
     * When both gradient colors are 0, no shader is built and the foreground arc uses
     * mForegroundColor.
     */
    private int mGradientStartColor = 0;
    private int mGradientEndColor = 0;
    private SweepGradient mGradientShader = null;
    private Bitmap mBitmap = null;
    /**
     * True keeps the ring circular inside a centered square of the smaller side; false stretches
     * it to the padded view rectangle as an ellipse.
     */
    private boolean useCircle = true;
    /**
     * Square inscribed in the inner circle; the text bitmap takes its size and is drawn into it.
     */
    private RectF mLargestInscribedSquare;
    private Canvas mTextCanvas;
    private Bitmap mTextBitmap = null;
    private List<TextLine> mLines;

    public RingIndicator(@NonNull Context context) {
        super(context);
        initialize(context, null);
    }

    public RingIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }


    public RingIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs) {

        // The lines must exist before readAttributes, which writes text, colors and sizes straight
        // into them.
        mLines = new ArrayList<>();
        for (int i = 0; i < NUMBER_OF_LINES; i++) {
            mLines.add(new TextLine());
        }

        readAttributes(context, attrs);

        // The paints are built after the attributes are read, so the fill paint picks up an
        // innerBackgroundColor from XML.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(mFillColor);
        mFillPaint.setAntiAlias(true);

        mImageMaskPaint = new Paint();
        mImageMaskPaint.setStyle(Paint.Style.FILL);
        mImageMaskPaint.setColor(Color.WHITE);
        mImageMaskPaint.setAntiAlias(true);

        mBitmapPaint = new Paint();
        mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mBitmapPaint.setAntiAlias(true);

    }

    /**
     * Visits only the attributes actually present (getIndexCount/getIndex), each overwriting its
     * field's default; an exception stops the loop and keeps whatever was read before it.
     */
    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            try {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingIndicator);
                int indexCount = typedArray.getIndexCount();
                for (int i = 0; i < indexCount; i++) {
                    int attr = typedArray.getIndex(i);

                    if (attr == R.styleable.RingIndicator_backgroundRingColor) {
                        mBackgroundColor = typedArray.getColor(attr, mBackgroundColor);
                    } else if (attr == R.styleable.RingIndicator_foregroundRingColor) {
                        mForegroundColor = typedArray.getColor(attr, mForegroundColor);
                    } else if (attr == R.styleable.RingIndicator_gradientStartColor) {
                        mGradientStartColor = typedArray.getColor(attr, mGradientStartColor);
                    } else if (attr == R.styleable.RingIndicator_gradientEndColor) {
                        mGradientEndColor = typedArray.getColor(attr, mGradientEndColor);
                    } else if (attr == R.styleable.RingIndicator_strokeWidthRatio) {
                        mStrokeWidthRatio = typedArray.getFloat(attr, mStrokeWidthRatio);
                    } else if (attr == R.styleable.RingIndicator_strokeWidthDP) {
                        // Read as a pixel size; once set, calculateBounds ignores
                        // mStrokeWidthRatio.
                        mStrokeWidth = typedArray.getDimensionPixelSize(attr, mStrokeWidth);
                    } else if (attr == R.styleable.RingIndicator_innerBackgroundColor) {
                        mFillColor = typedArray.getColor(attr, mFillColor);
                    } else if (attr == R.styleable.RingIndicator_innerBackground) {
                        Drawable drawable = typedArray.getDrawable(attr);
                        if (drawable != null) {
                            mBitmap = BitmapUtils.drawableToBitmap(drawable);
                        }
                    } else if (attr == R.styleable.RingIndicator_textLine1) {
                        mLines.get(0).text = typedArray.getString(attr);
                    } else if (attr == R.styleable.RingIndicator_textLine2) {
                        mLines.get(1).text = typedArray.getString(attr);
                    } else if (attr == R.styleable.RingIndicator_textColorLine1) {
                        mLines.get(0).paint.setColor(typedArray.getColor(attr, DEFAULT_COLOR));
                    } else if (attr == R.styleable.RingIndicator_textColorLine2) {
                        mLines.get(1).paint.setColor(typedArray.getColor(attr, DEFAULT_COLOR));
                    } else if (attr == R.styleable.RingIndicator_textSizeLine1) {
                        mLines.get(0).paint.setTextSize(typedArray.getDimensionPixelSize(attr, DEFAULT_TEXT_SIZE));
                    } else if (attr == R.styleable.RingIndicator_textSizeLine2) {
                        mLines.get(1).paint.setTextSize(typedArray.getDimensionPixelSize(attr, DEFAULT_TEXT_SIZE));
                    } else if (attr == R.styleable.RingIndicator_fontName) {
                        // A single fontName sets the same typeface on both lines.
                        mLines.get(0).paint.setTypeface(FontManager.getInstance().getRegisteredFont(typedArray.getString(attr), context, null));
                        mLines.get(1).paint.setTypeface(FontManager.getInstance().getRegisteredFont(typedArray.getString(attr), context, null));
                    } else if (attr == R.styleable.RingIndicator_progress) {
                        mProgress = typedArray.getFloat(attr, mProgress);
                    } else if (attr == R.styleable.RingIndicator_maxProgress) {
                        mMaxProgress = typedArray.getFloat(attr, mMaxProgress);
                    } else if (attr == R.styleable.RingIndicator_widestPossibleTextLine1) {
                        // The widest expected strings drive text fitting in calculateBounds and
                        // the desired size in calcDesiredViewSize.
                        mLines.get(0).widestText  = typedArray.getString(attr);
                    } else if (attr == R.styleable.RingIndicator_widestPossibleTextLine2) {
                        mLines.get(1).widestText  = typedArray.getString(attr);
                    }
                }
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return true if view size is greater than 0
     */
    private boolean calculateBounds() {
        int width = getWidth();
        int height = getHeight();

        if (width > 0 && height > 0) {

            // SIZE is the smaller side; for example, a 400x300 view gets a centered 300x300 square
            // from (50,0) to (350,300) before padding is removed.
            final int SIZE = Math.min(width, height);

            if (useCircle) {
                float left = (width - SIZE) / 2f;
                float top = (height - SIZE) / 2f;
                float right = width - left;
                float bottom = height - top;
                mOuterBounds = new RectF(left + getPaddingLeft(), top + getPaddingTop(), right - getPaddingRight(), bottom - getPaddingBottom());
            } else {
                mOuterBounds = new RectF(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
            }

            if (mStrokeWidth != -1) {
                mPaint.setStrokeWidth(mStrokeWidth);
            } else {
                mPaint.setStrokeWidth(SIZE / mStrokeWidthRatio / 2);
            }
            // Insetting by half the stroke keeps the stroke, which is centered on the oval path,
            // inside the view; the second inset moves the bounds to the ring's inner edge.
            mOuterBounds.inset(mPaint.getStrokeWidth() / 2, mPaint.getStrokeWidth() / 2);
            mInnerBounds = new RectF(mOuterBounds);
            mInnerBounds.inset(mPaint.getStrokeWidth() / 2, mPaint.getStrokeWidth() / 2);

            // The radius comes from the width only. A 200 px wide inner oval gives radius 100 and
            // an inscribed square with a side of sqrt(2)·100 ≈ 141.
            float radius = mInnerBounds.width() / 2;
            float squareWidth = (float) Math.sqrt(radius * radius * 2);
            mLargestInscribedSquare = new RectF(mInnerBounds.centerX() - squareWidth / 2, mInnerBounds.centerY() - squareWidth / 2,
                    mInnerBounds.centerX() + squareWidth / 2, mInnerBounds.centerY() + squareWidth / 2);

            int textCanvasWidth = (int) mLargestInscribedSquare.width();
            int textCanvasHeight = (int) mLargestInscribedSquare.height();
            // The text bitmap is replaced only for a non-empty square, and the old one is recycled
            // first.
            if (textCanvasWidth > 0 && textCanvasHeight > 0) {
                if (mTextBitmap != null) {
                    mTextBitmap.recycle();
                }
                mTextBitmap = Bitmap.createBitmap((int) mLargestInscribedSquare.width(), (int) mLargestInscribedSquare.height(), Bitmap.Config.ARGB_4444);
                mTextCanvas = new Canvas(mTextBitmap);
            }

            // Text sizes are fitted while keeping their current proportions: each line gets a
            // height share from its old size and is fitted to that share, then all lines are
            // scaled by the most limiting line.
            float previousTotalTextSize = 0f;
            for (int i = 0; i < NUMBER_OF_LINES; i++) {
                previousTotalTextSize += mLines.get(i).paint.getTextSize();
            }
            float newTotalTextSize = 0f;
            for (int i = 0; i < NUMBER_OF_LINES; i++) {
                TextLine line = mLines.get(i);
                line.oldRatio = line.paint.getTextSize() / previousTotalTextSize;
                line.newTextSize = getTextSizeForExtents(line.paint, mLargestInscribedSquare.width(), mLargestInscribedSquare.height() * line.oldRatio, line.widestText);
                newTotalTextSize += line.newTextSize;
            }
            float minRatio = Float.MAX_VALUE;
            for (int i = 0; i < NUMBER_OF_LINES; i++) {
                TextLine line = mLines.get(i);
                line.newRatio = line.newTextSize / newTotalTextSize;
                line.newToOldRatio = line.newRatio / line.oldRatio;
                minRatio = Math.min(minRatio, line.newToOldRatio);
            }

            for (int i = 0; i < NUMBER_OF_LINES; i++) {
                TextLine line = mLines.get(i);
                // This works out to oldRatio × the smallest newTextSize/oldRatio over all lines.
                // For example, sizes 40 and 20 (ratios 2/3 and 1/3) fitted to 30 and 25 give
                // quotients 45 and 75, so the final sizes are 30 and 15: neither exceeds its fit
                // and the 2:1 ratio survives. Because the paint keeps the final size, the next
                // call starts from these proportions.
                float finalTextSize = (line.newTextSize / line.newToOldRatio) * minRatio;
                line.paint.setTextSize(finalTextSize);
                // The layout is as wide as the inner oval, which is wider than the text bitmap;
                // onDraw centers it with a negative horizontal offset.
                line.layout = new StaticLayout(line.text, 0, line.text.length(), line.paint, (int) mInnerBounds.width(), Layout.Alignment.ALIGN_CENTER, 1.f, 0.f, true);
            }
            // Resets every pixel of the content bitmap to the fill color (SRC ignores what was
            // there); this needs the canvas created in onSizeChanged.
            mToBeCroppedCanvas.drawColor(mFillColor, PorterDuff.Mode.SRC);
            return true;
        }
        return false;
    }

    /**
     * Measures the text at a 48 px test size and scales linearly to the wanted width, capped by
     * the height used directly as a size. For example, text 96 px wide at 48 with a target of 141
     * gives 70.5, and with a height share of 94 the result is 70.5. With an empty text the
     * measured width is 0, so for a positive target the width fit is infinite and the height cap
     * decides. The paint is left at 48 and the caller resets it.
     */
    private static float getTextSizeForExtents(Paint textPaint, float desiredWidth, float desiredHeight, String text) {
        final float testTextSize = 48f;
        textPaint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        float desiredTextSize = desiredWidth * testTextSize / bounds.width();
        return Math.min(desiredTextSize, desiredHeight);
    }

    /**
     * Stored, then drawn center-cropped on the next onDraw; no bounds are recomputed.
     */
    public void setInnerBackground(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    /**
     * Repaints the content bitmap right away, which erases any image or text composed there;
     * onDraw draws them again.
     */
    public void setInnerBackgroundColor(int color) {
        mFillColor = color;
        mFillPaint.setColor(mFillColor);
        if (mToBeCroppedCanvas != null) {
            mToBeCroppedCanvas.drawColor(mFillColor, PorterDuff.Mode.SRC);
        }
        invalidate();
    }

    /**
     * lineNo must be 0 or 1. Sizes and layouts are refitted at once; before the view has a size,
     * only the text is stored.
     */
    public void setTextLine(int lineNo, String text) {
        mLines.get(lineNo).text = text;
        if (calculateBounds()) {
            invalidate();
        }
    }

    /**
     * widestText is set first so the refit inside setTextLine already uses it.
     */
    public void setTextLine(int lineNo, String text, String widestText) {
        mLines.get(lineNo).widestText = widestText;
        setTextLine(lineNo, text);
    }

    /**
     * Only the color changes, so a redraw is enough.
     */
    public void setInnerTextColor(int color) {
        for (TextLine line : mLines) {
            line.paint.setColor(color);
        }
        invalidate();
    }

    public boolean isUseCircle() {
        return useCircle;
    }

    public void setUseCircle(boolean useCircle) {
        this.useCircle = useCircle;
        if (calculateBounds()) {
            invalidate();
        }
    }

    /**
     * Has no visible effect while an explicit stroke width is set.
     */
    public void setStrokeWidthRatio(float mStrokeWidthRatio) {
        this.mStrokeWidthRatio = mStrokeWidthRatio;
        if (calculateBounds()) {
            invalidate();
        }
    }

    /**
     * Both colors are read in onDraw, so a redraw is enough.
     */
    public void setRingColors(@ColorInt int backgroundColor, @ColorInt int foregroundColor) {
        mForegroundColor = foregroundColor;
        mBackgroundColor = backgroundColor;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Clamps only against the maximum and returns the stored value: 150 with a maximum of 100
     * stores 100, and negative values pass through. The gradient is rebuilt because its midpoint
     * follows progress.
     */
    public float setProgress(float progress) {
        mProgress = Math.min(progress, mMaxProgress);
        updateGradientShader();
        invalidate();
        return mProgress;
    }

    public float getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Clamps the current progress to the new maximum and returns it.
     */
    public float setMaxProgress(float maxProgress) {
        mMaxProgress = maxProgress;
        mProgress = Math.min(mProgress, mMaxProgress);
        updateGradientShader();
        invalidate();
        return mProgress;
    }

    public int getGradientStartColor() {
        return mGradientStartColor;
    }

    /**
     * Rebuilds the shader without invalidating; the change appears on the next draw.
     */
    public void setGradientStartColor(int mGradientStartColor) {
        this.mGradientStartColor = mGradientStartColor;
        updateGradientShader();
    }

    public int getGradientEndColor() {
        return mGradientEndColor;
    }

    public void setGradientEndColor(int mGradientEndColor) {
        this.mGradientEndColor = mGradientEndColor;
        updateGradientShader();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Sets only the ring background color; the view's own background is not touched.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        invalidate();
    }

    /**
     * Zero sizes are skipped. Both offscreen bitmaps match the view size, and calculateBounds must
     * run after they exist because it paints the content canvas; the gradient needs the new
     * center.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != 0 && h != 0) {
            if (mImageMaskBitmap != null) {
                mImageMaskBitmap.recycle();
            }
            mImageMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            mImageMaskCanvas = new Canvas(mImageMaskBitmap);
            if (mToBeCroppedBitmap != null) {
                mToBeCroppedBitmap.recycle();
            }
            mToBeCroppedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            mToBeCroppedCanvas = new Canvas(mToBeCroppedBitmap);

            calculateBounds();
            updateGradientShader();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Center-crops the bitmap to the aspect ratio of the bounds before scaling it in. For example,
     * for a 400x200 bitmap into a square, paddingX = (400 − 0.5·400)/2 = 100, so the source
     * rectangle is 100..300 by 0..200.
     */
    private void drawCroppedBitmap(Canvas canvas, Bitmap bitmap, RectF bounds, Paint paint) {
        float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        float boundRatio = bounds.width() / bounds.height();

        Rect toBeCropped;
        int paddingY = 0;
        int paddingX = 0;
        if (bitmapRatio > boundRatio) {
            paddingX = (int) ((bitmap.getWidth() - (boundRatio / bitmapRatio) * bitmap.getWidth()) / 2.f);
        } else {
            paddingY = (int) ((bitmap.getHeight() - (bitmapRatio / boundRatio) * bitmap.getHeight()) / 2.f);
        }
        toBeCropped = new Rect(paddingX, paddingY, mBitmap.getWidth() - paddingX, mBitmap.getHeight() - paddingY);
        Rect target = new Rect();
        bounds.roundOut(target);
        canvas.drawBitmap(bitmap, toBeCropped, target, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order: the fill disc on the view, then image and text into the content bitmap, then
        // masking to the inner oval, and finally the rings on top.
        canvas.save();

        canvas.drawOval(mInnerBounds, mFillPaint);

        if (mBitmap != null) {
            drawCroppedBitmap(mToBeCroppedCanvas, mBitmap, mInnerBounds, mPaint);
        }

        if (mTextBitmap != null && mTextCanvas != null) {
            // Vertical centering starts at (height − sum of layout heights)/2 and advances by each
            // height / 1.2, which tightens line spacing. For example, height 141 with layouts of
            // 50 and 30 starts at 30.5, and the second line at about 72.2.
            float offsetY = mTextCanvas.getHeight() / 2f;
            for (TextLine line : mLines) {
                offsetY -= line.layout.getHeight() / 2f;
            }
            for (int i = 0; i < NUMBER_OF_LINES; i++) {
                TextLine line = mLines.get(i);
                mTextCanvas.save();
                // The layout is wider than the bitmap, so this offset is negative and centers the
                // text horizontally.
                mTextCanvas.translate((mTextCanvas.getWidth() - line.layout.getWidth()) / 2, offsetY);
                try {
                    line.layout.draw(mTextCanvas);
                } catch (Exception e) {
                    //ignore it
                }
                mTextCanvas.restore();
                offsetY += (line.layout.getHeight() / 1.2f);
            }

            // Scales the text bitmap into the inscribed square on the content bitmap.
            mToBeCroppedCanvas.drawBitmap(mTextBitmap,null,mLargestInscribedSquare,mPaint);
        }

        // Clears the mask, paints the white oval, then copies the content through SRC_IN so only
        // pixels inside the oval survive.
        mImageMaskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        mImageMaskCanvas.drawOval(mInnerBounds, mImageMaskPaint);
        mImageMaskCanvas.drawBitmap(mToBeCroppedBitmap, 0, 0, mBitmapPaint);
        canvas.drawBitmap(mImageMaskBitmap, 0, 0, mPaint);

        mPaint.setColor(mBackgroundColor);
        // Full circle in the background color, underneath the progress arc.
        canvas.drawArc(mOuterBounds, 0, 360, false, mPaint);

        mPaint.setShader(mGradientShader);
        // When a gradient shader is set, it replaces the paint color for the arc.
        mPaint.setColor(mForegroundColor);

        // Starts at -90 degrees (the top) and sweeps clockwise, so 25 of 100 gives 90 degrees. A
        // maximum of 0 skips the arc instead of dividing by it.
        if (mMaxProgress != 0f) {
            canvas.drawArc(mOuterBounds, -90, mProgress / mMaxProgress * 360f, false, mPaint);
        }

        // Cleared so the next draw's background ring is a plain color.
        mPaint.setShader(null);

        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // EXACTLY takes the given size, AT_MOST the smaller of the desired size and the limit, and
        // UNSPECIFIED the desired size.
        Rect desiredSize = calcDesiredViewSize();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int chosenWidth;
        int chosenHeight;

        if (widthMode == MeasureSpec.EXACTLY) {
            chosenWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            chosenWidth = Math.min(desiredSize.width(), widthSize);
        } else {
            chosenWidth = desiredSize.width();
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                chosenHeight = Math.min(desiredSize.height(), heightSize);
            } else {
                chosenHeight = desiredSize.height();
            }
        } else {
            chosenHeight = heightSize;
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
    }


    /**
     * Desired diameter: the larger of the widest text and the summed text sizes is taken as a
     * square side, times sqrt 2 for the circle around it, plus the stroke width and padding. For
     * example, widest 100 and sizes 40+20 give 100, then 141.4, then 151.4 with a 10 px stroke,
     * before padding. The stroke width is whatever calculateBounds set last.
     */
    private Rect calcDesiredViewSize() {

        float desiredWidth = 0f;
        float desiredHeight = 0f;
        for (TextLine line : mLines) {
            desiredWidth = Math.max(desiredWidth, line.paint.measureText(line.widestText));
            desiredHeight += line.paint.getTextSize();
        }
        float max = Math.max(desiredWidth, desiredHeight);

        desiredWidth = max;
        desiredHeight = max;

        desiredWidth = (float) Math.sqrt(desiredWidth * desiredWidth * 2);
        desiredHeight = (float) Math.sqrt(desiredHeight * desiredHeight * 2);

        desiredWidth += mPaint.getStrokeWidth();
        desiredHeight += mPaint.getStrokeWidth();

        desiredWidth += getPaddingLeft() + getPaddingRight();
        desiredHeight += getPaddingTop() + getPaddingBottom();

        return new Rect(0, 0, Math.round(desiredWidth), Math.round(desiredHeight));
    }


    /**
     * Colors run from the start color at the top to the end color where the arc ends, then stay at
     * the end color; for example, progress 30 of 100 gives stops at 0, 0.3 and 1.
     */
    private void updateGradientShader() {
        if (mGradientStartColor != 0 || mGradientEndColor != 0) {
            final int[] colors = new int[3];
            colors[0] = mGradientStartColor;
            colors[1] = mGradientEndColor;
            colors[2] = mGradientEndColor;
            final float[] positions = new float[3];
            positions[0] = 0f;
            positions[1] = mMaxProgress != 0f ? mProgress / mMaxProgress : 1f;
            positions[2] = 1f;
            final float centerX = getWidth() / 2f;
            final float centerY = getHeight() / 2f;
            mGradientShader = new SweepGradient(centerX, centerY, colors, positions);
            final Matrix matrix = new Matrix();
            mGradientShader.getLocalMatrix(matrix);
            // Rotating by -90 around the view center moves the gradient's zero angle from 3
            // o'clock to the top, where the arc starts.
            matrix.setRotate(-90, centerX, centerY);
            mGradientShader.setLocalMatrix(matrix);
        } else {
            mGradientShader = null;
        }
    }

    /**
     * Per-line state: text, paint and layout, plus ratio scratch values written by
     * calculateBounds. layout stays null until calculateBounds first succeeds.
     */
    private static class TextLine {
        StaticLayout layout;
        TextPaint paint;
        String widestText = "";
        float oldRatio;
        float newRatio;
        float newToOldRatio;
        float newTextSize;
        String text = "";

        public TextLine() {
            paint = new TextPaint();
            paint.setColor(DEFAULT_COLOR);
            paint.setAntiAlias(true);
        }
    }

}
