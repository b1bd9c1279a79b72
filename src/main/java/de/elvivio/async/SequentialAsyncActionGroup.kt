/*
 * Runs actions one after another: each next action starts only inside the previous one's callback,
 * by recursing on the remaining tail, so results keep action order.
 */
package de.elvivio.async

class SequentialAsyncActionGroup<T> : AsyncActionGroup<T> {

	constructor(vararg asyncActions: AsyncAction<T>) : super(*asyncActions)

    constructor(vararg asyncActions: Function1<(T) -> Unit, Unit>) : super(*asyncActions)

	override fun execute() {
		executeSequence(*asyncActions)
	}

	private fun executeSequence(vararg asyncActions: AsyncAction<T>) {
		// An empty group starts nothing and never calls the listener.
		asyncActions.getOrNull(0)?.execute { result ->
			addAsyncActionResult(result)
			if (asyncActions.size > 1) {
				executeSequence(*asyncActions.toList().subList(1, asyncActions.size).toTypedArray())
			} else {
				onAllAsyncActionsFinished()
			}
		}
	}
}
