/*
 * Renders CardWalletScreen in a preview 790 dp tall with fonts scaled to 0.85, using the example
 * digital card data and v3Red as the selected indicator color.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.account.data.examplePatronAccount
import com.pritetor.capiramobilev3.account.mocks.exampleDigitalCard
import com.pritetor.capiramobilev3.ui.theme.v3Red

@Preview(showBackground = true, heightDp = 790, fontScale = 0.85f)
@Composable
fun CardWalletScreenPreview() {
    // allAccounts holds the same example account twice, and that account is also the selected one.
    CardWalletScreen(
        information = exampleDigitalCard,
        indicatorSelectedColor = v3Red,
        selectedAccount = examplePatronAccount,
        allAccounts = listOf(examplePatronAccount, examplePatronAccount),
    )
}
