/*
 * Builds the account page from a config object, a LiveData summary and the patron's card details.
 * On first composition it restores the window brightness and requests the summary. The observed
 * LiveData then recomposes the page when the summary arrives. The top bar and the option buttons
 * pass taps out through navigateTo and customButtonAction, so the page holds no state of its own
 * beyond the scroll position.
 */
package com.pritetor.capiramobilev3.account.view

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryJSON
import com.pritetor.capiramobilev3.base.data.AccountOptions
import com.pritetor.capiramobilev3.base.data.DigitalCardInformation
import com.pritetor.capiramobilev3.base.data.MyAccount
import com.pritetor.capiramobilev3.base.data.SelectorArguments
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.data.resetBrightness
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.standards.CTTextButton
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * The selected patron's account page: top bar (switch account, name, refresh), the at-a-glance
 * summary, the digital card and the configured manage and settings options.
 */
@Composable
fun MyAccountScreen(
    config: MyAccount?,
    v3AccountSummary: LiveData<V3AccountSummaryJSON>,
    v3DigitalCardInformation: DigitalCardInformation?,
    showPatronName: Boolean,
    patronName: String?,
    patronBarcode: String?,
    patronExpirationDate: String?,
    originalScreenBrightness: Float,
    customButtonAction: (String?, SelectorArguments?, Context) -> Unit,
    navigateTo: (String) -> Unit,
    retrieveV3AccountSummary: () -> Unit,
) {
    // If the context is not an Activity, the as? cast gives null and setBrightness returns without
    // changing anything.
    val context = LocalContext.current
    // Once per visit: undo the card wallet's full brightness and fetch the summary.
    LaunchedEffect(true) {
        (context as? Activity).resetBrightness(originalScreenBrightness)
        retrieveV3AccountSummary()
    }
    // Takes responseData of the latest emitted value. It is null until the first summary arrives,
    // which hides the at-a-glance section.
    val summary = v3AccountSummary.observeAsState().value?.responseData

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Refresh calls the same fetch function as the launch effect.
        MyAccountTopBar(
            displayPatronName = showPatronName,
            patronName = patronName,
            onSelectAccount = { navigateTo("accountListing") },
            onRefreshAccount = retrieveV3AccountSummary
        )
        // weight(1f) gives the scrolling area the height left under the top bar. verticalScroll
        // needs that bounded height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The at-a-glance section needs both the config flag and a loaded summary.
            if (config?.displayAccountAtGlance.getBoolean()) {
                summary?.let { MyAccountAtAGlanceSection(accountSummary = it) }
            }
            // The card is shown only when card settings exist and the barcode is non-empty. The
            // same barcode also serves as the printed borrower number.
            if (v3DigitalCardInformation != null && !patronBarcode.isNullOrEmpty()) {
                // 1.6 is width over height, so the card is 1.6 times as wide as it is tall.
                MyAccountCardHolder(
                    digitalCardInformation = v3DigitalCardInformation,
                    name = patronName ?: "",
                    borrowerId = patronBarcode,
                    barcode = patronBarcode,
                    relativeWidthToHeight = 1.6f
                )
                // The expiration row sits under the card and needs both its flag and a non-empty
                // date.
                if (v3DigitalCardInformation.displayPatronExpiration.getBoolean() &&
                    !patronExpirationDate.isNullOrEmpty()
                ) {
                    Row {
                        CTStandardText(
                            "${stringResource(R.string.expiration)}: ",
                            fontWeight = V3Theme.StandardText.boldFontWeight
                        )
                        CTStandardText(patronExpirationDate)
                    }
                }
            }
            // Manage options come before settings options. A null list draws no buttons.
            AccountOptionButtons(config?.accountManageOptions, customButtonAction)
            AccountOptionButtons(config?.accountSettingOptions, customButtonAction)
        }
    }
}

/**
 * One full-width button per option; a tap hands the option's selector to customButtonAction.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun AccountOptionButtons(
    options: List<AccountOptions>?,
    customButtonAction: (String?, SelectorArguments?, Context) -> Unit
) {
    // The context is read once at composition and captured by each button's onClick.
    val context = LocalContext.current
    // Buttons follow list order. A missing title shows an empty label.
    options?.forEach { option ->
        CTTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),
            text = option.title ?: "",
            onClick = { customButtonAction(option.selectorType, option.selectorArguments, context) }
        )
    }
}
