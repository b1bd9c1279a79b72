package de.melvafen.pollenflug.util

import android.os.AsyncTask
import de.elvivio.app.TaskObserverUtil

/**
 * Keeps whatever list TaskObserverUtil returns for each observed task, feeding the previous list
 * back in, starting from null.
 */
class TaskObserver {
    private var mTaskList: List<AsyncTask<*, *, *>>? = null

    fun observeTask(task: AsyncTask<*, *, *>) {
        mTaskList = TaskObserverUtil.observeTask(mTaskList, task)
    }
}
