/*
 * Decodes the icon resources of a batch of IconWrapper objects in doInBackground, then in
 * onPostExecute puts each decoded bitmap into its wrapper's image view. Only the first array
 * passed for execution is processed. Views are touched only in onPostExecute.
 */
package de.melvafen.pollenflug.gui.map_activity;

import android.content.Context;
import android.graphics.Bitmap;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.classes.util.UtilImage;

/**
 * Loads the images in the IconWrapper objects and updates the views
 */
public class LoadMapIconsTask extends ParallelTask<IconWrapper[], Long, IconWrapper[]> {

    private final Context mContext;

    public LoadMapIconsTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected IconWrapper[] doInBackground(IconWrapper[]... params) {
        if (isCancelled()) {
            return null;
        }

        // expected type: array, not set (/map)
        IconWrapper[] wrappers = params[0];

        // Returning null here makes onPostExecute exit without touching any view.
        if (wrappers == null || wrappers.length == 0) {
            return null;
        }

        for (IconWrapper iw : wrappers) {
            // Each wrapper is filled in place and the same array is returned, so onPostExecute
            // works on these objects.
            Bitmap icon = UtilImage.loadBitmapFromResource(mContext.getResources(), iw.getIconId(), false);
            iw.setBitmap(icon);
        }

        return wrappers;
    }

    @Override
    protected void onPostExecute(IconWrapper[] wrappers) {
        if (isCancelled()) {
            return;
        }

        if (wrappers == null || wrappers.length == 0) {
            return;
        }

        for (IconWrapper wrapper : wrappers) {
            if (wrapper != null) {
                // A wrapper with a missing view or bitmap is skipped, so the other icons are still
                // shown.
                if (wrapper.getImageView() == null || wrapper.getBitmap() == null) {
                    continue;
                }

                wrapper.getImageView().setImageBitmap(wrapper.getBitmap());
            }
        }
    }
}
