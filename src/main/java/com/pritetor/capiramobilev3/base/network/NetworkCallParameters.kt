package com.pritetor.capiramobilev3.base.network

/**
 * What the last network call sent and got back, kept for error logs.
 */
data class NetworkCallParameters(
    val wsUrl: String,
    val httpCode: Int,
    val postParams: String,
    val responseString: String
)
