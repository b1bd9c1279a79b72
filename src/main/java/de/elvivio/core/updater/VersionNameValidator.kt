/*
 * Checks that version names are dot-separated digit groups and compares two such names part by
 * part as integers.
 */
package de.elvivio.core.updater

import android.util.Log

class VersionNameValidator {

    companion object {
        @JvmStatic
        fun isVersionNameValid(versionName: String?): Boolean {
            // A null name gives false. For example, "1.2.10" matches, but "1.", "v1" and "" do
            // not.
            val isValid = versionName?.matches("[0-9]+(\\.[0-9]+)*".toRegex()) ?: false
            if (isValid.not()) {
                Log.e(javaClass.name, "Invalid VersionName: $versionName")
            }

            return isValid
        }

        @JvmStatic
        fun compareVersions(firstVersionName: String, secondVersionName: String): Int? {
            if (isVersionNameValid(firstVersionName) && isVersionNameValid(secondVersionName)) {
                // Valid names have no empty parts, so splitting on literal dots yields only digit
                // strings.
                val parts1 = firstVersionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val parts2 = secondVersionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // missing trailing parts count as 0
                val length = Math.max(parts1.size, parts2.size)
                // Parts are compared numerically, so "1.10" vs "1.9" returns 1. "1.2" vs "1.2.0"
                // returns 0, because the missing third part counts as 0.
                for (i in 0 until length) {
                    val part1 = if (i < parts1.size) Integer.parseInt(parts1[i]) else 0
                    val part2 = if (i < parts2.size) Integer.parseInt(parts2[i]) else 0
                    if (part1 < part2) {
                        return -1
                    }
                    if (part1 > part2) {
                        return 1
                    }
                }
                return 0
            }

            // Null means at least one name failed validation, as opposed to 0 for equal versions.
            return null
        }
    }

}
