/*
 * Extends Version with a download URL and a feature list, mapped from "download_url" and
 * "features", both getters routed through Defaulter.
 */
package de.elvivio.core.updater

import com.google.gson.annotations.SerializedName

import de.elvivio.model.Defaulter

open class
ExternalVersion : Version() {

    @SerializedName("download_url")
    var downloadUrl: String = ""
        get() = Defaulter.get(field)

    @SerializedName("features")
    var features: Array<String> = arrayOf()
        get() = Defaulter.get(field, arrayOf())
}
