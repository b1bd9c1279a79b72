package de.elvivio.update_info.info_provider.implementation

import android.content.Context

import de.elvivio.http.APIResultHandler
import de.elvivio.http.HttpClient
import de.elvivio.http.HttpRequest
import de.elvivio.http.HttpTask
import de.elvivio.http.api.ApiHelper

/**
 * This class calls the API defined by the APL Update Info project.
 */
internal class DefaultUpdateInfoApi(
    context: Context,
    private val updateInfoUrl: String,
) : ApiHelper() {
    /**
     * A new client is built for each API instance, and the provider creates one instance per
     * fetch.
     */
    private val httpClient = HttpClient(context)

    override fun getHttpClient() = httpClient

    /**
     * The configured URL is requested unchanged and the response body is mapped onto
     * DefaultUpdateInfoData.
     */
    fun getUpdateInfo(handler: APIResultHandler<DefaultUpdateInfoData>): HttpTask? {
        return doAPIGetCall(
            HttpRequest(updateInfoUrl),
            null,
            DefaultUpdateInfoData::class.java,
            handler
        )
    }

    override fun prepareAPIRequest(request: HttpRequest) {
        // Requests need no additional preparation
    }
}
