package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

/**
 * Draws value as a barcode in the configured format (digital_card.barcode_format, e.g. "CODE128").
 * An unknown format falls back to CODE128; an empty value, or one the format cannot encode, draws
 * nothing.
 */
@Composable
fun GenerateBarcode(value: String?, barcodeFormat: String?) {
    // An empty value returns before encoding, and nothing is drawn.
    if (value.isNullOrEmpty()) return
    // Keyed on both inputs, so encoding reruns only when one of them changes. A null result draws
    // nothing.
    val matrix = remember(value, barcodeFormat) { encodeBarcode(value, barcodeFormat) } ?: return
    // 1D formats come back one module high and are stretched; 2D ones keep square modules.
    val modifier = if (matrix.height == 1) {
        Modifier.fillMaxWidth().height(100.dp)
    } else {
        // Keeping width over height as the ratio keeps modules square; a 21 by 21 matrix gives a
        // ratio of 1.
        Modifier.fillMaxWidth(0.6f).aspectRatio(matrix.width.toFloat() / matrix.height)
    }
    Canvas(
        modifier
            .padding(8.dp)
            .semantics { contentDescription = value }
    ) {
        // The white fill paints the light modules and the quiet zone; only dark runs are drawn
        // after it.
        drawRect(Color.White)
        // Module sizes are floats: 300 px across 100 modules gives 3 px each, and fractional sizes
        // are allowed.
        val moduleWidth = size.width / matrix.width
        val moduleHeight = size.height / matrix.height
        for (y in 0 until matrix.height) {
            var x = 0
            while (x < matrix.width) {
                if (!matrix[x, y]) {
                    x++
                    continue
                }
                // Adjacent dark modules are drawn as one bar.
                val start = x
                // x stops on the first light module or at the edge, so the outer loop resumes
                // there without skipping one.
                while (x < matrix.width && matrix[x, y]) x++
                drawRect(
                    Color.Black,
                    topLeft = Offset(start * moduleWidth, y * moduleHeight),
                    size = Size((x - start) * moduleWidth, moduleHeight)
                )
            }
        }
    }
}

private fun encodeBarcode(value: String, barcodeFormat: String?): BitMatrix? =
    try {
        // Width and height 0 give the smallest matrix: one unit per module, quiet zone included.
        MultiFormatWriter().encode(value, toBarcodeFormat(barcodeFormat), 0, 0)
    } catch (e: Exception) {
        // Any exception, such as content the format rejects, becomes null.
        null
    }

// Matches config names with or without "FORMAT_" and underscores: CODE128, CODE_128, FORMAT_EAN_13.
private fun toBarcodeFormat(name: String?): BarcodeFormat {
    // "format_ean_13" becomes "EAN13", which matches EAN_13 once its underscores are dropped. A
    // null name becomes "", matches nothing and gives CODE_128.
    val key = name.orEmpty().uppercase().removePrefix("FORMAT_").replace("_", "")
    // Both spellings map to ITF, whose enum name would not match them.
    if (key == "INTERLEAVE2OF5" || key == "INTERLEAVED2OF5") return BarcodeFormat.ITF
    return BarcodeFormat.values().firstOrNull { it.name.replace("_", "") == key }
        ?: BarcodeFormat.CODE_128
}
