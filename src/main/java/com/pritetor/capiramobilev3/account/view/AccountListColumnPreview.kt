/*
 * Renders AccountListColumn in a 370 by 100 dp preview with the example patron account list, no-op
 * click and remove handlers, and no pickup locations.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.account.data.examplePatronAccountList

@Preview(widthDp = 370, heightDp = 100, fontScale = 0.85f)
@Composable
fun AccountListColumnPreview() {
    AccountListColumn(
        list = examplePatronAccountList,
        onClick = {},
        onRemove = {},
        pickupLocations = emptyList(),
        isLyrasis = true
    )
}
