/*
 * Gson-mapped description of a published app version, with a name, a numeric code, an update-info
 * flag and the supported OS versions. Every getter passes its stored value through Defaulter.
 */
package de.elvivio.core.updater

import com.google.gson.annotations.SerializedName

import de.elvivio.model.Defaulter

open class Version {

    @SerializedName("version_name")
    var versionName: String = ""
        get() = Defaulter.get(field)

    @SerializedName("version_code")
    var versionCode: Int = 0
        get() = Defaulter.get(field)

    @SerializedName("show_update_info")
    var showUpdateInfo: Boolean = false
        get() = Defaulter.get(field)

    @SerializedName("supported_os_versions")
    var supportedOsVersions: Array<String> = arrayOf()
        get() = Defaulter.get(field, arrayOf())
}
