/*
 * Lays out a digital library card inside a bordered card whose height follows from its width and
 * the given ratio. Flags in DigitalCardInformation, read through getBoolean, decide whether the
 * image, the patron name and the barcode number appear. The barcode itself is always handed to
 * GenerateBarcode, which draws nothing for an empty value.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.base.data.DigitalCardInformation
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * The patron's digital library card: card image, name and barcode number as the digital_card
 * config allows, and the barcode drawn in the configured format.
 * relativeWidthToHeight is the card's width divided by its height.
 */
@Composable
fun MyAccountCardHolder(
    digitalCardInformation: DigitalCardInformation,
    name: String,
    borrowerId: String,
    barcode: String,
    relativeWidthToHeight: Float
) {
    // aspectRatio applies to the width left after padding. For example, a 360 dp screen leaves 328
    // dp, and a ratio of 1.6 makes the card 205 dp high.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .aspectRatio(relativeWidthToHeight),
        border = BorderStroke(1.dp, V3Theme.StandardColors.cardBorder),
        elevation = 2.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The image, or an empty spacer, takes the height the texts and barcode leave.
            if (getBoolean(digitalCardInformation.displayCardImage) &&
                !digitalCardInformation.cardImageData.isNullOrEmpty()
            ) {
                // convertBase64 runs on every recomposition of the card, because its result is not
                // remembered.
                Image(
                    convertBase64(digitalCardInformation.cardImageData).asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentScale = ContentScale.Fit
                )
            } else {
                Spacer(Modifier.weight(1f))
            }
            if (getBoolean(digitalCardInformation.displayPatronName)) {
                CTStandardText(name, fontWeight = V3Theme.StandardText.boldFontWeight)
            }
            // borrowerId is the printed number. The barcode drawn below comes from the separate
            // barcode argument.
            if (getBoolean(digitalCardInformation.displayBarcodeNumber)) {
                CTStandardText(borrowerId)
            }
            GenerateBarcode(barcode, digitalCardInformation.barcodeFormat)
        }
    }
}
