package com.pritetor.capiramobilev3.base.data

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.debug

data class V3CameraManager(
	val context: Context,
	val viewModel: MainViewModel,
	val permissionsSettingsContract: ActivityResultLauncher<Intent>,
	val permissionRequester: (Array<String>, Int) -> Unit
) {

	init {
		// Observe the camera state for changes and take appropriate actions based on the permission state.
		cameraStateObserver()
	}

	/**
	 * Observes the camera state changes in the ViewModel and handles each permission state accordingly.
	 */
	private fun cameraStateObserver() {
		val function = debug.Function("cameraStateObserver")
		// Observed for the life of the activity that is the context: a recreated activity's manager
		// replaces this observer rather than adding to it, while the view model lives on.
		viewModel.cameraState.observe(context as LifecycleOwner) {
			when (it) {
				is CameraState.InitializeISBN -> {
					function.logState("CameraState.InitializeISBN")
					// The Initialize states only start the permission flow; the resulting Granted
					// or Denied state is posted back and handled by this same observer.
					startCameraFlow(false)
				}
				is CameraState.InitializeSelfCheckout -> {
					function.logState("CameraState.InitializeSelfCheckout")
					startCameraFlow(true)
				}
				CameraState.ISBNCameraPermissionGranted -> {
					function.logState("CameraState.ISBNCameraPermissionGranted")
					viewModel.setCameraPermission(true)
					viewModel.navigateByRoute("scanISBN")
				}
				CameraState.SelfCheckoutCameraPermissionGranted -> {
					function.logState("CameraState.SelfCheckoutCameraPermissionGranted")
					viewModel.setCameraPermission(true)
					viewModel.navigateToSelfCheckoutScreen()
				}
				CameraState.ISBNCameraPermissionDenied -> {
					function.logState("CameraState.ISBNCameraPermissionDenied")
					viewModel.setCameraPermission(false)
					// Show a dialog to inform the user about denied permission and provide an option to go to settings.
					viewModel.showScanISBNCameraDeniedDialog {
						// Opens this app's system settings page, since a denied permission is
						// changed there.
						val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
						val uri = Uri.fromParts("package", context.packageName, null)
						intent.data = uri
						permissionsSettingsContract.launch(intent)
					}
				}
				CameraState.SelfCheckoutCameraPermissionDenied -> {
					function.logState("CameraState.SelfCheckoutCameraPermissionDenied")
					viewModel.setCameraPermission(false)
					// Show a dialog to inform the user about denied permission and provide an option to go to settings.
					viewModel.showSelfCheckoutCameraDeniedDialog {
						val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
						val uri = Uri.fromParts("package", context.packageName, null)
						intent.data = uri
						permissionsSettingsContract.launch(intent)
					}
				}
			}
		}
	}

	/**
	 * Starts the camera permission flow. If permission is already granted, updates the camera state to granted.
	 * Otherwise, requests camera permission from the user.
	 */
	internal fun startCameraFlow(isSelfCheckout: Boolean) {
		val function = debug.Function("startCameraFlow")
		// Skips the system prompt when permission is already held and moves straight to the
		// Granted state.
		if (cameraPermissionGranted()) {
			function.logState("cameraPermissionGranted")
			val state = if (isSelfCheckout) {
				CameraState.SelfCheckoutCameraPermissionGranted
			} else {
				CameraState.ISBNCameraPermissionGranted
			}
			viewModel.setCameraState(state)
		} else {
			function.logAction("requestCameraPermission()")
			requestCameraPermission(isSelfCheckout)
		}
	}

	/**
	 * Checks if camera permission has been granted by the user.
	 */
	fun cameraPermissionGranted(): Boolean {
		return ContextCompat.checkSelfPermission(
			context,
			Manifest.permission.CAMERA
		) == PackageManager.PERMISSION_GRANTED
	}

	/**
	 * Requests camera permission from the user.
	 */
	fun requestCameraPermission(isSelfCheckout: Boolean) {
		val function = debug.Function("requestCameraPermission")
		try {
			function.logAction("requestCameraPermission()")
			val permissions = arrayOf(Manifest.permission.CAMERA)
			// Request code 300 marks self-checkout and 200 marks ISBN, so the result can be routed
			// to the matching flow.
			val requestCode = if (isSelfCheckout) {
				V3Constants.PERMISSION_REQUEST_SELF_CHECKOUT_CAMERA
			} else {
				V3Constants.PERMISSION_REQUEST_ISBN_CAMERA
			}
			permissionRequester(permissions, requestCode)
		} catch (e: IllegalArgumentException) {
			if (cameraPermissionGranted()) {
				function.logAction("cameraPermissionGranted()")
				val state = if (isSelfCheckout) {
					CameraState.SelfCheckoutCameraPermissionGranted
				} else {
					CameraState.ISBNCameraPermissionGranted
				}
				viewModel.setCameraState(state)
			}
		}
	}

	/**
	 * Callback for the result of the requested camera permission.
	 * This method updates the camera state according to the permissions granted or denied.
	 */
	fun handleRequestPermissionsResult(grantResults: IntArray, isSelfCheckout: Boolean) {
		val function = debug.Function("handleRequestPermissionsResult")
		// An empty result array counts as denied. The first entry is CAMERA, the only permission
		// requested.
		if (grantResults.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
			function.logState("CameraState.CameraPermissionGranted")
			val newState = if (isSelfCheckout) {
				CameraState.SelfCheckoutCameraPermissionGranted
			} else {
				CameraState.ISBNCameraPermissionGranted
			}
			viewModel.setCameraState(newState)
			// The dialog is dismissed only on grant; a denial leaves it to the Denied handler,
			// which shows the settings dialog.
			viewModel.dismissDialog()
			return
		}
		function.logState("CameraState.CameraPermissionDenied")
		val newState = if (isSelfCheckout) {
			CameraState.SelfCheckoutCameraPermissionDenied
		} else {
			CameraState.ISBNCameraPermissionDenied
		}
		viewModel.setCameraState(newState)
	}

}
