/*
 * Preview digital card settings using the 0/1 display flags and a CODE128 barcode format.
 */
package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.base.data.DigitalCardInformation

val exampleDigitalCardInformation = DigitalCardInformation(
    displayCardImage = 0,
    displayPatronName = 1,
    displayBarcodeNumber = 1,
    displayPatronExpiration = 1,
    barcodeFormat = "CODE128"
)

/**
 * A second name for the same object, not a copy.
 */
val exampleDigitalCard = exampleDigitalCardInformation
