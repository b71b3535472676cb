/*
 * Keeps the current base URL and the latest NetworkCallParameters, and hands out
 * V3NetworkInterface proxies built through RetrofitClient. The callback given on each build stores
 * every parameters value it receives in networkCallParameters.
 */
package com.pritetor.capiramobilev3.base.network

object V3NetworkCore {

    private const val FALLBACK_URL = "https://api-us1.library-service.example/"
    private var baseUrl = FALLBACK_URL

    var networkCallParameters = NetworkCallParameters("", 0, "", "")

    private fun getRetrofitInterfaceV3(): V3NetworkInterface {
        // Passing true forces a fresh client on every call, so the current baseUrl and callback
        // are always applied.
        return RetrofitClient.getClient(
            baseUrl, true
        ) { parameters ->
            networkCallParameters = parameters
        }.create(
            V3NetworkInterface::class.java
        )
    }

    fun getRetrofitInterface(url: String?, forceFallback: Boolean): V3NetworkInterface {
        url?.let {
            baseUrl = url
        }
        // A fallback request wins over url: passing both leaves baseUrl reset to FALLBACK_URL.
        return if (forceFallback) {
            baseUrl = FALLBACK_URL
            RetrofitClient.getClient(FALLBACK_URL, forceFallback) { parameters ->
                networkCallParameters = parameters
            }.create(
                V3NetworkInterface::class.java
            )
        } else {
            getRetrofitInterfaceV3()
        }

    }
}
