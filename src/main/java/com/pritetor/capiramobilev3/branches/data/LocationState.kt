package com.pritetor.capiramobilev3.branches.data

import android.location.Location

/**
 * Steps of the location flow, from permission to a known user location.
 */
sealed class LocationState {
    /**
     * Initialize starts the flow. The observer takes no step on UserLocation, which ends it.
     */
    object Initialize : LocationState()
    object LaunchLocationPermissionRequest : LocationState()
    object LocationPermissionDenied : LocationState()
    object LocationSettingsUpdated : LocationState()
    object PermissionSettingsUpdated : LocationState()
    data class UserLocation(val userLocation: Location) : LocationState()
}
