package com.pritetor.capiramobilev3.catalog.view

import android.content.pm.PackageManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.shared.CameraView
import com.pritetor.capiramobilev3.ui.standards.CTTextButton

// ISBNs are printed as EAN-13 barcodes.
private val isbnFormats = listOf("FORMAT_EAN_13")

/**
 * The camera looks for an ISBN barcode and hands each code read to searchISBN; the button below
 * opens the dialog for typing the ISBN instead. Without a camera only the button shows.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ScanISBNScreen(
    searchISBN: (String) -> Unit,
    showSearchDialog: () -> Unit,
    sendErrorLog: (String) -> Unit
) {
    val context = LocalContext.current
    // remember runs the camera check once when this screen enters composition, and recompositions
    // reuse the answer.
    val hasCamera = remember {
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // With weight(1f) the Box takes only the height the button leaves, so the button always
        // keeps its full height at the bottom.
        Box(modifier = Modifier.weight(1f)) {
            if (hasCamera) {
                CameraView(
                    formats = isbnFormats,
                    submitISBN = searchISBN,
                    sendErrorLog = sendErrorLog
                )
                // The red guide line across the middle of the preview, as on self checkout.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center
                ) {
                    // The divider is drawn after CameraView in the same Box, so it sits over the
                    // preview. At half alpha the barcode under it stays visible.
                    Divider(
                        color = Color.Red,
                        modifier = Modifier
                            .height(2.dp)
                            .fillMaxWidth()
                            .alpha(.5f)
                    )
                }
            }
        }

        // This button is outside the camera check, so typing the ISBN stays possible on devices
        // with no camera.
        CTTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            text = stringResource(id = R.string.type_isbn),
            onClick = showSearchDialog
        )
    }
}
