/*
 * Converts string maps to and from application/x-www-form-urlencoded text in a chosen charset. The
 * companion routes its static calls through one lazily created UTF-8 instance.
 */
package de.elvivio.http.encoding

import java.net.URLDecoder
import java.net.URLEncoder

@Deprecated("The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
class FormUrlEncoding(private val charset: String = "UTF-8") {

    val contentType = "application/x-www-form-urlencoded;charset=$charset"

    /**
     * Only values are URL-encoded and keys pass through unchanged, so {a="x y", b="1"} becomes
     * a=x+y&b=1.
     */
    fun encode(parameters: Map<String, String>) =
        parameters.map { "${it.key}=${URLEncoder.encode(it.value, charset)}" }.joinToString(PARAMETER_DELIMITER)

    fun decode(content: String) =
        content.split(PARAMETER_DELIMITER).map {
            val keyAndValue = it.split(KEY_VALUE_DELIMITER)
            // Segments that don't split into exactly two parts, such as "flag" or "a=b=c", are
            // dropped. Keys are not decoded, and with a repeated key toMap keeps the later value.
            if (keyAndValue.size == 2) {
                keyAndValue[0] to URLDecoder.decode(keyAndValue[1], charset)
            } else null
        }
            .filterNotNull()
            .toMap()

    companion object {
        private const val PARAMETER_DELIMITER = "&"
        private const val KEY_VALUE_DELIMITER = "="

        private val defaultEncoding by lazy { FormUrlEncoding() }

        fun getContentType() = defaultEncoding.contentType

        fun encode(parameters: Map<String, String>) = defaultEncoding.encode(parameters)

        fun decode(content: String) = defaultEncoding.decode(content)
    }
}
