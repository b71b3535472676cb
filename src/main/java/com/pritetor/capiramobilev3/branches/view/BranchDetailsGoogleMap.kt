package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.pritetor.capiramobilev3.base.data.Branch

/**
 * Small map centred on the branch with its marker. The box keeps the given size even without a
 * position, since the details screen lays the round image out against it.
 */
@Composable
fun BranchDetailsGoogleMap(branch: Branch, modifier: Modifier) {
    Box(modifier = modifier.fillMaxWidth()) {
        val position = branchPosition(branch) ?: return@Box
        // The camera is set only on first composition. A later branch change moves the marker but
        // not the camera.
        val cameraPositionState = rememberCameraPositionState {
            // Zoom 15 frames the streets around the branch.
            this.position = CameraPosition.fromLatLngZoom(position, 15f)
        }
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            uiSettings = MapUiSettings(zoomControlsEnabled = false)
        ) {
            Marker(state = rememberUpdatedMarkerState(position), title = branch.name)
        }
    }
}
