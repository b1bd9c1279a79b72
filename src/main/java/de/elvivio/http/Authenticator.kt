/*
 * Supplies authorization headers as a map from header name to value.
 */
package de.elvivio.http

@Deprecated("The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
interface Authenticator {
    val authorizationHeaders: Map<String, String>
}
