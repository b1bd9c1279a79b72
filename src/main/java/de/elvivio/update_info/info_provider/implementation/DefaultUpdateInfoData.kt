/*
 * Models the update-info JSON for Gson: @SerializedName maps the keys text, isDismissable and
 * buttonInformation onto these properties. Every field starts null, so a missing key stays null
 * and is left for the providers to reject.
 */
package de.elvivio.update_info.info_provider.implementation

import com.google.gson.annotations.SerializedName

/**
 * This class represents the JSON known by the APL Update Info project.
 */
internal class DefaultUpdateInfoData {
    var title: String? = null
        private set

    @SerializedName("text")
    var bodyText: String? = null
        private set

    @SerializedName("isDismissable")
    var isDismissible: Boolean? = null
        private set

    @SerializedName("buttonInformation")
    var buttonInfo: ButtonInfo? = null
        private set

    inner class ButtonInfo {
        var buttonText: String? = null
            private set

        var buttonUrl: String? = null
            private set
    }
}
