/*
 * Factory functions building sequential or parallel action groups from AsyncAction objects, from
 * lambdas that pass a result to their callback, or from lambdas whose callback takes nothing. Only
 * the AsyncAction overloads are exposed as static to Java.
 */
package de.elvivio.async

object AsyncUtil {

	@JvmStatic
	fun <T> createSequentialActionGroup(vararg actions: AsyncAction<T>) =
		SequentialAsyncActionGroup(*actions)

    fun <T> createSequentialActionGroup(vararg actions: Function1<(T) -> Unit, Unit>) =
        SequentialAsyncActionGroup(*actions)

    fun createSequentialActionGroupWithoutResult(vararg actions: Function1<() -> Unit, Unit>) =
        createSequentialActionGroup(
            *actions.map { toGenericInterfaceAsyncAction(it) }
                .toTypedArray()
        )

	@JvmStatic
	fun <T> createParallelActionGroup(vararg actions: AsyncAction<T>) =
		ParallelAsyncActionGroup(*actions)

    fun <T> createParallelActionGroup(vararg actions: Function1<(T) -> Unit, Unit>) =
        ParallelAsyncActionGroup(*actions)

    fun createParallelActionGroupWithoutResult(vararg actions: Function1<() -> Unit, Unit>) =
        createParallelActionGroup(
            *actions.map { toGenericInterfaceAsyncAction(it) }
                .toTypedArray()
        )

    /**
     * Each result-less action reports null, so the group's result list holds one null per finished
     * action.
     */
    private fun toGenericInterfaceAsyncAction(action: Function1<() -> Unit, Unit>) =
        AsyncAction<Unit> { callback -> action { callback.onResult(null) } }

}
