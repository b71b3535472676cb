package com.pritetor.capiramobilev3.branches.data

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.LifecycleOwner
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Constants
import com.pritetor.capiramobilev3.debug

/**
 * The context must be a LifecycleOwner, or the cast in the observer throws during construction.
 */
data class V3LocationManager(
	val context: Context,
	val viewModel: MainViewModel,
	val locationSettingsContract: ActivityResultLauncher<Intent>,
	val locationPermissionSettingsContract: ActivityResultLauncher<Intent>,
	val permissionRequester: (Array<String>, Int) -> Unit
) {

	init {
		// Observe the location state for changes and take the matching step of the location flow.
		locationStateObserver()
	}

	/**
	 * Observes the location state in the ViewModel; a found position is posted back as
	 * LocationState.UserLocation.
	 */
	private fun locationStateObserver() {
		val function = debug.Function("locationStateObserver")
		// Like V3CameraManager, observed for the life of the activity that is the context.
		viewModel.locationState.observe(context as LifecycleOwner) {
			when (it) {
				LocationState.Initialize -> {
					function.logState("LocationState.Initialize")
					startLocationFlow()
				}
				LocationState.LaunchLocationPermissionRequest -> {
					function.logState("LocationState.LaunchLocationPermissionRequest")
					requestLocationPermission()
				}
				LocationState.LocationPermissionDenied -> {
					function.logState("LocationState.LocationPermissionDenied")
					// Offers this app's system settings page, where a denied permission is changed.
					viewModel.showLocationPermissionDialog {
						val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
						intent.data = Uri.fromParts("package", context.packageName, null)
						locationPermissionSettingsContract.launch(intent)
					}
				}
				// Back from the location or app settings: close the dialog and try again with what
				// is granted now.
				LocationState.LocationSettingsUpdated, LocationState.PermissionSettingsUpdated -> {
					function.logState("LocationState.SettingsUpdated")
					viewModel.dismissDialog()
					// With permission still missing nothing more happens, and the flow waits for
					// the next state.
					if (locationPermissionGranted()) requestUserLocation()
				}
				is LocationState.UserLocation, null -> {}
			}
		}
	}

	/**
	 * Looks the position up when permission is already granted, otherwise asks for it.
	 */
	internal fun startLocationFlow() {
		if (locationPermissionGranted()) {
			requestUserLocation()
		} else {
			requestLocationPermission()
		}
	}

	/**
	 * Checks if fine or coarse location permission has been granted.
	 */
	fun locationPermissionGranted(): Boolean {
		// Coarse alone passes this check, so the position found may be approximate.
		return listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
			ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
		}
	}

	/**
	 * Requests location permission; the result comes back through handleRequestPermissionsResult.
	 */
	fun requestLocationPermission() {
		debug.Function("requestLocationPermission").logAction("permissionRequester()")
		val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
		// Both are asked for together, and the user may grant only coarse.
		permissionRequester(permissions, V3Constants.PERMISSION_REQUEST_ACCESS_LOCATION)
	}

	/**
	 * Callback for the result of the location permission request (request code 100).
	 * Either permission (fine or coarse) is enough.
	 */
	fun handleRequestPermissionsResult(grantResults: IntArray) {
		val function = debug.Function("handleRequestPermissionsResult")
		// An empty result, as after an interrupted request, counts as denied.
		if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
			function.logState("location permission granted")
			requestUserLocation()
			return
		}
		function.logState("LocationState.LocationPermissionDenied")
		viewModel.setLocationState(LocationState.LocationPermissionDenied)
	}

	/**
	 * Hands on the device's position: the newest last known fix, else the next fix of an enabled
	 * provider. With location turned off, offers the location settings instead.
	 */
	private fun requestUserLocation() {
		val function = debug.Function("requestUserLocation")
		val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
		if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
			function.logState("location disabled")
			viewModel.showLocationDisabledDialog {
				locationSettingsContract.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
			}
			return
		}
		try {
			val providers = locationManager.getProviders(true)
			// The newest fix by timestamp across all enabled providers is used, however old it is.
			val lastKnown = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
			if (lastKnown != null) {
				setUserLocation(lastKnown)
				return
			}
			// GPS is preferred over network, then any other enabled provider. With none enabled,
			// nothing is posted and the state stays as it was.
			val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
				.firstOrNull { it in providers } ?: providers.firstOrNull() ?: return
			function.logAction("getCurrentLocation($provider)")
			// A null fix posts nothing, so the state does not change.
			LocationManagerCompat.getCurrentLocation(
				locationManager, provider, null as android.os.CancellationSignal?, ContextCompat.getMainExecutor(context)
			) { location -> location?.let { setUserLocation(it) } }
		} catch (e: SecurityException) {
			// Permission can be revoked between the check and the call. This is only logged, and
			// no state is posted.
			function.logError(e.toString())
		}
	}

	private fun setUserLocation(location: Location) {
		viewModel.setLocationState(LocationState.UserLocation(location))
	}

}
