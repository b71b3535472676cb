package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.account.mocks.exampleDigitalCardInformation

@Preview
@Composable
fun MyAccountCardHolderPreview() {
    // Name, borrower id and barcode are empty; width is 0.8 of the height.
    MyAccountCardHolder(
        digitalCardInformation = exampleDigitalCardInformation,
        name = "",
        borrowerId = "",
        barcode = "",
        relativeWidthToHeight = 0.8f
    )
}
