/*
 * Maps a deep-link URL string to the DeeplinkTarget screen it opens, or to null when the link is
 * not for this app. The public entry point rejects null or blank input and parses the string as a
 * Uri. The private overload then checks the scheme and matches the path exactly against a fixed
 * set of paths.
 */
package de.melvafen.pollenflug.deeplink

import android.net.Uri

object DeeplinkHelper {
    private const val SCHEME = "hexalpollenflugapp"
    private const val PATH_OVERVIEW = "/orte"
    private const val PATH_TREND = "/trend"
    private const val PATH_TIPS = "/tipps"
    private const val PATH_MEDICINE_MOMETA = "/arznei/mometa"
    private const val PATH_MEDICINE_LORANO_PRO = "/arznei/loranopro"
    private const val PATH_MEDICINE_LORANO_SPRAY = "/arznei/loranospray"
    private const val PATH_MEDICINE_LORANO_AKUT = "/arznei/loranoakut"
    private const val PATH_MEDICINE_CETIRIZIN = "/arznei/cetirizin"
    private const val PATH_MEDICINE_LEVOCETIRIZIN = "/arznei/levocetirizin"

    @JvmStatic
    fun getDeepLinkTarget(url: String?): DeeplinkTarget? {
        if (url.isNullOrBlank())
            return null

        // The parsed Uri goes to the private overload, whose scheme and path checks decide the
        // result.
        Uri.parse(url)?.let {
            return getDeeplinkTarget(it)
        }
        return null
    }

    private fun getDeeplinkTarget(uri: Uri): DeeplinkTarget? {
        if (uri.scheme != SCHEME)
            return null

        val path = uri.path ?: return null
        // Uri.path excludes the query and fragment, so "/trend?a=1" still matches TREND. A
        // trailing slash, as in "/trend/", matches nothing and returns null.
        return when (path) {
            PATH_OVERVIEW -> {
                DeeplinkTarget.OVERVIEW
            }

            PATH_TREND -> {
                DeeplinkTarget.TREND
            }

            PATH_TIPS -> {
                DeeplinkTarget.TIPS
            }

            PATH_MEDICINE_MOMETA -> {
                DeeplinkTarget.MEDICINE_MOMETA
            }

            PATH_MEDICINE_LORANO_PRO -> {
                DeeplinkTarget.MEDICINE_LORANO_PRO
            }

            PATH_MEDICINE_LORANO_SPRAY -> {
                DeeplinkTarget.MEDICINE_LORANO_SPRAY
            }

            PATH_MEDICINE_LORANO_AKUT -> {
                DeeplinkTarget.MEDICINE_LORANO_AKUT
            }

            PATH_MEDICINE_CETIRIZIN -> {
                DeeplinkTarget.MEDICINE_CETIRIZIN
            }

            PATH_MEDICINE_LEVOCETIRIZIN -> {
                DeeplinkTarget.MEDICINE_LEVOCETIRIZIN
            }

            else -> {
                null
            }
        }
    }
}
