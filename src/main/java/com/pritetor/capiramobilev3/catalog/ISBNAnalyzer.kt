package com.pritetor.capiramobilev3.catalog

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODABAR
import com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_128
import com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_39
import com.google.mlkit.vision.barcode.common.Barcode.FORMAT_EAN_13
import com.google.mlkit.vision.barcode.common.Barcode.FORMAT_EAN_8
import com.google.mlkit.vision.barcode.common.Barcode.FORMAT_UPC_E
import com.google.mlkit.vision.common.InputImage

/**
 * CameraX analyzer that passes the raw value of every barcode found in a frame to submitISBN.
 * Formats are matched by exact string, so names outside the checked set are ignored.
 */
class ISBNAnalyzer(
    val formats: List<String>,
    val submitISBN: (isbn: String) -> Unit
) : ImageAnalysis.Analyzer {

    @androidx.annotation.OptIn(ExperimentalGetImage::class)
    override fun analyze(image: ImageProxy) {
        val mediaImage = image.image

        mediaImage?.let {
            val inputImage = InputImage.fromMediaImage(
                it,
                image.imageInfo.rotationDegrees
            )

            // Each unselected format adds no bit (0); a frame's scanner is closed once its scan ends.
            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(
                    if (formats.contains("FORMAT_EAN_8")) FORMAT_EAN_8 else 0,
                    if (formats.contains("FORMAT_EAN_13")) FORMAT_EAN_13 else 0,
                    if (formats.contains("FORMAT_UPC_E")) FORMAT_UPC_E else 0,
                    if (formats.contains("CODE39")) FORMAT_CODE_39 else 0,
                    if (formats.contains("CODABAR")) FORMAT_CODABAR else 0,
                    if (formats.contains("CODE128")) FORMAT_CODE_128 else 0,
                    // Interleaved 2 of 5 is never enabled
                    if (formats.contains("INTERLEAVE2OF5")) 0 else 0,
                ).build()
            // Interleaved 2 of 5 adds no bit either way, so listing it in formats has no effect.
            val scanner = BarcodeScanning.getClient(options)

            // Results arrive asynchronously; failures are dropped silently, so a frame that fails
            // to scan yields nothing.
            scanner.process(inputImage)
                .addOnSuccessListener { barcodes ->
                    if (barcodes.isNotEmpty()) {
                        for (barcode in barcodes) {
                            // Barcodes without a raw value are skipped; every other value is
                            // submitted, including non-ISBN codes and repeats across frames.
                            barcode.rawValue?.let {
                                submitISBN(it)
                            }
                        }
                    }
                }
                .addOnFailureListener {}
                // The frame stays open until the scan has read it, so CameraX can then deliver the next one.
                .addOnCompleteListener {
                    scanner.close()
                    image.close()
                }
        } ?: image.close()
    }
}
