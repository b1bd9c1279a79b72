/*
 * Pairs an image view with the resource id of the icon it should show, and holds the decoded
 * bitmap once it has been loaded.
 */
package de.melvafen.pollenflug.gui.map_activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class IconWrapper {

    private final ImageView mImageView;

    private final int mIconId;

    /**
     * Null until setBitmap is called; this is the only field that changes after construction.
     */
    private Bitmap mBitmap;

    public IconWrapper(ImageView imageView, int iconId) {
        this.mImageView = imageView;
        this.mIconId = iconId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }


    public ImageView getImageView() {
        return mImageView;
    }

    public int getIconId() {
        return mIconId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
