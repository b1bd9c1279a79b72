/*
 * Custom view that draws a background bitmap scaled to the view's width, with an optional
 * highlight layer drawn over it at the same origin and scale. The highlight is tinted through a
 * semi-transparent dark color filter. Measuring derives the height from the background's aspect
 * ratio. onDraw stores the scale it used, and getCoord uses it to map view coordinates back to
 * bitmap pixels. Added layers are kept in a list that getLayers exposes.
 */
package de.melvafen.pollenflug.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * A layered view for Regionmaps
 *
 */
public class RegionMapLayeredView extends View {
	
	public RegionMapLayeredView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}
	
	public RegionMapLayeredView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public RegionMapLayeredView(Context context) {
		super(context);
		initialize(context, null);
	}

	/**
	 * Wraps a bitmap that is either supplied or, when bmp is null, decoded from resId. A failed
	 * decode throws IllegalArgumentException. resourceId is stored even when a bitmap is supplied.
	 */
	public class Layer {
		Bitmap source;
		int resourceId;
		int width;
		int height;
		boolean valid;

		/**
		 * @param resId int
		 * @param bmp Bitmap
		 */
		public Layer(int resId, Bitmap bmp) {
			if (bmp == null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
		        // Turning density scaling off keeps the decoded bitmap at the file's pixel size,
		        // so it lines up with the background decoded the same way.
		        options.inScaled = false;
		        this.source = BitmapFactory.decodeResource(RegionMapLayeredView.this.getResources(), resId, options);
			}
			else
				this.source = bmp;
			if (this.source == null) {
				Log.e(this.getClass().getName(), "Error: bitmap is null!");
				throw new IllegalArgumentException("Error: bitmap is null!");				
	        }
			this.resourceId = resId;
			this.valid = true;
		}

		public Bitmap getSource(){
			return this.source;
		}
		public int getResourceId(){
			return this.resourceId;
		}
	}

	private Paint mBackgroundPaint;
	private Paint mHighlightPaint;

	private Bitmap mBackground;
	private Layer mHighlight;

	private List<Layer> mLayers;
	/**
	 * Ratio of view width to background width, recomputed on each draw. It starts at 1, so
	 * getCoord returns its input unchanged until a background has been drawn.
	 */
	private float mScale = 1.0F;

	private void initialize(Context context, AttributeSet attr) {
		this.mBackgroundPaint = new Paint();
		this.mBackgroundPaint.setStyle(Paint.Style.FILL);
		this.mBackgroundPaint.setAntiAlias(true);
		this.mBackgroundPaint.setFilterBitmap(true);
		this.mBackgroundPaint.setDither(true);
		
		this.mHighlightPaint = new Paint();
		// Alpha 154 of 255 gives a dark gray at about 60% opacity. SRC_ATOP paints it only where
		// the highlight bitmap has pixels, so transparent areas stay transparent.
		int color =  Color.argb(154, 40, 49, 49);
		this.mHighlightPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		this.mHighlightPaint.setAntiAlias(true);
		this.mLayers = new LinkedList<Layer>();
	}

	/**
	 * @param resourceId int
	 */
	public void setBackground(int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
		this.mBackground = BitmapFactory.decodeResource(this.getResources(), resourceId, options);
		
		// The null check comes after the field is set, so a failed decode leaves mBackground null
		// before the exception is thrown.
		if (this.mBackground == null) {
            Log.e(this.getClass().getName(), "Error: bitmap is null!");
            throw new IllegalArgumentException("Error: bitmap is null!");
        }

		this.invalidate();
	}

	/**
	 * @param bitmap Bitmap
	 */
	public void setBackground(Bitmap bitmap) {
		// The field is assigned before the check, so passing null clears the background and then
		// throws.
		this.mBackground = bitmap;
		if (bitmap == null) {
            Log.e(this.getClass().getName(), "Error: bitmap is null!");
            throw new IllegalArgumentException("Error: bitmap is null!");
        }
		this.invalidate();
	}

	/**
	 * @param region RegionMapLayeredView.Layer
	 */
	public void setHighlight(RegionMapLayeredView.Layer region) {
	    this.mHighlight = region;
	    this.invalidate();
	}

	/**
	 * @return RegionMapLayeredView.Layer
	 */
	public Layer getHighlight() {
	    return this.mHighlight;
	}

	/**
	 * @param resId int
	 * @param bmp Bitmap
	 * @return RegionMapLayeredView.Layer
	 */
	public Layer addLayer(int resId, Bitmap bmp) {
		Layer layer = new Layer(resId, bmp);
		// Unlike addLayers, no invalidate is requested here.
		this.mLayers.add(layer);
		return layer;
	}

	/**
	 * @param items List<RegionMapLayeredView.Layer>
	 */
	public void addLayers(List<RegionMapLayeredView.Layer> items) {
		// A null or empty list is ignored and triggers no redraw.
		if (items == null || items.size() == 0) {
			return;
		}
		this.mLayers.addAll(items);
		this.invalidate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View#invalidateDrawable(android.graphics.drawable.Drawable
	 * )
	 */
	@Override
	public void invalidateDrawable(Drawable drawable) {
		// Redraws this view when verifyDrawable reports the drawable as its own; otherwise View's
		// default handling applies.
		if (verifyDrawable(drawable)) {
			invalidate();
		} else {
			super.invalidateDrawable(drawable);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// The desired size is computed from the width spec's size, whatever the width mode is.
		Rect desired = this.calcDesiredViewSize(width);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
        // EXACTLY keeps the spec size, AT_MOST caps the desired size at it, and UNSPECIFIED takes
        // the desired size. Example: an 800x600 background with width AT_MOST 400 and height
        // UNSPECIFIED gives a desired size of 400x300, which is the measured size.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(desired.width(), width);
            } else {
                width = desired.width();
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(desired.height(), height);
            } else {
                height = desired.height();
            }
        }
        this.setMeasuredDimension(width, height);
	}
	
	private Rect calcDesiredViewSize(int width) {
		int newWidth = 0, newHeight = 0;
        
        if (this.mBackground != null) {
            // The ratio scales the background to the given width, so newWidth equals width up to
            // float rounding and the height keeps the aspect ratio. A width of 0 yields 0x0.
            // Without a background, both stay 0.
            float ratio = width / (float) this.mBackground.getWidth();
            newWidth = (int) (this.mBackground.getWidth() * ratio);
            newHeight = (int) (this.mBackground.getHeight() * ratio);
        }
        return new Rect(0, 0, newWidth, newHeight);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// save and restore confine the scale to this draw pass, so nothing drawn afterwards is
		// scaled.
		canvas.save();
		
		if (this.mBackground != null) {
            this.mScale = this.getWidth() / (float) this.mBackground.getWidth();
        }
		
		// Pivot (0,0) anchors the scaling at the top-left corner, where both bitmaps are drawn.
		canvas.scale(this.mScale, this.mScale, 0, 0);
		
		if (this.mBackground != null) {
				canvas.drawBitmap(this.mBackground, 0, 0, this.mBackgroundPaint);
		}
		if (this.mHighlight != null) {
			// The highlight uses the background's scale and origin, so it must share the
			// background's pixel coordinates to line up.
			canvas.drawBitmap(this.mHighlight.getSource(), 0, 0, this.mHighlightPaint);
		}
		canvas.restore();
	}

	/**
	 * Returns the converted equivalent coordinate matching the transfomed
	 * drawing. E.g.: Translate coordinates from an at runtime scaled draw
	 * operation to the valid coordinates of the original picture.
	 * 
	 * @param val int
	 * @return float
	 */
	public float getCoord(int val) {
		// Example: with mScale 0.5, view x 200 maps to 400 in background pixels.
		return (val / this.mScale);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#getDrawingCache()
	 */
	@Override
	public Bitmap getDrawingCache() {
		return super.getDrawingCache();
	}
	
	/**
	 * Returns the internal list itself, so any change a caller makes alters the view's layers.
	 */
	public List<Layer> getLayers(){
		return this.mLayers;
	}
}
