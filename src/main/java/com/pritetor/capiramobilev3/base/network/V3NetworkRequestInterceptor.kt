package com.pritetor.capiramobilev3.base.network

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Records each call's URL, HTTP code, body sent and answer through setParameters. The answer is
 * read with peekBody, so the body handed on stays unread.
 */
class V3NetworkRequestInterceptor(
    private val setParameters: (NetworkCallParameters) -> Unit
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The body is written into a separate buffer. A request without a body logs an empty
        // string.
        val postParams = Buffer().also { request.body?.writeTo(it) }.readUtf8()
        val response = chain.proceed(request)
        // Long.MAX_VALUE removes the peek limit, so the whole answer is copied into memory for the
        // log.
        val responseString = response.peekBody(Long.MAX_VALUE).string()
        setParameters(NetworkCallParameters(request.url.toString(), response.code, postParams, responseString))
        return response
    }
}
