package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.pritetor.capiramobilev3.base.data.Branch

/**
 * Map with a marker per branch that has a position; tapping a marker hands the branch title to
 * setSelectedBranchTitle (the list scrolls to it) and shows the marker's title.
 */
@Composable
fun LibraryInformationGoogleMap(branches: ArrayList<Branch>, setSelectedBranchTitle: (String) -> Unit) {
    // A branch without a parsable position gets no marker and does not count when the camera fits
    // the markers.
    val positions = branches.mapNotNull { branch -> branchPosition(branch)?.let { branch to it } }
    // This runs once, centring the map on the first positioned branch at zoom 11. With no
    // positions the map's default camera stays.
    val cameraPositionState = rememberCameraPositionState {
        positions.firstOrNull()?.let { position = CameraPosition.fromLatLngZoom(it.second, 11f) }
    }
    GoogleMap(
        modifier = Modifier.fillMaxSize(),
        cameraPositionState = cameraPositionState,
        onMapLoaded = {
            // Once laid out, the camera fits all markers.
            if (positions.size > 1) {
                // With a single marker the bounds would be one point, so the first-branch centre
                // is kept. The 100 is the padding in pixels around the bounds.
                val bounds = LatLngBounds.builder().apply { positions.forEach { include(it.second) } }.build()
                cameraPositionState.move(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            }
        }
    ) {
        // key(branch) ties each marker's state to its branch, so a change in the list does not
        // pass one branch's marker state to another.
        positions.forEach { (branch, position) ->
            key(branch) {
                // onClick returns false, so the map still does its default handling, which shows
                // the marker's title.
                Marker(
                    state = rememberUpdatedMarkerState(position),
                    title = branch.name,
                    onClick = {
                        setSelectedBranchTitle(branch.name ?: "")
                        false
                    }
                )
            }
        }
    }
}

/**
 * The branch's latitude and longitude strings as a LatLng, or null when either is missing.
 */
internal fun branchPosition(branch: Branch): LatLng? {
    // A value that does not parse as a number is treated the same as a missing one.
    val latitude = branch.latitude?.toDoubleOrNull() ?: return null
    val longitude = branch.longitude?.toDoubleOrNull() ?: return null
    return LatLng(latitude, longitude)
}
