/*
 * Runs a list of ImageTasks as a batch and holds back their bitmaps until every task has delivered
 * one, then hands them all to their real targets at once. Each task is pointed at a private target
 * that carries the task's tag. The first delivery switches the task back to its real target and
 * records the bitmap in a map that the whole batch shares.
 */
package de.elvivio.image;

import android.graphics.Bitmap;
import android.util.SparseArray;

import de.elvivio.android.image.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageTaskCollection extends ArrayList<ImageTask> {

    private SparseArray<Object> tags = new SparseArray<Object>();

    private Map<ImageTarget, BitmapHolder> targetMap;

    public void run() {
        // Created afresh on each run(), so a repeated run starts counting from zero.
        targetMap = new HashMap<ImageTarget, BitmapHolder>();
        for (ImageTask imageTask : this) {
            SubstituteImageTask substituteImageTask = new SubstituteImageTask(imageTask);
            substituteImageTask.run();
        }
    }

    @Deprecated
    public void execute() {
        run();
    }

    private class SubstituteImageTask extends SimpleImageTarget {

        private final ImageTarget target;

        private final ImageTask task;

        SubstituteImageTask(ImageTask task) {
            this.target = task.getTarget();
            this.task = task;
        }

        @Override
        public void handleImageBitmap(Bitmap bitmap) {
            // Any later delivery from the same task, such as a streamed bitmap after a cached one,
            // goes straight to the real target.
            task.setTarget(target);
            // Keyed by this stand-in, so every task counts once, even when tasks share a target.
            targetMap.put(this, new BitmapHolder(bitmap));
            // The size is read when each bitmap arrives. For example, with three tasks the third
            // recorded bitmap releases all three.
            if (targetMap.size() == ImageTaskCollection.this.size()) {
                for (Map.Entry<ImageTarget, BitmapHolder> entry : targetMap.entrySet()) {
                    ((SubstituteImageTask) entry.getKey()).target.handleImageBitmap(entry.getValue().getBitmap());
                }
            }
        }

        void run() {
            // The stand-in carries the task's tag, as the real target does, so onPostExecute
            // delivers to it.
            task.setTarget(this);
            setTag(R.id.imageview_async_tag, task);
            task.run();
        }

    }

    private static class BitmapHolder {
        private final Bitmap bitmap;

        private BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        Bitmap getBitmap() {
            return bitmap;
        }
    }

}
