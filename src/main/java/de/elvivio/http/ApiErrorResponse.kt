/*
 * Contract for error responses exposing a single error message string.
 */
package de.elvivio.http

@Deprecated("The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
interface ApiErrorResponse {
    val errorMessage: String
}
