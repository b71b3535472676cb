/*
 * Builds and caches one Retrofit instance for the app. getClient creates an OkHttp client with
 * basic logging, a network interceptor given the caller's setParameters callback, and 60-second
 * timeouts. It then wraps that client in Retrofit with a lenient Gson converter and keeps the
 * result in retrofit for later calls.
 */
package com.pritetor.capiramobilev3.base.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private var retrofit: Retrofit? = null

    var gson: Gson = GsonBuilder()
        .setLenient()
        .create()

    // Request bodies carry account credentials, so only request lines are logged
    private val interceptor = HttpLoggingInterceptor { message -> Log.d("RetrofitClient",message) }
        .apply { level = HttpLoggingInterceptor.Level.BASIC }

    /**
     * When the cached instance is reused, the baseUrl and setParameters passed on that call are
     * ignored, so a new URL takes effect only when forceFallback is true or nothing has been built
     * yet.
     */
    fun getClient(baseUrl: String, forceFallback: Boolean = false,setParameters: (NetworkCallParameters) -> Unit): Retrofit {
        // A new client is built on first use or whenever one is explicitly requested
        if (retrofit == null || forceFallback) {
            val client = OkHttpClient.Builder().protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
                .followRedirects(true)
                .followSslRedirects(true)
                .addInterceptor(interceptor)
                .addNetworkInterceptor(V3NetworkRequestInterceptor(setParameters))
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build()

            retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
        }
        // This is non-null here because the branch above assigns it whenever it was null.
        return retrofit!!
    }
}
