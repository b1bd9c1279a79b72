/*
 * ImageView that sizes itself to keep its drawable's aspect ratio within the sizes given by the
 * measure specs. It reports 0x0 when there is no drawable. Any exception during measuring falls
 * back to the superclass's measuring.
 */
package de.melvafen.pollenflug.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RegionMapView extends AppCompatImageView {

	/**
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public RegionMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public RegionMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context Context
	 */
	public RegionMapView(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ImageView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Drawable drawable = getDrawable();
			if (drawable == null) {
				setMeasuredDimension(0, 0);
			} else {
				int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
				int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
				// The raw spec ints are compared here, not their sizes. An AT_MOST spec has its
				// top bit set and so is negative, and an UNSPECIFIED spec of size 0 is 0; both
				// cases take the width-only branch.
				if (widthMeasureSpec > 0 && heightMeasureSpec > 0) {
					float aspect = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
					float viewAspect = (float) mWidth / (float) mHeight;
					// Example: a 400x200 drawable (aspect 2) in a 300x300 space (aspect 1) is
					// width limited and measures 300x150.
					if (aspect >= viewAspect) {// width limited
						setMeasuredDimension(mWidth, (int) ((float) mWidth / aspect));
					} else {// height limited
						setMeasuredDimension((int) ((float) mHeight * aspect), mHeight);
					}
				} else {
					// Here aspect is height over width, so the height follows the full spec width,
					// e.g. 300 wide times 0.5 gives 150.
					float aspect = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
					setMeasuredDimension(mWidth, (int) ((float) mWidth * aspect));
				}

			}
		} 
		catch (Exception e) 
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
