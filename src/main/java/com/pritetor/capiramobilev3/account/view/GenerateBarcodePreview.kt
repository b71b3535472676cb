package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun GenerateBarcodePreview() {
    // The value is empty, so GenerateBarcode draws nothing.
    GenerateBarcode(value = "", barcodeFormat = "CODE128")
}
