/*
 * Shows a branch image decoded from a Base64 string as a fixed 100 by 100 dp square, and draws
 * nothing when the string is null or empty.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun LibraryInformationCardBranchImage(image: String?){
    if (!image.isNullOrEmpty()) {
        // Padding comes after the size, so the image is drawn in a 90 by 90 dp area inside the 100
        // dp box.
        Image(convertBase64(image).asImageBitmap(),
            stringResource(R.string.content_description_branch_image),
            Modifier.width(100.dp).height(100.dp).padding(5.dp))
    }

}

@Preview(showBackground = true)
@Composable
private fun LibraryInformationCardBranchImagePreview() {
    // The preview renders only the theme, because no image string is supplied.
    V3BaseTheme {
        // Could provide a base 64 image here if we want the preview to work.
    }
}
