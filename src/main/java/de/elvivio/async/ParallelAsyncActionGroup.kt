/*
 * Starts every action at once and counts completions; the callback that brings the count to zero
 * fires the listener, with results in completion order.
 */
package de.elvivio.async

@Suppress("unused")
class ParallelAsyncActionGroup<T> : AsyncActionGroup<T> {

	constructor(vararg asyncActions: AsyncAction<T>) : super(*asyncActions)

    constructor(vararg asyncActions: Function1<(T) -> Unit, Unit>) : super(*asyncActions)

	private var count: Int = 0

	override fun execute() {
		// With no actions the count starts at zero and the listener is never called.
		count = asyncActions.size

		for (action in asyncActions) {
			action.execute { result ->
				synchronized(this@ParallelAsyncActionGroup) {
					addAsyncActionResult(result)
					countDown()
				}
			}
		}
	}

	@Synchronized
	private fun countDown() {
		count--
		if (count == 0) {
			onAllAsyncActionsFinished()
		}
	}
}
