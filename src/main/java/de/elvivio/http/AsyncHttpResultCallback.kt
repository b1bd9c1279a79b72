/*
 * Receives an HttpResult through one of two methods, for success or failure.
 */
package de.elvivio.http

@Deprecated("The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
interface AsyncHttpResultCallback {
    fun onSuccess(result: HttpResult)
    fun onFailure(result: HttpResult)
}
