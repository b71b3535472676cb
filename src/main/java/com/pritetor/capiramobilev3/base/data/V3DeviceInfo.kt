/*
 * Holds one device's app and library codes, identity, OS and app versions, Firebase token and
 * topic ids, each defaulting to empty.
 */
package com.pritetor.capiramobilev3.base.data

data class V3DeviceInfo (
    var appcode: String = "",
    var libcode: String = "",
    var deviceID: String = "",
    var deviceName: String = "",
    var deviceModel: String = "",
    var deviceOS: String = "",
    var deviceOSVersion: String = "",
    var deviceAppVersion: String = "",
    var firebaseToken: String = "",
    var topicIds: List<String> = listOf<String>()
)
