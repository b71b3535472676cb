package com.pritetor.capiramobilev3.base.data

/**
 * Camera requests of the ISBN search and self checkout screens.
 */
sealed class CameraState {
    /**
     * Each screen has its own initialize, granted and denied states, so one screen's result is not
     * taken by the other.
     */
    object InitializeISBN : CameraState()
    object InitializeSelfCheckout : CameraState()
    object ISBNCameraPermissionGranted : CameraState()
    object SelfCheckoutCameraPermissionGranted : CameraState()
    object ISBNCameraPermissionDenied : CameraState()
    object SelfCheckoutCameraPermissionDenied : CameraState()
}
