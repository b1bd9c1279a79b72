package de.elvivio.app;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates some static methods required regarding asynchronously running tasks.
 *
 * @deprecated AsyncTasks are deprecated in Android. Migrate to Kotlin Coroutines instead. This class will be removed soon.
 */
@kotlin.Deprecated(message = "AsyncTasks are deprecated in Android. Migrate to Kotlin Coroutines instead. This class will be removed soon.")
public class TaskObserverUtil {

    //---------------------------------------------------------------------------------------------------------------------------
    // METHODS
    //---------------------------------------------------------------------------------------------------------------------------

    public static List<AsyncTask> observeTask(List<AsyncTask> taskList, final AsyncTask task) {
        // A null list is replaced by a new one, so callers must keep the returned list.
        if (taskList == null) {
            taskList = new ArrayList<>();
        }
        taskList.add(task);
        return taskList;
    }

    public static void cancelTasks(final List<AsyncTask> taskList) {
        if (taskList != null) {
            for (final AsyncTask task : taskList) {
                // Null and already cancelled tasks are skipped. cancel(true) may interrupt a
                // running task and returns false for finished ones, which are not logged. Tasks
                // stay in the list afterwards.
                if (task != null && !task.isCancelled() && task.cancel(true)) {
                    Log.i("Task cancelled: ", task.getClass().getName());
                }
            }
        }
    }

}
