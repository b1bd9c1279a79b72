/*
 * Sets up the push library, registers the app's notification receiver, and sends the user's
 * location and chosen pollen types to the backend under the push installation id. When no
 * installation id is known yet, both the update and the clear wait for one, then send through the
 * same API call. Clearing sends empty lists rather than leaving the fields out.
 */
package de.melvafen.pollenflug.classes.push

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.annotations.SerializedName
import de.elvivio.cloud.push.ElvivioPush
import de.elvivio.events.EventEngine
import de.elvivio.model.Defaulter
import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.classes.PollenValues
import de.melvafen.pollenflug.webclient.APICalls

class PushHelper {
    companion object {
        @JvmStatic
        val instance = PushHelper()

        const val PERMISSION = "android.permission.POST_NOTIFICATIONS"

        fun hasPermission(context: Context): Boolean {
            return context.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun initElvivioPush(context: Context, shouldRegisterChannels: Boolean) {
        ElvivioPush.initialize(
            context,
            context.getString(R.string.push_server_client_key),
        ) { installationId ->
            if (shouldRegisterChannels && EventEngine.getState("IsMigratedToNewPush")
                    .neverOccurred()
            ) {
                ElvivioPush.setSubscribedChannels(
                    context,
                    listOf("marketing", "pollen"),
                )
                EventEngine.fire("IsMigratedToNewPush")
            }
        }

        // Registered on every call, regardless of the channel check above.
        ElvivioPush.registerNotificationReceiver(
            context,
            MelvafenNotificationReceiver(),
        )
    }

    fun updateDataOnBackend(context: Context) {
        val zipCode = PollenValues.loadZIP(context).let {
            // Pads a short ZIP with a single zero, so "1067" becomes "01067", but "123" becomes
            // only "0123".
            if (it.length < 5) {
                "0$it"
            } else {
                it
            }
        }
        val zips = arrayListOf(zipCode)

        val backendPushData = BackendPushData(
            zipCodes = zips,
            pollen = getSelectedPollen(),
        )
        val installationId = ElvivioPush.getInstallationId()
        if (installationId.isNullOrEmpty()) {
            // wait for installationId if no id set up
            ElvivioPush.registerOnInstallationChanged {
                APICalls.sendPollenPushData(context, it!!, backendPushData)
            }
        } else {
            APICalls.sendPollenPushData(context, installationId, backendPushData)
        }
    }

    private fun getSelectedPollen(): List<String> {
        val list: MutableList<String> = ArrayList()
        for (key in PollenValues.selectedPollen.keys) {
            try {
                val active: Boolean? = PollenValues.selectedPollen[key]
                // Only the chosen pollen are sent; empty keys are skipped.
                if (key.isNotEmpty() && active == true) {
                    // Capitalizes only the first letter, e.g. "birke" becomes "Birke"; a null
                    // value in the map counts as not selected.
                    val name = "${key[0].uppercaseChar()}${key.substring(1)}"
                    list.add(name)
                }
            } catch (e: NullPointerException) {
                continue
            }
        }
        return list
    }

    fun clearDataOnBackend(context: Context) {
        // BackendPushData turns these nulls into empty lists, so the backend receives empty
        // locations and pollenTypes.
        val backendPushData = BackendPushData(
            zipCodes = null,
            pollen = null,
        )
        val installationId = ElvivioPush.getInstallationId()
        if (installationId.isNullOrEmpty()) {
            // wait for installationId if no id set up
            ElvivioPush.registerOnInstallationChanged {
                APICalls.sendPollenPushData(context, it!!, backendPushData)
            }
        } else {
            APICalls.sendPollenPushData(context, installationId, backendPushData)
        }
    }

    /**
     * Gson writes these fields under the JSON names locations and pollenTypes. Null arguments are
     * stored as empty lists, so both fields are always written as arrays.
     */
    class BackendPushData(
        zipCodes: List<String>?,
        pollen: List<String>?,
    ) {
        @SerializedName("locations")
        private val zipCodes: List<String> = zipCodes ?: emptyList()

        @SerializedName("pollenTypes")
        private val pollen: List<String> = pollen ?: emptyList()
    }
}
