/*
 * Adapts Kotlin lambdas to the AsyncAction and listener interfaces, forwarding each result
 * unchanged to the wrapped callback.
 */
@file:JvmName("AsyncActionGroupKt")

package de.elvivio.async

internal fun <T> toInterfaceAsyncAction(action: Function1<(T) -> Unit, Unit>) = AsyncAction<T> { callback -> action { callback.onResult(it) } }

internal fun <T> ((List<T>) -> Unit).toInterfaceListener() = ActionGroupExecutionFinishedListener<T> { this@toInterfaceListener(it) }
