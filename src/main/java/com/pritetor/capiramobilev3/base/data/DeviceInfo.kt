package com.pritetor.capiramobilev3.base.data

/**
 * The device info of the running app, set once the saved copy has been checked at start-up.
 */
object DeviceInfo {
    /**
     * Until setData runs, readers see a default V3DeviceInfo().
     */
    var current = V3DeviceInfo()
        private set

    fun setData(deviceInfo: V3DeviceInfo) {
        current = deviceInfo
    }
}
