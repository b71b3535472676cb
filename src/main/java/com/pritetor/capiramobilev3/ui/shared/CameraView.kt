/*
 * Shows a full-screen camera preview in Compose and feeds its frames to an ISBNAnalyzer, which
 * passes the codes it finds to submitISBN. The AndroidView factory builds a PreviewView, an
 * analysis use case and its worker thread, then waits for the camera provider on the main thread.
 * Once the provider is ready, it binds the back camera's preview and analysis to the current
 * lifecycle owner. It then adds pinch zoom, tap-to-focus and a centred autofocus request. Failures
 * are reported as text through sendErrorLog rather than thrown.
 */
package com.pritetor.capiramobilev3.ui.shared

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.pritetor.capiramobilev3.catalog.ISBNAnalyzer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * formats and submitISBN go straight to the analyzer; sendErrorLog receives the message of each
 * caught exception, or its toString when the message is null.
 */
@Composable
fun CameraView(
    formats: List<String>,
    submitISBN: (String) -> Unit,
    sendErrorLog: (String) -> Unit,
) {
    // Read during composition so the bind inside the provider callback can use this screen's
    // lifecycle.
    val lifecycleOwner = LocalLifecycleOwner.current
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            factory = { context ->
                PreviewView(context).apply {
                    // FILL_START fills the view and anchors the image at the top-start, matching
                    // the Box alignment, so any cropping falls on the bottom or end edges.
                    scaleType = PreviewView.ScaleType.FILL_START
                    implementationMode = PreviewView.ImplementationMode.COMPATIBLE
                    // One thread per created view, so frames are analyzed one at a time off the
                    // main thread.
                    val cameraExecutor = Executors.newSingleThreadExecutor()
                    // With KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are
                    // dropped, and only the newest waits, so analysis never builds a backlog.
                    val imageAnalyzer = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build()
                    imageAnalyzer.setAnalyzer(
                        cameraExecutor,
                        ISBNAnalyzer(formats, submitISBN)
                    )
                    // The thread ends when the view leaves the screen: analysis stops handing it frames first.
                    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {}
                        override fun onViewDetachedFromWindow(v: View) {
                            imageAnalyzer.clearAnalyzer()
                            cameraExecutor.shutdown()
                        }
                    })
                    // Without a camera implementation on the device the preview stays empty
                    val cameraProviderFuture = try {
                        ProcessCameraProvider.getInstance(context)
                    } catch (e: IllegalStateException) {
                        sendErrorLog(e.message ?: e.toString())
                        return@apply
                    }
                    // The listener runs on the main executor after the future completes, which is
                    // why get() below does not wait.
                    cameraProviderFuture.addListener({
                        val cameraProvider =
                                cameraProviderFuture.get()
                        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                        val preview = Preview.Builder().build()
                        preview.setSurfaceProvider(this.surfaceProvider)

                        try {
                            // The provider is shared across the process, so this unbinds every use
                            // case bound earlier, leaving only this preview and analyzer bound.
                            cameraProvider.unbindAll()
                            val camera = cameraProvider.bindToLifecycle(
                                lifecycleOwner, cameraSelector, preview, imageAnalyzer
                            )
                            // Reached only when binding succeeds; an exception from
                            // bindToLifecycle skips both gesture and focus setup.
                            setupZoomAndTapToFocus(this, camera, sendErrorLog)
                            setUpCameraAutoFocus(camera, sendErrorLog)
                        } catch (e: Exception) {
                            sendErrorLog(e.message ?: e.toString())
                        }
                    }, ContextCompat.getMainExecutor(context))
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}

@SuppressLint("RestrictedApi")
private fun setUpCameraAutoFocus(camera: Camera, sendErrorLog: (String) -> Unit) {
    // A 1×1 surface makes coordinates fractions, so (0.5, 0.5) is the centre of the frame.
    val factory = SurfaceOrientedMeteringPointFactory(1.0f, 1.0f)
    val autoFocusPoint = factory.createPoint(.5f, .5f)
    try {
        val autoFocusAction = FocusMeteringAction.Builder(
            autoFocusPoint,
            FocusMeteringAction.FLAG_AF
        ).apply {
            // Cancels the autofocus request after one second.
            setAutoCancelDuration(1, TimeUnit.SECONDS)
        }.build()
        camera.cameraControl.startFocusAndMetering(autoFocusAction)
    } catch (e: CameraInfoUnavailableException) {
        sendErrorLog(e.message ?: e.toString())
    }
}

@SuppressLint("ClickableViewAccessibility")
private fun setupZoomAndTapToFocus(
    previewView: PreviewView,
    camera: Camera,
    sendErrorLog: (String) -> Unit,
) {
    try {
        val scaleDetector = ScaleGestureDetector(
            previewView.context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Scales the current ratio and falls back to 1 when no zoom state exists yet.
                    // For example, a ratio of 2.0 and a pinch factor of 1.1 request 2.2.
                    val currentZoomRatio = camera.cameraInfo.zoomState.value?.zoomRatio ?: 1f
                    val delta = detector.scaleFactor
                    camera.cameraControl.setZoomRatio(currentZoomRatio * delta)
                    return true
                }
            }
        )

        // Each event reaches the scale detector first. The first finger of a pinch also goes down,
        // so it triggers a focus request as well.
        previewView.setOnTouchListener { view: View, event: MotionEvent ->
            scaleDetector.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The view's own factory maps touch coordinates through the preview's scale type
                // onto the camera frame.
                val factory: MeteringPointFactory = previewView.meteringPointFactory
                val point: MeteringPoint = factory.createPoint(event.x, event.y)
                val action: FocusMeteringAction =
                    FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                        .setAutoCancelDuration(5, TimeUnit.SECONDS)
                        .build()
                camera.cameraControl.startFocusAndMetering(action)
            }
            // Returning true consumes every touch; performClick keeps click handling and
            // accessibility events working for the view.
            view.performClick()
            true
        }
    } catch (e: CameraInfoUnavailableException) {
        sendErrorLog(e.message ?: e.toString())
    }
}
