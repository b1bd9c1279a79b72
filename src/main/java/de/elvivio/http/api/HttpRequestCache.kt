/*
 * Combines a key-value store with two predicates that decide whether an HttpResult gets cached and
 * whether it overwrites an existing entry.
 */
package de.elvivio.http.api

import de.elvivio.http.HttpResult
import de.elvivio.preferences.KeyValueStore

@Deprecated("The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
interface HttpRequestCache {
    val objectCache: KeyValueStore

    fun shouldCacheResult(result: HttpResult): Boolean
    fun shouldOverwriteCachedResult(result: HttpResult): Boolean
}
