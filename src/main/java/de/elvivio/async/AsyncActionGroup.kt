/*
 * Base for running a set of asynchronous actions and collecting their results. A subclass's
 * execute starts the actions, reports each result through addAsyncActionResult and then calls
 * onAllAsyncActionsFinished, which hands the accumulated list to the listener, so the listener
 * must be set before then. The list is only appended to, so a second execute adds to earlier
 * results.
 */
package de.elvivio.async

abstract class AsyncActionGroup<T> {

    private val resultList = mutableListOf<T>()
    private var executionFinishedListener: ActionGroupExecutionFinishedListener<T>? = null

    protected val asyncActions: Array<AsyncAction<T>>

    constructor(vararg asyncActions: AsyncAction<T>) {
        this.asyncActions = asyncActions.toList().toTypedArray()
    }

    constructor(vararg asyncActions: Function1<(T) -> Unit, Unit>) : this(
        *asyncActions
            .toList()
            .map { toInterfaceAsyncAction(it) }
            .toTypedArray()
    )

    fun setExecutionFinishedListener(listener: ActionGroupExecutionFinishedListener<T>): AsyncActionGroup<T> =
        this.apply {
            this.executionFinishedListener = listener
        }

    fun setExecutionFinishedListener(listener: (resultList: List<T>) -> Unit): AsyncActionGroup<T> = setExecutionFinishedListener(listener.toInterfaceListener())

    protected fun addAsyncActionResult(result: T) {
        resultList.add(result)
    }

    protected fun onAllAsyncActionsFinished() {
        executionFinishedListener?.onAllActionsExecuted(resultList)
    }

    fun cancel() {
        // Actions that are not CancelableAsyncAction keep running.
        asyncActions.forEach { (it as? CancelableAsyncAction<*>)?.cancel() }
    }

    abstract fun execute()
}
