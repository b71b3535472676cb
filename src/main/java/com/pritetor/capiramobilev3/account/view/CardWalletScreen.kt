/*
 * Shows a swipeable set of account cards, one page per account, with a name bar above and a page
 * indicator below. CardWalletScreen orders the accounts and hosts the pager, InformationView draws
 * each page, and IndicatorRow draws dots and arrow buttons. The pager and IndicatorRow share one
 * PagerState, so a swipe or an arrow tap both move the same current page, and the dots follow it.
 * Which card fields appear is decided per field by flags in DigitalCardInformation.
 */
package com.pritetor.capiramobilev3.account.view

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.data.DigitalCardInformation
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.data.setBrightness
import com.pritetor.capiramobilev3.ui.standards.CTLongArrowIcon
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Gray
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

@ExperimentalPagerApi
@Composable
fun CardWalletScreen(
    information: DigitalCardInformation?,
    indicatorSelectedColor: Color,
    selectedAccount: V3PatronAccount?,
    allAccounts: List<V3PatronAccount>?,
) {
    val context: Context = LocalContext.current
    // This runs on every recomposition and before the null checks, so it is called even when the
    // screen then draws nothing; a context that is not an Activity is passed as null.
    setBrightness(context as? Activity, 1.0f)
    // With a null selected account or a null account list, the composable returns early and
    // nothing is drawn.
    selectedAccount ?: return
    allAccounts ?: return
    // The selected account is shown on the first page
    val accounts = allAccounts
        .sortedWith(compareBy { it.barcode != selectedAccount.barcode })
    // compareBy on a Boolean puts false before true, and the sort is stable. So [A, B, C] with B
    // selected becomes [B, A, C], keeping the others in their order. The pager state starts at
    // page 0, so B is shown first.
    val state = rememberPagerState()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The name bar always shows the selected account, whichever page is visible.
        PatronNameBar(selectedAccount.name)
        // The page count equals accounts.size, so the page index from the lambda is always a valid
        // index into accounts.
        HorizontalPager(
            count = accounts.size,
            state = state, modifier = Modifier.weight(1.0f)
        ) {
            InformationView(information, accounts[it])
        }
        // With a single account there is nothing to page between, so the dots and arrows are left
        // out.
        if (accounts.size > 1) {
            IndicatorRow(state, accounts, indicatorSelectedColor)
        }
    }
}

@Composable
private fun InformationView(information: DigitalCardInformation?, account: V3PatronAccount?) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The image is drawn only when the flag allows it and there is non-empty data to decode.
        if (getBoolean(information?.displayCardImage) && !information?.cardImageData.isNullOrEmpty()) {
            Image(convertBase64(information?.cardImageData).asImageBitmap(), null)
        }
        if (getBoolean(information?.displayPatronName)) {
            if (!account?.name.isNullOrEmpty()) {
                CTStandardText(account?.name ?: "")
            }
        }
        if (getBoolean(information?.displayBarcodeNumber) && !account?.barcode.isNullOrEmpty()) {
            CTStandardText(account?.barcode ?: "")
        }
        // The label and the date sit in one Row, so the bold label and the value stay on a single
        // line.
        if (getBoolean(information?.displayPatronExpiration) && !account?.expirationDate.isNullOrEmpty()) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                CTStandardText(
                    "${stringResource(R.string.expiration)}: ",
                    fontWeight = V3Theme.StandardText.boldFontWeight
                )
                CTStandardText(account?.expirationDate ?: stringResource(R.string.not_available))
            }
        }
        // The barcode is drawn on every page, outside the display flags, with whatever barcode and
        // format are present.
        GenerateBarcode(account?.barcode, information?.barcodeFormat)

    }
}

@ExperimentalPagerApi
@Composable
private fun IndicatorRow(
    state: PagerState,
    accountList: List<V3PatronAccount>,
    selectedColor: Color
) {
    // The scope is tied to this composable, so a running page animation stops if the row leaves
    // the composition.
    val scope = rememberCoroutineScope()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CTLongArrowIcon(
            modifier = Modifier.rotate(180f),
            onClick = {
                scope.launch {
                    // The check stops the left arrow from scrolling below page 0.
                    if (state.currentPage != 0) {
                        state.animateScrollToPage(state.currentPage - 1)
                    }
                }
            }
        )
        Spacer(Modifier.width(16.dp))
        LazyRow(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
        ) {
            items(accountList.size) {
                // Each dot reads state.currentPage. A page change therefore recolours the dots, so
                // exactly one matches the selected colour.
                Box(
                    Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(if (it == state.currentPage) selectedColor else V3Gray)
                )
                // Gaps go only between dots, so 3 accounts give 3 dots and 2 spacers.
                if (it != accountList.size - 1) {
                    Spacer(Modifier.padding(2.dp, 0.dp))
                }

            }
        }
        Spacer(Modifier.width(16.dp))
        CTLongArrowIcon(
            onClick = {
                scope.launch {
                    // lastIndex is size minus 1, the last pager page, so the right arrow stops
                    // there.
                    if (state.currentPage != accountList.lastIndex) {
                        state.animateScrollToPage(state.currentPage + 1)
                    }
                }
            }
        )
    }
}
