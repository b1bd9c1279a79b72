/*
 * Functional callback receiving a status code, an optional result and an optional error.
 */
package de.elvivio.http

@Deprecated("The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
fun interface APIResultHandler<T> {
    fun done(statusCode: Int, result: T?, error: Throwable?)
}
